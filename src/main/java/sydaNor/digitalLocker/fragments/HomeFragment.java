/*
 * Shows a web page in the activity's WebView, keeps the back, forward and home menu items and the
 * bookmark button in step with that page, and adds or deletes a bookmark for it. onCreate takes
 * the start URL from the arguments. onActivityCreated finds the views, installs the WebView
 * clients and loads currentUrl, and the home and refresh items call it again to reload. currentUrl
 * is the shared state: the progress callback, the link handler and the home item write it, while
 * bookmark lookup, add, delete and share read it. Bookmark changes go both to the database and to
 * MainActivity's static adapter and list.
 */
package sydaNor.digitalLocker.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import sydaNor.digitalLocker.R;
import sydaNor.digitalLocker.activities.MainActivity;
import sydaNor.digitalLocker.app.MyApplication;
import sydaNor.digitalLocker.dataProvider.ApplicationDatabase;
import sydaNor.digitalLocker.dialog.AddBookmarkDialog;
import sydaNor.digitalLocker.dialog.DeleteBookmarkDialog;
import sydaNor.digitalLocker.model.BookmarkItem;
import sydaNor.digitalLocker.utils.AppUtility;
import sydaNor.digitalLocker.utils.ShareUtils;
import sydaNor.digitalLocker.utils.Utility;

/**
 * This is the home fragment class which shows the webview with application url and also we can delete or add bookmarks.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    public WebView webView;//to show the web site
    /**
     * Set by addBookmark from the current time and stored with the new bookmark row; not read
     * anywhere else here.
     */
    private long dateTimeStamp;
    private CoordinatorLayout coordinatorLayoutFragHome;
    private Utility utility;
    private FloatingActionButton btnAddDeleteBookmark;//to add delete bookmark
    private ApplicationDatabase mDb;//create the instance to ApplicationDatabase class
    private AddBookmarkDialog mAddBookmarkDialog;
    private DeleteBookmarkDialog deleteBookmarkDialog;
    private ProgressBar progressBarHome;
    private String currentUrl;//stores current url in that web view
    private ShareUtils shareUtils;
    private ArrayList<String> bookmarksNameList;
    /**
     * The bundle last passed to onActivityCreated, kept so the home and refresh items can call
     * that method again with it.
     */
    private Bundle mSavedInstanceState;
    /**
     * Null until onCreateOptionsMenu runs; onProgressChanged tests backItem to know whether the
     * menu exists yet.
     */
    private MenuItem backItem, forwardItem, homeItem;
    /**
     * Only the first intercepted link copies its url into currentUrl. Later links leave it as
     * onProgressChanged last set it.
     */
    private boolean shouldOverrideUrlLoading = true;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Supplies applicationUrl, which the home item loads and which decides whether the home item
     * is enabled.
     */
    private AppUtility appUtility;

    public HomeFragment() {
        Log.d(getClass().getName(), "constructor called");
        appUtility = new AppUtility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(getClass().getName(), "onCreateView called");
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Log.d(getClass().getName(), "onCreateOptionsMenu called");
        inflater.inflate(R.menu.fragment_home, menu);
        backItem = menu.findItem(R.id.home_frag_back);
        forwardItem = menu.findItem(R.id.home_frag_forward);
        homeItem = menu.findItem(R.id.home_frag_home);
        // All three items start disabled with icon alpha 130 out of 255 so they look greyed;
        // onProgressChanged later enables each one that applies and raises its alpha to 255.
        backItem.setEnabled(false).getIcon().setAlpha(130);
        forwardItem.setEnabled(false).getIcon().setAlpha(130);
        homeItem.setEnabled(false).getIcon().setAlpha(130);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.d(getClass().getName(), "onOptionsItemSelected called");
        switch (item.getItemId()) {
            case R.id.home_frag_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.home_frag_forward:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            // Home points currentUrl at the application URL and reruns onActivityCreated, which
            // loads currentUrl; refresh reruns it with whatever currentUrl holds. Both therefore
            // also reinstall the WebView clients and recreate the database, utility and share
            // helpers.
            case R.id.home_frag_home:
                currentUrl = appUtility.applicationUrl;
                onActivityCreated(mSavedInstanceState);
                break;
            case R.id.home_frag_refresh:
                onActivityCreated(mSavedInstanceState);
                break;
            case R.id.home_frag_share_page:
                shareUtils.shareWithOtherApp(getActivity(), currentUrl, webView.getTitle());
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(getClass().getName(), "onStop called");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(getClass().getName(), "onPause called");
        //to stop audio playing
        webView.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(getClass().getName(), "oncreate called");
        setHasOptionsMenu(true);
        // The fragment must be created with arguments; a missing LOAD_URL entry leaves currentUrl
        // null for the first load and the first bookmark lookup.
        currentUrl = getArguments().getString("LOAD_URL");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(getClass().getName(), "onActivityCreated called");
        mSavedInstanceState = savedInstanceState;
        // Views are looked up through the activity rather than the fragment's own root view, so
        // they must be reachable from the activity's content view by this point.
        webView = (WebView) getActivity().findViewById(R.id.webView_app);
        progressBarHome = (ProgressBar) getActivity().findViewById(R.id.progressBar);
        coordinatorLayoutFragHome = (CoordinatorLayout) getActivity().findViewById(R.id.coordinatorLayout_frag_home);
        btnAddDeleteBookmark = (FloatingActionButton) getActivity().findViewById(R.id.bt_floating_add_delete_bookmark);
        btnAddDeleteBookmark.setOnClickListener(this);
        shareUtils = new ShareUtils();
        mDb = new ApplicationDatabase(getActivity());
        utility = new Utility();
        WebSettings ws = webView.getSettings();
        ws.setBuiltInZoomControls(true);
        ws.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(getClass().getName(), "onProgressChanged called");
                progressBarHome.setVisibility(View.VISIBLE);
                // getUrl can be null before a page has started, in which case currentUrl keeps its
                // previous value.
                if (webView.getUrl() != null) {
                    currentUrl = webView.getUrl();
                }
                // backItem is null until the options menu is created; before that, only the
                // progress bar and the activity progress are updated.
                if (backItem != null) {
                    // Each progress step opens the database to check currentUrl: a result of 1
                    // shows the empty-bookmark icon and any other value the other icon, the same
                    // choice made at the end of onActivityCreated.
                    mDb.open();
                    int bookmarkExistsOrNot = mDb.bookmarkAddedOrNot(currentUrl);
                    mDb.close();
                    if (bookmarkExistsOrNot == 1)
                        btnAddDeleteBookmark.setImageResource(R.drawable.ic_bookmarks_empty_white);
                    else
                        btnAddDeleteBookmark.setImageResource(R.drawable.ic_bookmarks_white);
                    if (webView.canGoBack())
                        backItem.setEnabled(true).getIcon().setAlpha(255);
                    else
                        backItem.setEnabled(false).getIcon().setAlpha(130);
                    if (webView.canGoForward())
                        forwardItem.setEnabled(true).getIcon().setAlpha(255);
                    else
                        forwardItem.setEnabled(false).getIcon().setAlpha(130);
                    // Home is disabled only while currentUrl equals the application URL, ignoring
                    // case.
                    if (currentUrl.equalsIgnoreCase(appUtility.applicationUrl))
                        homeItem.setEnabled(false).getIcon().setAlpha(130);
                    else
                        homeItem.setEnabled(true).getIcon().setAlpha(255);
                }
                if (getActivity() != null) {
                    // Activity progress runs from 0 to 10000, so the 0 to 100 page progress is
                    // scaled by 100; for example 45 becomes 4500. The home progress bar is hidden
                    // only when progress reaches 100.
                    getActivity().setProgress(newProgress * 100);
                    if (newProgress == 100) {
                        progressBarHome.setVisibility(View.GONE);

                    }

                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(getClass().getName(), "shouldOverrideUrlLoading called");
                Intent intent;
                if (shouldOverrideUrlLoading) {
                    currentUrl = url;
                    shouldOverrideUrlLoading = false;
                }
                // tel: links open the dialer and mailto: links a compose screen, http and https
                // load in this WebView, and any other scheme is ignored. Returning true keeps the
                // WebView from loading the link on its own in every case.
                if (url.startsWith("tel:")) {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("mailto:")) {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    webView.loadUrl(url);
                }

                return true;
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A load error of the page itself shows the no-network snackbar; one of a
                // sub-resource does not.
                if (request.isForMainFrame())
                    showSnackbar(getResources().getString(R.string.no_network_msg));
            }
        });
        // With no connection no load is started, so the progress bar is hidden here since no
        // progress will reach 100 to hide it.
        if (utility.isConnected(getActivity()))
            webView.loadUrl(currentUrl);
        else {
            showSnackbar(getResources().getString(R.string.no_network_msg));
            progressBarHome.setVisibility(View.GONE);
        }
        // The bookmark icon is set once here so it matches the database before any progress
        // callback runs.
        mDb.open();
        int bookmarkExistsOrNot = mDb.bookmarkAddedOrNot(currentUrl);
        mDb.close();
        if (bookmarkExistsOrNot == 1)
            btnAddDeleteBookmark.setImageResource(R.drawable.ic_bookmarks_empty_white);
        else
            btnAddDeleteBookmark.setImageResource(R.drawable.ic_bookmarks_white);


    }

    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayoutFragHome, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Called from the add dialog's OK or done action and relies on mAddBookmarkDialog.bookmarkName
     * holding the entered name. The row is written with the current time, then the same name and
     * currentUrl are appended to MainActivity's static adapter and list so the bookmark list shows
     * it without a reload.
     */
    public void addBookmark() {
        Log.d(getClass().getName(), "addBookmark called");
        dateTimeStamp = utility.convertCurrenDateTimeMillis();
        mDb.open();
        mDb.insertIntoBookmarks(mAddBookmarkDialog.bookmarkName, currentUrl, dateTimeStamp);
        mDb.close();


        MainActivity.expandableListAdapter.addBookmark(mAddBookmarkDialog.bookmarkName);
        BookmarkItem bookmarkModel = new BookmarkItem();
        bookmarkModel.setName(mAddBookmarkDialog.bookmarkName);
        bookmarkModel.setUrl(currentUrl);
        MainActivity.bookmarksList.add(bookmarkModel);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView that onPause paused, then records the screen view.
        webView.onResume();
        MyApplication.getInstance().trackScreenView("Home Fragment");
    }

    @Override
    public void onClick(View v) {
        Log.d(getClass().getName(), "onClick called");
        mDb.open();
        int count;
        String bookmarkName = null;
        // Exactly one matching row means the page counts as bookmarked, and its name is read from
        // column 1; zero or several rows fall through to the add path.
        Cursor cr = mDb.isBookmarkAddedorNot(currentUrl);
        count = cr.getCount();
        cr.moveToFirst();
        if (count == 1) {
            bookmarkName = cr.getString(1);
        }
        cr.close();
        mDb.close();
        if (count == 1) {
            deleteBookmarkDialog = new DeleteBookmarkDialog(getActivity(), bookmarkName,
                    new DeleteBookmarkDialog.OnDeleteBookmarkDialogBtnClickListener() {
                        @Override
                        public void onOk(DeleteBookmarkDialog dialog) {
                            Log.d(getClass().getName(), "onOk called");
                            // The icon is switched before the database delete runs.
                            btnAddDeleteBookmark.setImageResource(R.drawable.ic_bookmarks_white);
                            mDb.open();
                            // The first column of the cursor returned by deleteBookmark, minus
                            // one, is used as the position to remove in both the adapter and the
                            // list; for example a value of 3 removes position 2 from each.
                            Cursor cr = mDb.deleteBookmark(currentUrl);
                            cr.moveToFirst();
                            int count = cr.getInt(0);
                            cr.close();
                            mDb.close();
                            MainActivity.expandableListAdapter.removeBookmark(count - 1);
                            MainActivity.bookmarksList.remove(count - 1);

                        }

                        @Override
                        public void onCancel(DeleteBookmarkDialog dialog) {
                            Log.d(getClass().getName(), "onCancel called");
                        }
                    }
            );
            deleteBookmarkDialog.createDeleteBookmarkDialog();
        } else {

            mDb.open();
            // Collects every stored bookmark name from column 1, so both the dialog and the
            // done-key check below can reject a name already in use.
            Cursor getBookmarksData = mDb.retriveBookmarks();
            bookmarksNameList = new ArrayList<>();
            getBookmarksData.moveToFirst();
            for (int i = 0; i < getBookmarksData.getCount(); i++) {
                bookmarksNameList.add(getBookmarksData.getString(1));
                getBookmarksData.moveToNext();
            }
            getBookmarksData.close();
            mDb.close();
            mAddBookmarkDialog = new AddBookmarkDialog(getActivity(), bookmarksNameList,
                    new AddBookmarkDialog.OnAddBookmarkDialogBtnClickListener() {
                        @Override
                        public void onOk(AddBookmarkDialog dialog) {
                            Log.d(getClass().getName(), "onOk called");
                            btnAddDeleteBookmark.setImageResource(R.drawable.ic_bookmarks_empty_white);
                            addBookmark();
                        }

                        @Override
                        public void onCancel(AddBookmarkDialog dialog) {
                            Log.d(getClass().getName(), "onCancel called");
                        }

                        @Override
                        public boolean onEditorsAction(TextView v, int actionId, KeyEvent event) {
                            Log.d(getClass().getName(), "onEditorsAction called");
                            boolean handled = false;
                            // Only the done action is handled, and it returns true. A non-empty,
                            // unused name saves the bookmark and closes the dialog, while an empty
                            // name or one already in bookmarksNameList shows a snackbar and leaves
                            // the dialog open. Other actions return false.
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                if (!mAddBookmarkDialog.bookmarkName.equals("") && !bookmarksNameList.contains(mAddBookmarkDialog.bookmarkName)) {
                                    btnAddDeleteBookmark.setImageResource(R.drawable.ic_bookmarks_empty_white);
                                    addBookmark();
                                    mAddBookmarkDialog.addBookmarkDialog.dismiss();
                                } else if (mAddBookmarkDialog.bookmarkName.equals("")) {
                                    showSnackbar(getResources().getString(R.string.toast_enter_bookmark_name));
                                } else if (bookmarksNameList.contains(mAddBookmarkDialog.bookmarkName)) {
                                    showSnackbar(getResources().getString(R.string.toast_bookmarkname_exists));
                                }
                                handled = true;
                            }
                            return handled;
                        }

                    });
            mAddBookmarkDialog.createAddBookmarkDialog();
        }
    }
}
