/*
 * Shows a confirmation dialog that names one bookmark and passes the user's Delete or Cancel
 * choice to a callback. The constructor only stores the activity, the name and the listener, and
 * createDeleteBookmarkDialog builds and shows a fresh dialog on each call. The dialog keeps no
 * state beyond the name, so what deleting means is decided by the listener.
 */
package sydaNor.digitalLocker.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import sydaNor.digitalLocker.R;
import sydaNor.digitalLocker.app.MyApplication;

public class DeleteBookmarkDialog {

    private String mBookmarkName;
    private AlertDialog deleteBookmarkDialog;
    private Activity mContext;
    /**
     * May be null; then button presses are only logged.
     */
    private OnDeleteBookmarkDialogBtnClickListener listener;

    public DeleteBookmarkDialog(Activity context, String bookmarkName, OnDeleteBookmarkDialogBtnClickListener listener) {
        Log.d(getClass().getName(), "constructor called");
        this.listener = listener;
        mBookmarkName = bookmarkName;
        mContext = context;
    }


    public void createDeleteBookmarkDialog() {
        MyApplication.getInstance().trackEvent(getClass().getName(), "open createDeleteBookmarkDialog", "");
        Log.d(getClass().getName(), "createDeleteBookmarkDialog called");
        // The name is joined into a fixed English message, while the title and button labels come
        // from string resources.
        deleteBookmarkDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                .setTitle(mContext.getResources().getString(R.string.popup_delete_bookmarks_dialog_title))
                .setMessage("Do you really want to delete bookmark '" + mBookmarkName + "'?")
                .setPositiveButton(mContext.getResources().getString(R.string.popup_delete_dialog_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d(getClass().getName(), "positive button onclick called");
                        MyApplication.getInstance().trackEvent(getClass().getName(), "setPositiveButton createDeleteBookmarkDialog", "");
                        if (listener != null) {
                            listener.onOk(DeleteBookmarkDialog.this);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d(getClass().getName(), "negative button onclick called");
                        if (listener != null) {
                            listener.onCancel(DeleteBookmarkDialog.this);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(getClass().getName(), "oncancel called");
                    }
                }).create();

        // Buttons exist only after show, so the Cancel colour is applied in the show listener.
        deleteBookmarkDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                deleteBookmarkDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.aleart_dialog_negative_btn_color));

            }
        });
        deleteBookmarkDialog.show();
    }

    /**
     * Both methods receive this dialog instance, and the dialog is already closing when either
     * runs.
     */
    public interface OnDeleteBookmarkDialogBtnClickListener {
        public void onOk(DeleteBookmarkDialog deleteBookmarkDialog);
        public void onCancel(DeleteBookmarkDialog deleteBookmarkDialog);
    }
}
