/*
 * Shows a modal dialog that asks for a new bookmark's name, proposes a default that does not clash
 * with existing names, and reports the user's choice through a callback interface. The constructor
 * computes the default title, and createAddBookmarkDialog must then be called to build and show
 * the dialog. While the user types, a text watcher keeps the public bookmarkName field and the Add
 * button's enabled state in step with the text, and onOk hands the listener this instance so it
 * can read bookmarkName. The keyboard's editor action is forwarded to the same listener.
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

/**
 * Each instance holds one dialog; the view fields below stay null until createAddBookmarkDialog
 * runs.
 */
public class AddBookmarkDialog implements TextView.OnEditorActionListener {

    /**
     * Receives Add, Cancel and editor-action events; when null, each event is only logged.
     */
    private OnAddBookmarkDialogBtnClickListener listener;
    /**
     * Trimmed current text of the name field, updated on every edit; blank text stores an empty
     * string. Callers read it in onOk.
     */
    public String bookmarkName;
    /**
     * Default title chosen by the constructor and placed in the field when the dialog is built.
     */
    private String bookmarkTitle;
    private Context mContext;
    public AlertDialog addBookmarkDialog;
    private View mDialogAddBookmark;
    private EditText etBookmarkName;
    /**
     * Names checked for clashes; the caller's list itself is kept rather than copied, so later
     * changes to it affect the check.
     */
    private ArrayList<String> mBookmarksNameList;
    public ArrayList<String> listBookmarksName;

    public AddBookmarkDialog(Context context, ArrayList<String> bookmarksNameList, OnAddBookmarkDialogBtnClickListener listener) {
        Log.d(getClass().getName(), "Constructor called");

        this.listener = listener;
        mBookmarksNameList = bookmarksNameList;
        mContext = context;

        // Counting starts one past the list size, so an empty list yields "Bookmark 1". With
        // ["Bookmark 2"], the first try "Bookmark 2" is taken and "Bookmark 3" is chosen. The loop
        // ends because the list is finite.
        int i = 0;
        // Pick the first default title "Bookmark N" that is not already used.
        do {
            i++;
            bookmarkTitle = "Bookmark " + (mBookmarksNameList.size() + i);
        } while (bookmarksNameList.contains(bookmarkTitle));
    }

    /**
     * The button and text listeners read addBookmarkDialog, so it is assigned here before any of
     * them can fire.
     */
    public void createAddBookmarkDialog() {
        Log.d(getClass().getName(), "createAddBookmarkDialog called");
        MyApplication.getInstance().trackEvent(getClass().getName(), "open createAddBookmarkDialog", "");
        addBookmarkDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                .setTitle(mContext.getResources().getString(R.string.popup_addbookmark_dialog_title))
                .setPositiveButton(mContext.getResources().getString(R.string.popup_dialog_add_button_name), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d(getClass().getName(), "positive button onclick called");
                        MyApplication.getInstance().trackEvent(getClass().getName(), "setPositiveButton createAddBookmarkDialog", "");
                        if (listener != null      ) {
                            // The dialog closes on its own; the listener gets this instance so it
                            // can read bookmarkName.
                            listener.onOk(AddBookmarkDialog.this);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d(getClass().getName(), "negative button onclick called");
                        if (listener != null) {
                            listener.onCancel(AddBookmarkDialog.this);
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

        // Inflated without a parent because setView below attaches it to the dialog.
        mDialogAddBookmark = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_add_bookmark, null);

        etBookmarkName = (EditText) mDialogAddBookmark.findViewById(R.id.et_bookmark_name_dialog);
        // Prefilling and selecting the whole default means the first keystroke replaces it.
        etBookmarkName.setText(bookmarkTitle);
        etBookmarkName.selectAll();


        // Seeds bookmarkName so pressing Add without editing uses the default. setText ran before
        // the watcher was attached, so the watcher never saw it.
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
                // Empty or blank text clears the name and disables Add. A name already in the list
                // is still stored, but Add stays disabled. The trimmed text is both checked and
                // stored.
                if (!s.toString().trim().equals("")) {
                    if (!mBookmarksNameList.contains(s.toString().trim())){
                        bookmarkName = s.toString().trim();
                        addBookmarkDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    } else {
                        bookmarkName = s.toString().trim();
                        addBookmarkDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    }
              }
                else
                {
                    bookmarkName = "";
                    addBookmarkDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        });
        // The keyboard's action key is routed to onEditorAction below.
        etBookmarkName.setOnEditorActionListener(this);

        addBookmarkDialog.setView(mDialogAddBookmark);
        etBookmarkName.requestFocus();
        // Asks for the soft keyboard to appear with the dialog so the user can type at once.
        addBookmarkDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Buttons exist only after the dialog is shown, so the Cancel colour is set in the show
        // listener.
        addBookmarkDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                addBookmarkDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.aleart_dialog_negative_btn_color));

            }
        });
        addBookmarkDialog.show();

    }

    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent event) {
        Log.d(getClass().getName(), "onEditorAction called");
        MyApplication.getInstance().trackEvent(getClass().getName(), "onEditorAction createAddBookmarkDialog", "");
        if (listener != null) {
            listener.onEditorsAction(v, id, event);
        }
        return true;
    }

    /**
     * Implemented by the caller; onOk and onCancel receive the dialog so its public fields can be
     * read.
     */
    public interface OnAddBookmarkDialogBtnClickListener {
        public void onOk(AddBookmarkDialog addBookmarkDialog);
        public void onCancel(AddBookmarkDialog addBookmarkDialog);
        public boolean onEditorsAction(TextView v, int id, KeyEvent event);
    }
}
