package sydaNor.digitalLocker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sydaNor.digitalLocker.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsMainActivity() throws Exception {
        Device.server("1.0");
        MainActivity activity = Device.launch().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("DigiLocker Mobile", toolbar.getTitle());
        ExpandableListView drawer = activity.findViewById(R.id.expandable_listView);
        assertEquals(3, drawer.getExpandableListAdapter().getGroupCount());
        WebView webView = activity.findViewById(R.id.webView_app);
        assertEquals("https://digitallocker.gov.in/", shadowOf(webView).getLastLoadedUrl());
    }
}
