/*
 * Shows a dialog that lets the user edit a bookmark's name and returns the edit through a
 * callback. The constructor stores the current name and the list of taken names;
 * createRenameBookmarkDialog builds the dialog, prefills the field and shows it. A text watcher
 * keeps the public bookmarkName field and the Rename button's enabled state in step with the text,
 * and onOk hands the listener this instance so it can read bookmarkName. It reuses the
 * add-bookmark layout.
 */
package sydaNor.digitalLocker.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import sydaNor.digitalLocker.R;
import sydaNor.digitalLocker.app.MyApplication;

public class RenameBookmarkDialog implements TextView.OnEditorActionListener  {

    /**
     * May be null; then presses and editor actions are only logged.
     */
    private OnRenameBookmarkDialogBtnClickListener listener;
    /**
     * Taken names checked on each edit; the caller's list itself is kept, so later changes to it
     * affect the check.
     */
    private ArrayList<String> mBookmarksNameList;
    /**
     * Name shown in the field when the dialog opens.
     */
    private String mBookmarkName;
    private Context mContext;
    public AlertDialog renameBookmarkDialog;
    private View mDialogRenameBookmark;
    public EditText etBookmarkName;

    /**
     * Trimmed text of the field, kept current by the watcher; empty when the field is blank.
     */
    public String bookmarkName;
    public ArrayList<String> listBookmarksName;

    public RenameBookmarkDialog(Context context, String name, ArrayList<String> bookmarksNameList, OnRenameBookmarkDialogBtnClickListener listener) {
        Log.d(getClass().getName(), "constructor called");
        mContext = context;
        this.listener = listener;
        mBookmarksNameList = bookmarksNameList;
        mBookmarkName = name;
    }

    public void createRenameBookmarkDialog() {
        Log.d(getClass().getName(), "createRenameBookmarkDialog called");
        MyApplication.getInstance().trackEvent(getClass().getName(), "open createRenameBookmarkDialog", "");
        // The button and text listeners read renameBookmarkDialog, so it is assigned here before
        // any of them can fire.
        renameBookmarkDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                .setTitle(mContext.getResources().getString(R.string.rename_dialog_title))
                .setPositiveButton(mContext.getResources().getString(R.string.rename_dialog_ok_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d(getClass().getName(), "positive button onclick called");
                        MyApplication.getInstance().trackEvent(getClass().getName(), "setPositiveButton createRenameBookmarkDialog", "");
                        if (listener != null) {
                            listener.onOk(RenameBookmarkDialog.this);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d(getClass().getName(), "negative button onclick called");
                        if (listener != null) {
                            listener.onCancel(RenameBookmarkDialog.this);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(getClass().getName(), "oncancel called");
                    }
                })
                .create();

        renameBookmarkDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                renameBookmarkDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.aleart_dialog_negative_btn_color));

            }
        });

        // Shares the add-bookmark layout and field id; inflated without a parent because setView
        // attaches it.
        mDialogRenameBookmark = LayoutInflater.from(mContext)
           .inflate(R.layout.dialog_add_bookmark, null);

        etBookmarkName = (EditText) mDialogRenameBookmark.findViewById(R.id.et_bookmark_name_dialog);
        // Prefills and selects the old name so typing replaces it; setText runs before the watcher
        // is attached.
        etBookmarkName.setText(mBookmarkName);
        etBookmarkName.selectAll();

        // bookmarkName starts as the old name, trimmed, until the first edit.
        bookmarkName = etBookmarkName.getText().toString().trim();
        etBookmarkName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(getClass().getName(), "onTextChanged called");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(getClass().getName(), "beforeTextChanged called");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(getClass().getName(), "afterTextChanged called");
                // Empty or blank text clears the name and disables Rename. A listed name is stored
                // but keeps Rename disabled. The trimmed text is both checked and stored.
                if (!s.toString().trim().equals("")) {
                    if (!mBookmarksNameList.contains(s.toString().trim())){
                        bookmarkName = s.toString().trim();
                        renameBookmarkDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    } else {
                        bookmarkName = s.toString().trim();
                        renameBookmarkDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    }
              }
                else
                {
                    bookmarkName = "";
                    renameBookmarkDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }

        });

        // The keyboard's action key is routed to onEditorAction below.
        etBookmarkName.setOnEditorActionListener(this);

        renameBookmarkDialog.setView(mDialogRenameBookmark);
        etBookmarkName.requestFocus();
        // Asks for the soft keyboard to appear with the dialog.
        renameBookmarkDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Rename starts disabled and is enabled only after an edit gives a non-blank name missing
        // from the list. The button exists only after show, so disabling must follow it. Example:
        // editing "Work" to "Work " trims to "Work"; if the list holds "Work", Rename stays
        // disabled.
        renameBookmarkDialog.show();
        renameBookmarkDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

    }

    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent event) {
        Log.d(getClass().getName(), "onEditorAction called");
        MyApplication.getInstance().trackEvent(getClass().getName(), "onEditorAction createRenameBookmarkDialog", "");
        if (listener != null) {
            listener.onEditorsAction(v, id, event);
        }
        return true;
    }

    /**
     * Implemented by the caller; onOk and onCancel receive the dialog so its public fields can be
     * read.
     */
    public interface OnRenameBookmarkDialogBtnClickListener {
        public void onOk(RenameBookmarkDialog renameBookmarkDialog);
        public void onCancel(RenameBookmarkDialog renameBookmarkDialog);
        public boolean onEditorsAction(TextView v, int id, KeyEvent event);
    }
}
