/*
 * Test helpers that set up the emulated device and read back UI state for the Robolectric tests:
 * they install packages, toggle connectivity and SIM state, route HTTP to a local CompanyServer,
 * launch MainActivity from the manifest, and pump the main looper. snackbar() and dialog() idle
 * first, because clicks and launches post work that only runs when the looper is drained.
 */
package sydaNor.digitalLocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import example.company.CompanyServer;
import sydaNor.digitalLocker.activities.MainActivity;

/** Plays the device for the tests through Robolectric's shadows. */
final class Device {

    private Device() {
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the company server stand-in and points the JVM's HTTP proxy at it. */
    static CompanyServer server(String latestVersion) throws Exception {
        CompanyServer server = new CompanyServer(0, latestVersion);
        proxyTo(server.port());
        return server;
    }

    static void proxyTo(int port) {
        // Only the http.* proxy properties are set, so plain HTTP connections made through
        // HttpURLConnection go to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow PackageManager so lookups for it succeed, e.g. the
        // store and share checks in FooterTest.
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported as connected or disconnected, mobile data is removed, and the active
        // network is null when offline, so the per-type and active-network queries agree.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }

    static void setSimReady(boolean ready) {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(ready ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
    }

    /** Starts the app as the launcher does: its MAIN/LAUNCHER activity, with the push service installed. */
    static ActivityController<MainActivity> launch() throws Exception {
        install("com.google.android.gsf");
        // The class name is read from the launch intent's component and loaded by reflection; the
        // unchecked cast assumes it is MainActivity or a subclass.
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        @SuppressWarnings("unchecked")
        Class<MainActivity> activity = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, then the looper is drained
        // so posted startup work finishes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(activity, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, running the main looper, until a background task has posted what the test expects. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times at 25 ms, about ten seconds, and returns without failing on
        // timeout, leaving the caller's assertion to catch it.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    /** The text of the latest snackbar shown in the activity's window, or null. */
    static String snackbar(Activity activity) {
        idle();
        // Advancing the looper clock by two seconds runs posts delayed up to that long before the
        // view tree is searched.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<TextView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        // The last match found in depth-first order is returned.
        return found.isEmpty() ? null : found.get(found.size() - 1).getText().toString();
    }

    private static void collect(View view, List<TextView> found) {
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The v7 AlertDialog shown last. */
    static AlertDialog dialog() {
        idle();
        // ShadowDialog tracks the newest dialog of any kind; the cast assumes it is the support
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** GCMIntentService keeps the last payload in static fields by design. */
    static void resetPushMessage() {
        // Clearing these static fields keeps one test's push payload from reaching the next.
        GCMIntentService.msgCode = "";
        GCMIntentService.notificationMsg = null;
        GCMIntentService.dialogTitle = null;
        GCMIntentService.packageName = null;
    }
}
