/*
 * Exercises the version check, run at launch and from About's version entry, against a
 * CompanyServer that reports a chosen latest version. The answer arrives asynchronously, so
 * awaitDialog and awaitSnackbar wait through Device.await until the dialog or the expected
 * snackbar text appears. tearDown stops whichever server a test stored.
 */
package sydaNor.digitalLocker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import example.company.CompanyServer;
import sydaNor.digitalLocker.activities.MainActivity;
import sydaNor.digitalLocker.settingFragment.AboutFragment;
import sydaNor.digitalLocker.utils.AppUtility;

/** The version check against the company server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    /**
     * The first sentence is the msg CompanyServer sends for latest version 2.0; the rest is text
     * that the dialog adds after it.
     */
    private static final String NEWER = "Version 2.0 of the app is available.\n\nPlease update it from Google play store";

    private CompanyServer server;

    @After
    public void tearDown() {
        // Null when a test stored no server, as in aboutVersionSaysFailedWhenNoServerAnswers.
        if (server != null) {
            server.stop();
        }
    }

    private static AlertDialog awaitDialog() throws InterruptedException {
        Device.await(() -> ShadowDialog.getLatestDialog() != null);
        return Device.dialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String awaitSnackbar(PreferenceFragment screen, String expected) throws InterruptedException {
        String[] seen = new String[1];
        // A lambda may capture only effectively final locals, so each text read goes into the
        // one-element array. The wait ends once it equals the expected text, and that last value
        // is returned.
        Device.await(() -> expected.equals(seen[0] = Device.snackbar(screen.getActivity())));
        return seen[0];
    }

    @Test
    public void startWithANewerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        server = Device.server("2.0");
        MainActivity activity = Device.launch().get();
        AlertDialog dialog = awaitDialog();
        assertEquals(NEWER, message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(new AppUtility().appPlayStoreUrl, store.getDataString());
    }

    @Test
    public void aboutVersionShowsTheUpdateDialogWhenTheServerHasANewerOne() throws Exception {
        PreferenceFragment about = SettingsTest.open(AboutFragment.class);
        // open() has already set up a 1.0 server for the launch; this 2.0 server is the one the
        // click's check is meant to reach.
        server = Device.server("2.0");
        SettingsTest.click(about, "pref_version");
        assertEquals(NEWER, message(awaitDialog()));
    }

    @Test
    public void aboutVersionSaysUpToDateWhenTheVersionsMatch() throws Exception {
        PreferenceFragment about = SettingsTest.open(AboutFragment.class);
        server = Device.server("1.0");
        SettingsTest.click(about, "pref_version");
        String expected = about.getString(R.string.toast_app_upto_date);
        assertEquals(expected, awaitSnackbar(about, expected));
    }

    @Test
    public void aboutVersionSaysFailedWhenNoServerAnswers() throws Exception {
        PreferenceFragment about = SettingsTest.open(AboutFragment.class);
        // Port 0 binds any free port, and the socket closes at the end of the block, so the proxy
        // points at a port with no listener and the check fails to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            Device.proxyTo(free.getLocalPort());
        }
        SettingsTest.click(about, "pref_version");
        String expected = about.getString(R.string.toast_operation_failed);
        assertEquals(expected, awaitSnackbar(about, expected));
    }
}
