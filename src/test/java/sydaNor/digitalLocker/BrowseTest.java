/*
 * Robolectric tests for navigation and browsing in MainActivity: drawer taps load the app's URLs
 * into a fresh home fragment, options-menu items and the back key drive the WebView's history, and
 * the WebView client routes links and reports load errors. Pages are not really fetched; the tests
 * read the shadow WebView's last loaded URL and feed history or client callbacks by hand.
 * tapDrawerChild is shared with BookmarkTest.
 */
package sydaNor.digitalLocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import sydaNor.digitalLocker.activities.MainActivity;
import sydaNor.digitalLocker.utils.AppUtility;

/** Navigate from the drawer, and browse in the home screen's WebView. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /** The app's own URLs: the drawer's main menu and social feeds, by index. */
    static final String[] MENU = new AppUtility().navDrawerMenuTitelsUrl;
    /**
     * MENU and FEEDS are the arrays that drawer groups 0 and 1 load, as the assertions pair
     * FEEDS[0] with child (1, 0) and MENU[7] with child (0, 7).
     */
    static final String[] FEEDS = new AppUtility().navDrawerSocialFeedTitlesUrl;

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Device.server("1.0");
        activity = Device.launch().get();
    }

    private WebView webView() {
        return activity.findViewById(R.id.webView_app);
    }

    /** Taps the child of the open drawer as a user would. */
    static void tapDrawerChild(MainActivity activity, int group, int child) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ExpandableListView list = activity.findViewById(R.id.expandable_listView);
        // The drawer is opened without animation and the group expanded, then the looper is idled
        // so the child rows exist as list views.
        drawer.openDrawer(list, false);
        list.expandGroup(group);
        Device.idle();
        // The packed (group, child) position becomes a flat list position, and subtracting the
        // first visible position gives the index among the list's attached child views, which only
        // works while that row is on screen.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, child);
        Device.idle();
    }

    @Test
    public void drawerChildLoadsItsUrlInANewHomeFragmentAndClosesTheDrawer() {
        WebView before = webView();
        tapDrawerChild(activity, 1, 0);
        // A different WebView instance shows that the tap replaced the home fragment instead of
        // reusing it.
        assertNotSame(before, webView());
        assertEquals(FEEDS[0], shadowOf(webView()).getLastLoadedUrl());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Advancing the clock a second and computing one more scroll frame lets the drawer's
        // closing slide finish before its state is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll(); // the frame that ends the closing slide
        Device.idle();
        assertFalse(drawer.isDrawerOpen(activity.findViewById(R.id.expandable_listView)));

        tapDrawerChild(activity, 0, 7);
        assertEquals(MENU[7], shadowOf(webView()).getLastLoadedUrl());
    }

    /** A link followed in the page: the app's client decides, the engine commits the page. */
    private static void follow(WebView webView, String url) {
        // The client is asked first, as the engine would ask it; pushEntryToHistory then adds the
        // entry that back and forward walk.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        shadowOf(webView).pushEntryToHistory(url);
    }

    @Test
    public void optionsMenuAndBackKeyActOnTheWebView() {
        ShadowActivity shadow = shadowOf(activity);
        WebView webView = webView();
        // History starts at example.org/ and ends at /about after two links, so back and forward
        // can each be checked one step.
        shadowOf(webView).pushEntryToHistory("https://example.org/");
        follow(webView, "https://example.org/faq");
        follow(webView, "https://example.org/about");
        shadow.clickMenuItem(R.id.home_frag_back);
        assertEquals("https://example.org/faq", webView.getUrl());
        shadow.clickMenuItem(R.id.home_frag_forward);
        assertEquals("https://example.org/about", webView.getUrl());

        // The back key steps the WebView back from /about to /faq instead of leaving the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("https://example.org/faq", webView.getUrl());

        tapDrawerChild(activity, 0, 2);
        // Refresh reloads the page chosen from the drawer, and Home then loads applicationUrl.
        shadow.clickMenuItem(R.id.home_frag_refresh);
        assertEquals(MENU[2], shadowOf(webView()).getLastLoadedUrl());
        shadow.clickMenuItem(R.id.home_frag_home);
        assertEquals(new AppUtility().applicationUrl, shadowOf(webView()).getLastLoadedUrl());

        shadow.clickMenuItem(R.id.home_frag_share_page);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(new AppUtility().applicationUrl));
    }

    @Test
    public void backKeyStepsBackAfterTheActivityIsRecreated() throws Exception {
        ActivityController<MainActivity> controller = Device.launch();
        // The back key must still reach the WebView of the rebuilt activity, taking /faq back to
        // the root page.
        controller.recreate();
        activity = controller.get();
        WebView webView = webView();
        shadowOf(webView).pushEntryToHistory("https://example.org/");
        follow(webView, "https://example.org/faq");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("https://example.org/", webView.getUrl());
    }

    @Test
    public void linksGoToTheDialerTheMailAppOrLoadInPlace() {
        ShadowActivity shadow = shadowOf(activity);
        WebView webView = webView();
        // shouldOverrideUrlLoading is called directly with each scheme: tel: must start a dial
        // intent, mailto: a send-to intent, and a web URL is loaded in the same WebView.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:1800300");
        assertEquals(Intent.ACTION_DIAL, shadow.getNextStartedActivity().getAction());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:help@company.example");
        assertEquals(Intent.ACTION_SENDTO, shadow.getNextStartedActivity().getAction());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/about");
        assertEquals("https://example.org/about", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void loadErrorShowsTheNoNetworkSnackbar() {
        // A dynamic proxy implements WebResourceRequest: getUrl returns applicationUrl, every
        // boolean query answers true, and any other method returns null.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(new AppUtility().applicationUrl)
                        : method.getReturnType() == boolean.class ? Boolean.TRUE : null);
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // Calling the client's onReceivedError as the engine would must show the no-network
        // snackbar.
        shadowOf(webView()).getWebViewClient().onReceivedError(webView(), request, error);
        assertEquals(activity.getString(R.string.no_network_msg), Device.snackbar(activity));
    }

    @Test
    public void offlineStartShowsTheNoNetworkSnackbarAndLoadsNothing() throws Exception {
        // The device is disconnected before a second launch, so this activity starts offline while
        // the one from setUp did not.
        Device.setConnected(false);
        MainActivity offline = Device.launch().get();
        assertEquals(offline.getString(R.string.no_network_msg), Device.snackbar(offline));
        // A null last URL shows the offline start issued no load at all.
        assertEquals(null, shadowOf((WebView) offline.findViewById(R.id.webView_app)).getLastLoadedUrl());
    }
}
