/*
 * Builds and shows a two-button alert that tells the user an update is available and, on the
 * positive button, opens the app's Play Store page. The constructor only stores the context and
 * the final message text. creatFileUpdateDialog builds the dialog from them, colours its negative
 * button once it is shown, and shows it. Clicks and the open event are reported through the
 * application's tracking calls. Failures when opening the store or showing the dialog are tracked
 * and logged rather than thrown.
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

/**
 * This class creates the dialogs about update application and navigates to google play store.
 *
 */
public class UpdateDialog {
    @SuppressWarnings("FieldCanBeLocal")
    private Context mContext;
    @SuppressWarnings("FieldCanBeLocal")
    private String mMessage;//update message
    @SuppressWarnings("FieldCanBeLocal")
    public AlertDialog updateDialog;//update dialog

    /**
     * The caller's message gets two line breaks and a fixed store instruction appended, so the
     * dialog body always ends with that sentence.
     */
    public UpdateDialog(Context context, String message) {
        Log.d(getClass().getName(), "constructor called");
        mContext = context;
        mMessage = message + "\n\nPlease update it from Google play store";
    }

    public void creatFileUpdateDialog() {
        Log.d(getClass().getName(), "creatFileUpdateDialog called");
        MyApplication.getInstance().trackEvent(getClass().getName(), "open creatFileUpdateDialog", "");
        updateDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                .setTitle(mContext.getResources().getString(R.string.update_dialog_title))
                .setMessage(mMessage)
                .setPositiveButton(mContext.getResources().getString(R.string.update_dialog_ok_btn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyApplication.getInstance().trackEvent(getClass().getName(),
                                        "setPositiveButton creatFileUpdateDialog", "");
                                AppUtility appUtility = new AppUtility();
                                try {
                                    // Any exception from starting the view intent, such as no
                                    // installed app being able to open the store link, is caught
                                    // so the click cannot crash; the dialog still closes as it
                                    // does for any button.
                                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(appUtility.appPlayStoreUrl)));
                                } catch (Exception e) {
                                    MyApplication.getInstance().trackException(e);
                                    Log.e(getClass().getName(), "" + e.getMessage());
                                }
                            }
                        })
                .setNegativeButton(R.string.remind_me_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(getClass().getName(), "setNegativeButton called");
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(getClass().getName(), "onCancel called");
                    }
                })
                .create();

        // The negative button is recoloured inside the show listener because AlertDialog.getButton
        // returns the button only once the dialog is showing.
        updateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                updateDialog.getButton(AlertDialog.BUTTON_NEGATIVE). //<------- sets negative button
                        setTextColor(mContext.getResources().getColor(R.color.aleart_dialog_negative_btn_color));


            }
        });
        // A failure to show, for example when the context can no longer host a window, is tracked
        // and logged instead of being thrown to the caller.
        try {
            updateDialog.show();
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            Log.e(getClass().getName(), "" + e.getMessage());
        }
    }
}
