/*
 * Drives the app's push handling under Robolectric: deliver() hands a push-service intent to the
 * app as a broadcast, picks up the service start the receiver asks for, builds that IntentService
 * once per test and runs the intent on its worker looper. The tests then read back the
 * notification, the preferences and the log lines the handling leaves. setUp gets a CompanyServer
 * from Device.server and tearDown stops it, and Device.resetPushMessage is called on both sides.
 * Message payloads are pipe-separated strings led by a numeric code that picks how the app posts
 * the message and later acts on it.
 */
package sydaNor.digitalLocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.util.Map;

import example.company.CompanyServer;
import sydaNor.digitalLocker.activities.MainActivity;
import sydaNor.digitalLocker.utils.AppUtility;

/** Push registration and push messages; the tests play the push service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Receives the device registration the app posts;
     * startRegistersAndTheIdReachesTheCompanyServer reads it back through registrations().
     */
    private CompanyServer server;
    /**
     * Null at the start of each test, because JUnit makes a new PushTest per test. It is built on
     * the first delivery and reused after that, so one service instance and its worker looper
     * handle every intent in a test.
     */
    private ServiceController<IntentService> service;
    /**
     * Incremented before each startCommand, so every start in a test carries a distinct id,
     * beginning at 1.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        server = Device.server("1.0");
        Device.resetPushMessage();
    }

    @After
    public void tearDown() {
        server.stop();
        Device.resetPushMessage();
    }

    /**
     * The push service broadcasts an intent to the app; its receiver asks for a start of the service,
     * which runs as Android would run it, handling the intent on its worker thread.
     */
    @SuppressWarnings("unchecked")
    private void deliver(Intent intent) throws Exception {
        // Clears earlier starts, so that getNextStartedService below returns the start this
        // broadcast causes and not one left by launch or by an earlier delivery.
        shadowOf(Device.context()).clearStartedServices();
        // addCategory changes the intent in place and returns it; the category added is the app's
        // package name.
        Device.context().sendBroadcast(intent.addCategory(Device.context().getPackageName()));
        Device.idle();
        Intent started = shadowOf(Device.context()).getNextStartedService();
        if (service == null) {
            // The class is looked up from the component of the recorded start, so the test follows
            // whichever service class the receiver targets. create() runs onCreate, which for an
            // IntentService starts its worker thread.
            service = Robolectric.buildService((Class<IntentService>) Class.forName(started.getComponent().getClassName())).create();
        }
        // onStartCommand of an IntentService queues the intent on the worker's handler instead of
        // handling it at once.
        service.withIntent(started).startCommand(0, ++startId);
        // IntentService keeps its worker looper in the private field mServiceLooper and has no
        // public getter for it, hence the reflection.
        Field looper = IntentService.class.getDeclaredField("mServiceLooper");
        looper.setAccessible(true);
        // Idling the worker looper runs the queued onHandleIntent, so handling has finished when
        // deliver returns.
        shadowOf((Looper) looper.get(service.get())).idle();
    }

    /**
     * The app reads the payload from the extra "price", for example "100|Your documents are
     * ready".
     */
    private void message(String payload) throws Exception {
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("price", payload));
    }

    /**
     * The extra's name picks the branch: registration_id stores a new id, unregistered clears it,
     * and error reports a failure.
     */
    private static Intent registration(String extra, String value) {
        return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(extra, value);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) Device.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification shown, or null; it is then cleared for the next message. */
    private static Notification shown() {
        // Only id 0 is read, so a notification posted under any other id would come back as null
        // here.
        Notification notification = shadowOf(notifications()).getNotification(0);
        // Empties the list, so a later shown() call cannot return this notification again.
        notifications().cancelAll();
        return notification;
    }

    private static boolean onServer() {
        // Reads the flag straight from the "com.google.android.gcm" preferences; it is false when
        // it was never set.
        return Device.context().getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getBoolean("onServer", false);
    }

    @Test
    public void startRegistersAndTheIdReachesTheCompanyServer() throws Exception {
        // The start is read without clearing first, so the registration request must be the first
        // service start that launch makes.
        Device.launch();
        Intent request = shadowOf(Device.context()).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
        assertEquals(AppUtility.SENDER_ID, request.getStringExtra("sender"));

        // The server's record is read right after deliver returns, so the app's post has to be
        // complete by the time the worker finishes with the intent.
        deliver(registration("registration_id", "reg-7"));
        assertEquals("reg-7", GCMRegistrar.getRegistrationId(Device.context()));
        Map<String, String> record = server.registrations().get(0);
        assertEquals("reg-7", record.get("regId"));
        assertEquals(new AppUtility().appPackage, record.get("appcode"));
        assertEquals("1.0", record.get("version"));
        assertTrue(onServer());

        deliver(registration("unregistered", new AppUtility().appPackage));
        assertFalse(onServer());
        // The empty string is also what getRegistrationId returns when nothing is stored.
        assertEquals("", GCMRegistrar.getRegistrationId(Device.context()));
    }

    @Test
    public void errorAnswersReachOnErrorOrOnRecoverableError() throws Exception {
        // SERVICE_NOT_AVAILABLE is the one error routed to onRecoverableError; any other error,
        // ACCOUNT_MISSING here, goes to onError.
        deliver(registration("error", "SERVICE_NOT_AVAILABLE"));
        deliver(registration("error", "ACCOUNT_MISSING"));
        assertEquals("Push service recoverable error: SERVICE_NOT_AVAILABLE", ShadowLog.getLogsForTag("onRecoverableError").get(0).msg);
        assertEquals("Push service error: ACCOUNT_MISSING", ShadowLog.getLogsForTag("recevied_error").get(0).msg);
    }

    @Test
    public void aMessagePostsItsNotification() throws Exception {
        message("100|Your documents are ready");
        Notification notification = shown();
        assertEquals(Device.context().getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your documents are ready", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.drawable.app_logo, notification.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eachCodePostsByItsRules() throws Exception {
        // Code 112 posts nothing without a ready SIM and the named package installed, as
        // branchesThatPostNothing shows.
        Device.setSimReady(true);
        Device.install("com.whatsapp");
        // Codes 101 and 102 post only when the version differs from the app's and when the named
        // package is absent.
        String[] payloads = {"101|2.0|Update me", "102|com.example.notes|https://example.com/notes|Try notes",
                "103|Notes|https://example.com/notes|Try it", "104|New version", "105|m", "106|m", "107|m", "108|m",
                "109|m", "110|m", "111|m", "112|com.whatsapp|Open it", "113|Offer|Half price"};
        for (String payload : payloads) {
            message(payload);
            Notification notification = shown();
            assertNotNull(payload, notification);
            String[] fields = payload.split("\\|");
            assertEquals(fields[fields.length - 1], notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        }
        message("101|2.0|Update me");
        assertEquals(new AppUtility().appPlayStoreUrl, shadowOf(shown().contentIntent).getSavedIntent().getDataString());
        // For code 103, the second field replaces the app name as the title and the third field is
        // the tap URL.
        message("103|Scanner|https://example.org/scan|Try Scanner");
        Notification scanner = shown();
        assertEquals("Scanner", scanner.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("https://example.org/scan", shadowOf(scanner.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void branchesThatPostNothing() throws Exception {
        // shown() cancels after each check, so a post from one message cannot fail the check of
        // the next.
        message("999|Unknown code");
        assertNull(shown());
        // 1.0 is the app's own version, the one posted at registration, so code 101 stays silent.
        message("101|1.0|Same version");
        assertNull(shown());
        Device.install("com.example.notes");
        message("102|com.example.notes|https://example.com/notes|Installed already");
        assertNull(shown());
        // The two 112 messages test each condition on its own: first no SIM, then a package that
        // is not installed.
        Device.setSimReady(false);
        message("112|com.example.notes|No SIM");
        assertNull(shown());
        Device.setSimReady(true);
        message("112|com.example.absent|Not installed");
        assertNull(shown());
    }

    @Test
    public void deletedMessagesNoticePostsANotification() throws Exception {
        // This RECEIVE intent carries message_type deleted_messages, so no payload is parsed;
        // total_deleted "3" becomes the count in the text.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        assertEquals("The push service deleted 3 pending messages.",
                shown().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void openingTheAppRunsTheMessagesAction() throws Exception {
        Device.install("com.whatsapp");
        // Each entry pairs a code with an outcome. For codes up to 106 and for 113, the outcome is
        // the title of a dialog; for the others, it is the action of a started activity.
        String[] expected = {"105 Rate", "106 Share via", "107 " + Intent.ACTION_VIEW, "108 " + Intent.ACTION_VIEW,
                "109 " + Intent.ACTION_VIEW, "110 " + Intent.ACTION_CHOOSER, "111 " + Intent.ACTION_SEND,
                "112 " + Intent.ACTION_SEND, "113 Offer"};
        for (String code : expected) {
            // The limit of 2 keeps everything after the first space in one piece, for example "110
            // android.intent.action.CHOOSER".
            String[] parts = code.split(" ", 2);
            // Codes 112 and 113 need a package or a title field before the text, so every payload
            // ends in "Hello", which the snackbar must show.
            message(parts[0].equals("112") ? "112|com.whatsapp|Hello" : parts[0].equals("113") ? "113|Offer|Hello" : parts[0] + "|Hello");
            // The launch comes after the message has been handled, so the action runs at start
            // from the message received earlier.
            MainActivity activity = Device.launch().get();
            if (Integer.parseInt(parts[0]) <= 106 || parts[0].equals("113")) {
                AlertDialog dialog = Device.dialog();
                TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
                assertEquals(code, parts[1], title.getText().toString());
            } else {
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertEquals(code, parts[1], started.getAction());
                if (parts[0].equals("112")) {
                    assertEquals("com.whatsapp", started.getPackage());
                }
            }
            assertEquals("Hello", Device.snackbar(activity));
        }
    }

    @Test
    public void theOpenActivitysReceiverTakesAWakeLockForEachBroadcast() throws Exception {
        Device.launch();
        // Launching alone takes no wake lock.
        assertNull(ShadowPowerManager.getLatestWakeLock());
        Device.context().sendBroadcast(new Intent(new AppUtility().DISPLAY_MESSAGE_ACTION));
        Device.idle();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(lock);
        // The lock was taken for the broadcast but has been released by the time handling ends.
        assertFalse(lock.isHeld());
    }
}
