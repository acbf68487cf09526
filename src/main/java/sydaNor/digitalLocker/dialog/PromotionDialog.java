/*
 * Shows a message dialog with a caller-supplied title and text and a single OK button. The
 * constructor stores the context; each call to creatFilePromotionDialog builds and shows a new
 * dialog and keeps the latest title and message in fields. The caller gets no callback when the
 * user closes it.
 */
package sydaNor.digitalLocker.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import sydaNor.digitalLocker.R;
import sydaNor.digitalLocker.app.MyApplication;

/**
 * Displays a message with a title and an OK button to the user.
 */

public class PromotionDialog {

    private String mTitle, mMessage;
    private Context mContext;
    private AlertDialog promotionDialog;

    public PromotionDialog(Context context){
        Log.d(getClass().getName(), "constructor called");
        mContext = context;

    }

    /**
     * Title and message are passed per call, so one instance can show different messages one after
     * another.
     */
    public void creatFilePromotionDialog(String title, String message) {
        Log.d(getClass().getName(), "creatFilePromotionDialog called");
        MyApplication.getInstance().trackEvent(getClass().getName(), "open creatFilePromotionDialog", "");
        mMessage = message;
        mTitle = title;

        promotionDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                              MyApplication.getInstance().trackEvent(getClass().getName(), "setPositiveButton creatFilePromotionDialog", "");
                    }
                }).create();
        promotionDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                promotionDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.aleart_dialog_negative_btn_color));

            }
        });

        promotionDialog.show();


    }

}
