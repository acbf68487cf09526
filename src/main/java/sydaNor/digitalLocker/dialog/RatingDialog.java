/*
 * Asks the user to rate the app, with one button that opens a store URL and one to postpone. The
 * constructor stores the context and createRatingDialog builds and shows the dialog. Neither
 * button reports back to the caller: postponing and cancelling are only logged.
 */
package sydaNor.digitalLocker.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import sydaNor.digitalLocker.R;
import sydaNor.digitalLocker.app.MyApplication;
import sydaNor.digitalLocker.utils.AppUtility;

public class RatingDialog {

    private Context mContext;
    private AlertDialog ratingDialog;

    public RatingDialog(Context context){
        Log.d(getClass().getName(), "constructor called");
        mContext = context;

    }

    public void createRatingDialog() {

        Log.d(getClass().getName(), "createRatingDialog called");
        MyApplication.getInstance().trackEvent(getClass().getName(), "open createRatingDialog", "");

        // The positive button reuses the title string as its label.
        ratingDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                .setMessage(mContext.getResources().getString(R.string.rate_dialog_msg))
                .setTitle(mContext.getResources().getString(R.string.rate_dialog_title))
                .setPositiveButton(R.string.rate_dialog_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int id ) {
                        MyApplication.getInstance().trackEvent(getClass().getName(), "setPositiveButton createRatingDialog", "");
                        // Opens the URL from AppUtility.appPlayStoreUrl with ACTION_VIEW; if no
                        // activity can handle it or the call fails, the exception is tracked and
                        // logged and the dialog still closes.
                        AppUtility appUtility = new AppUtility();
                        try{
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(appUtility.appPlayStoreUrl)));
                        }catch (Exception e){
                            MyApplication.getInstance().trackException(e);
                            Log.e(getClass().getName(), "" + e.getMessage());
                        }
                    }
                }).setNegativeButton(R.string.remind_me_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d(getClass().getName(), "setNegativeButton called");

                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(getClass().getName(), "onCancel called");
                    }
                }).create();
        // Buttons exist only once shown, so the Remind me later colour is set in the show
        // listener.
        ratingDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                ratingDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.aleart_dialog_negative_btn_color));

            }
        });

        ratingDialog.show();
    }

}
