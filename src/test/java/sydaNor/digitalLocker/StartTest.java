/*
 * Checks what MainActivity shows after launch: the toolbar title, three drawer groups with their
 * child counts, one header and one footer view, and the web view loading the app's URL.
 */
package sydaNor.digitalLocker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sydaNor.digitalLocker.activities.MainActivity;
import sydaNor.digitalLocker.utils.AppUtility;

/** The launcher starts MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsMainActivity() throws Exception {
        // Launch runs a version check, so a server is set up first.
        Device.server("1.0");
        MainActivity activity = Device.launch().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        ExpandableListView drawer = activity.findViewById(R.id.expandable_listView);
        ExpandableListAdapter groups = drawer.getExpandableListAdapter();
        assertEquals(3, groups.getGroupCount());
        assertEquals("Main menu", groups.getGroup(0));
        assertEquals(8, groups.getChildrenCount(0));
        assertEquals("Social feeds", groups.getGroup(1));
        assertEquals(4, groups.getChildrenCount(1));
        assertEquals("Saved bookmarks", groups.getGroup(2));
        // The bookmarks group is empty on a fresh launch.
        assertEquals(0, groups.getChildrenCount(2));
        assertEquals(1, drawer.getHeaderViewsCount());
        assertEquals(1, drawer.getFooterViewsCount());
        WebView webView = activity.findViewById(R.id.webView_app);
        // getLastLoadedUrl gives the URL of the latest loadUrl call only, so any later load would
        // replace it.
        assertEquals(new AppUtility().applicationUrl, shadowOf(webView).getLastLoadedUrl());
    }
}
