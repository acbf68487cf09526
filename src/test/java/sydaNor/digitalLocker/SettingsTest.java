/*
 * Tests the settings screens reached from the drawer footer. open() launches MainActivity, clicks
 * the footer entry, builds SettingsActivity from the intent that was recorded and clicks a header
 * to show About or Feedback. click() fires a preference's listener directly. The tests then read
 * the activities the screens start, the dialogs and snackbars they show, and the mail body built
 * by SettingUtility. VersionCheckTest reuses both helpers.
 */
package sydaNor.digitalLocker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import sydaNor.digitalLocker.activities.MainActivity;
import sydaNor.digitalLocker.settingActivities.SettingsActivity;
import sydaNor.digitalLocker.settingFragment.AboutFragment;
import sydaNor.digitalLocker.settingFragment.FeedbackFragment;
import sydaNor.digitalLocker.settingUtils.SettingUtility;
import sydaNor.digitalLocker.utils.AppUtility;

/** Settings, with its About and Feedback screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Supplies the expected URLs, mail addresses and texts.
     */
    private final AppUtility app = new AppUtility();

    /** Settings as the drawer footer starts it, showing the given screen. */
    static PreferenceFragment open(Class<?> screen) throws Exception {
        // Launching runs a version check, so a server is set up first; the server returned is not
        // kept.
        Device.server("1.0");
        MainActivity main = Device.launch().get();
        main.findViewById(R.id.ll_settings).performClick();
        // Robolectric records a started activity instead of running it, so SettingsActivity is
        // built here from the recorded intent.
        PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Headers are picked by position: 0 is About and 1 is Feedback. Any class other than
        // AboutFragment gives Feedback.
        settings.getListView().performItemClick(null, screen == AboutFragment.class ? 0 : 1, 0);
        Device.idle();
        // The first attached fragment is taken to be the shown screen.
        return (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
    }

    static void click(PreferenceFragment screen, String key) {
        Preference preference = screen.findPreference(key);
        // Calls the listener without a view click; a key with no preference, or a preference with
        // no listener, makes this throw NullPointerException.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        Device.idle();
    }

    @Test
    public void settingsOffersAboutAndFeedback() throws Exception {
        MainActivity main = Device.launch().get();
        main.findViewById(R.id.ll_settings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListAdapter headers = settings.getListAdapter();
        // Exactly two headers, in the order that open() relies on for its positions.
        assertEquals(2, headers.getCount());
        assertEquals("About", ((PreferenceActivity.Header) headers.getItem(0)).getTitle(settings.getResources()).toString());
        assertEquals("Feedback", ((PreferenceActivity.Header) headers.getItem(1)).getTitle(settings.getResources()).toString());
    }

    @Test
    public void aboutOpensHelpWebsiteLicenceAndShowsTheVersion() throws Exception {
        PreferenceFragment about = open(AboutFragment.class);
        ShadowActivity shadow = shadowOf(about.getActivity());
        assertEquals("Help", about.findPreference("pref_help").getTitle().toString());
        assertEquals(app.prefHelpSummary, about.findPreference("pref_help").getSummary().toString());
        assertEquals("Current version 1.0", about.findPreference("pref_version").getSummary().toString());

        click(about, "pref_help");
        assertEquals(app.companyHelpUrl, shadow.getNextStartedActivity().getDataString());
        click(about, "pref_website");
        assertEquals(app.companyWebsiteUrl, shadow.getNextStartedActivity().getDataString());
        click(about, "pref_license");
        // The licence is shown in a dialog, not in a started activity.
        AlertDialog licence = Device.dialog();
        assertEquals(app.appLicenceDetail, ((TextView) licence.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aboutVersionOfflineShowsTheNoNetworkSnackbar() throws Exception {
        PreferenceFragment about = open(AboutFragment.class);
        // Connectivity goes off only after the screen is open, so only the check that the click
        // starts sees no network.
        Device.setConnected(false);
        click(about, "pref_version");
        assertEquals(about.getString(R.string.no_network_msg), Device.snackbar(about.getActivity()));
    }

    @Test
    public void feedbackRatesMailsAndShares() throws Exception {
        PreferenceFragment feedback = open(FeedbackFragment.class);
        ShadowActivity shadow = shadowOf(feedback.getActivity());
        assertEquals(app.prefSendFeedbackSummary, feedback.findPreference("pref_send_feedback").getSummary().toString());

        click(feedback, "pref_rate_and_review");
        assertEquals(app.appPlayStoreUrl, shadow.getNextStartedActivity().getDataString());

        click(feedback, "pref_send_feedback");
        // Mail goes through a chooser; the send intent is wrapped under EXTRA_INTENT of the
        // started intent.
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {app.sendFeedbackToCompanyMail}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.sendFeedbackToCompanyText, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The expected body is rebuilt with the same helper for version 1.0.
        assertEquals(new SettingUtility().creatMsgBuilder("1.0").toString(), mail.getStringExtra(Intent.EXTRA_TEXT));

        click(feedback, "pref_bug_report");
        mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.bugReportToCompanyMailText, mail.getStringExtra(Intent.EXTRA_SUBJECT));

        click(feedback, "pref_social_share");
        // Uses the share list from FooterTest; picking entry 4 is expected to start a send.
        FooterTest.choose(FooterTest.shareList(), 4);
        assertEquals(Intent.ACTION_SEND, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void mailBodyCarriesVersionModelManufacturerAndOs() {
        String body = new SettingUtility().creatMsgBuilder("2.3").toString();
        // Layout: the team line, four newlines and a dashed separator, then one Name:value line
        // each for version, model, manufacturer and OS, for example "Version:2.3".
        assertTrue(body.startsWith(app.appDeveloperTeam + "\n\n\n\n----\n"));
        assertTrue(body.endsWith("Version:2.3\nModel:" + Build.MODEL + "\nManufacturer:" + Build.MANUFACTURER
                + "\nOS:" + Build.VERSION.RELEASE));
    }
}
