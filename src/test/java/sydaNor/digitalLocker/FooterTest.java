/*
 * Robolectric tests for the drawer footer: they tap each row, then check the dialog or list it
 * opens and the intent each choice starts, read from the shadow activity's queue of started
 * activities. Results depend on device state set through Device, namely SIM readiness,
 * connectivity and which packages are installed. shareList, title and choose read and drive the
 * share dialog.
 */
package sydaNor.digitalLocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import sydaNor.digitalLocker.activities.MainActivity;
import sydaNor.digitalLocker.utils.AppUtility;

/** The drawer footer's rate, share and more-apps rows. */
@RunWith(RobolectricTestRunner.class)
public class FooterTest {

    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() throws Exception {
        Device.server("1.0");
        activity = Device.launch().get();
        shadow = shadowOf(activity);
    }

    private void tapFooter(int row) {
        // Each footer row is a ViewGroup clicked as a whole; its first child is the TextView label
        // checked below.
        ViewGroup view = activity.findViewById(row);
        view.performClick();
        Device.idle();
    }

    /** The share list that a dialog shows, with its option titles. */
    static ListView shareList() {
        AlertDialog dialog = Device.dialog();
        return dialog.findViewById(R.id.list_social_share_option);
    }

    static String title(ListView list, int position) {
        // Builds a fresh row view from the adapter with no convertView and reads its
        // tv_social_share_item text.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_social_share_item)).getText().toString();
    }

    static void choose(ListView list, int position) {
        // A null view is allowed here; the listener receives the position as both position and id.
        list.performItemClick(null, position, position);
        Device.idle();
    }

    @Test
    public void footerRowsEachShowAWord() {
        int[] rows = {R.id.ll_settings, R.id.ll_rate_review, R.id.ll_social_share, R.id.ll_more_apps};
        String[] words = {"Settings", "Rate", "Share", "More apps"};
        for (int i = 0; i < rows.length; i++) {
            ViewGroup row = activity.findViewById(rows[i]);
            assertEquals(words[i], ((TextView) row.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void rateOpensTheStorePageAndRemindMeLaterCloses() {
        tapFooter(R.id.ll_rate_review);
        AlertDialog dialog = Device.dialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(new AppUtility().appPlayStoreUrl, store.getDataString());

        tapFooter(R.id.ll_rate_review);
        dialog = Device.dialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertFalse(dialog.isShowing());
        // Remind me later only dismisses, so the queue of started activities stays empty.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void shareListsItsOptionsAndEachStartsItsIntent() {
        // With a ready SIM the list has six rows; shareOffersSmsOnlyWithAReadySim shows five
        // without one.
        Device.setSimReady(true);
        // The third option's send intent must name this package, which is installed beforehand.
        Device.install("com.twitter.android");
        tapFooter(R.id.ll_social_share);
        ListView list = shareList();
        assertEquals(6, list.getAdapter().getCount());
        String[] titles = {"Google+", "Facebook", "Twitter", "Mail", "Other apps", "SMS"};
        for (int i = 0; i < 6; i++) {
            assertEquals(titles[i], title(list, i));
        }
        AppUtility app = new AppUtility();
        String[][] expected = {
                {Intent.ACTION_VIEW, app.companyGoogleplusUrl},
                {Intent.ACTION_VIEW, app.companyFbUrl},
                {Intent.ACTION_SEND, "com.twitter.android"},
                {Intent.ACTION_CHOOSER, null},
                {Intent.ACTION_SEND, null},
                {Intent.ACTION_VIEW, "vnd.android-dir/mms-sms"}};
        for (int i = 0; i < 6; i++) {
            // Each option is tried from a newly opened share dialog.
            tapFooter(R.id.ll_social_share);
            choose(shareList(), i);
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(expected[i][0], intent.getAction());
            // Each row is checked by what identifies it: the third by target package, the sixth by
            // MIME type, the rest by data URI when one is expected; the chooser and plain send
            // rows check only the action.
            if (i == 2) {
                assertEquals(expected[i][1], intent.getPackage());
            } else if (i == 5) {
                assertEquals(expected[i][1], intent.getType());
            } else if (expected[i][1] != null) {
                assertEquals(expected[i][1], intent.getDataString());
            }
        }
    }

    @Test
    public void shareOffersSmsOnlyWithAReadySim() {
        Device.setSimReady(false);
        tapFooter(R.id.ll_social_share);
        // With the SIM absent the SMS row is left out, leaving five.
        assertEquals(5, shareList().getAdapter().getCount());
    }

    @Test
    public void socialChoicesOfflineShowTheNoNetworkSnackbar() {
        Device.setConnected(false);
        for (int i = 0; i < 3; i++) {
            tapFooter(R.id.ll_social_share);
            choose(shareList(), i);
            // Offline, each of the first three options starts nothing and shows the no-network
            // snackbar.
            assertNull(shadow.getNextStartedActivity());
            assertEquals(activity.getString(R.string.no_network_msg), Device.snackbar(activity));
        }
        tapFooter(R.id.ll_social_share);
        // Position 4 is Other apps whether or not SMS is listed, since SMS comes last; it still
        // sends without a network.
        choose(shareList(), 4);
        assertEquals(Intent.ACTION_SEND, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void moreAppsOpensTheMakersStorePageOnlyWithTheStoreApp() {
        tapFooter(R.id.ll_more_apps);
        // Without the store package installed, the row starts nothing.
        assertNull(shadow.getNextStartedActivity());
        Device.install("com.android.vending");
        tapFooter(R.id.ll_more_apps);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(new AppUtility().companyMoreAppsUrl, intent.getDataString());
    }
}
