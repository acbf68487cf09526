/*
 * Device and app helpers for Android: SIM and network state, installed-package checks, a direct
 * share into one app, screen measurements, dp scaling, and a blocking HTTP version check against
 * the address in AppUtility. The methods keep no state of their own, so instances are
 * interchangeable. Lookup failures are sent to MyApplication.getInstance().trackException and
 * logged, then turned into a default result (false, an empty string, or -1) rather than thrown.
 * VersionCheck builds its request body with getQuery, and openInstalledApp relies on
 * isAppInstalled, which ShareUtils reaches through it.
 */
package sydaNor.digitalLocker.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

import sydaNor.digitalLocker.app.MyApplication;

public class Utility {

    public Utility() {
        Log.d(getClass().getName(), "Utility constructor");
    }

    /**
     * Only SIM_STATE_READY counts as present. Absent, network-locked, PIN or PUK required,
     * unknown, and any state not listed all leave false, so a locked card reads as no SIM.
     */
    public boolean isSimExists(Context ctx) {
        Log.d(getClass().getName(), "isSimExists");
        final TelephonyManager telephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        boolean simExists = false;
        switch (telephonyMgr.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                break;
            case TelephonyManager.SIM_STATE_READY:
                simExists = true;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                break;
        }
        return simExists;

    }

    /**
     * Sends socialShareText plus the store link to packageName alone, because setPackage limits
     * resolution to that one app. Returns true only when the app is installed and startActivity
     * did not throw, for instance when the app has no text/plain share target.
     */
    public boolean openInstalledApp(Context ctx, String packageName) {
        Log.d(getClass().getName(), "openInstalledApp");
        boolean open = false;
        final AppUtility appUtilities = new AppUtility();
        // A missing package is already reported to exception tracking inside isAppInstalled before
        // this returns false.
        if (isAppInstalled(ctx, packageName)) {
            final Intent shareintent1 = new Intent(Intent.ACTION_SEND);
            shareintent1.setPackage(packageName);
            shareintent1.setType("text/plain");
            String text = appUtilities.socialShareText;
            final String linkUrl = "<a href=www.google.com>"
                    + appUtilities.appPlayStoreUrl + "</a>";
            shareintent1.putExtra(Intent.EXTRA_TEXT, text + "\n"
                    + Html.fromHtml(linkUrl));
            try {
                ctx.startActivity(shareintent1);
                open = true;
            } catch (final Exception e) {
                MyApplication.getInstance().trackException(e);
                Log.e(getClass().getName(), "" + e.getLocalizedMessage());
            }
        }
        return open;

    }

    /**
     * Only wifi and mobile are checked, and each must be both available and connected. A null
     * NetworkInfo, as on a device without that radio, counts as down, so any other connection type
     * returns false.
     */
    public boolean isConnected(Context ctx) {
        Log.d(getClass().getName(), "isConnected");
        final ConnectivityManager connMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifi = connMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final NetworkInfo mobile = connMgr
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
            return true;
        } else if (mobile != null && mobile.isAvailable()
                && mobile.isConnected()) {
            return true;
        }

        return false;

    }

    /**
     * Relies on getApplicationInfo throwing NameNotFoundException for an absent package, which
     * yields false. Every such miss is also sent to trackException, so plain not-installed checks
     * appear there too.
     */
    public boolean isAppInstalled(Context ctx, String packagename) {
        Log.d(getClass().getName(), "isAppInstalled");

        boolean installed = false;
        try {
            final ApplicationInfo info = ctx.getPackageManager()
                    .getApplicationInfo(packagename,
                            PackageManager.GET_META_DATA);
            if (info != null) {
                installed = true;
            }
        } catch (final PackageManager.NameNotFoundException ex) {
            MyApplication.getInstance().trackException(ex);
            Log.e(getClass().getName(), "" + ex.getLocalizedMessage());
        }
        return installed;
    }

    /**
     * Milliseconds since the Unix epoch; the Calendar's time zone does not change this value, so
     * it matches System.currentTimeMillis() at the moment of the call.
     */
    public long convertCurrenDateTimeMillis() {
        Log.d(getClass().getName(), "convertCurrenDateTimeMillis called");
        final Calendar currentDate = Calendar.getInstance();
        final long dateTimeStamp = currentDate.getTimeInMillis();
        return dateTimeStamp;

    }

    /**
     * Does network I/O on the calling thread, so call it off the main thread; there the platform
     * throws and the catch returns the failure result. Returns a two-element list. Index 0 is an
     * Integer: 0 when the server code is 101, 1 for any other code, -1 on any failure. Index 1 is
     * the server's msg or null.
     */
    public ArrayList<Object> VersionCheck(Context ctx) {
        Log.d(getClass().getName(), "VersionCheck called");
        int result;
        int statusupdate = -1;

        String responseMsg = null;
        String response = "";
        HttpURLConnection connection = null;
        OutputStream os = null;
        BufferedWriter writer = null;
        try {

            final AppUtility appUtility = new AppUtility();

            final URL url = new URL(appUtility.appVersionCheckUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            // Enabling output makes HttpURLConnection send a POST carrying the form-encoded
            // version and package name.
            connection.setDoOutput(true);

            ContentValues values = new ContentValues();
            values.put(
                    "version",
                    ctx.getPackageManager().getPackageInfo(
                            ctx.getPackageName(), 0).versionName);
            values.put("appcode", ctx.getPackageName());
            // getOutputStream opens the connection itself, so the later connect() adds nothing.
            // The body must be written and closed before getResponseCode sends the request and
            // reads the reply.
            os = connection.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getQuery(values));
            writer.flush();
            writer.close();
            os.close();

            connection.connect();
            int statusCode = connection.getResponseCode();

            // Lines are joined without separators, which JSON tolerates. A non-200 status leaves
            // response empty, and new JSONObject on an empty string throws, so that case ends in
            // the catch with status -1.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                br.close();
            } else {
                response = "";
            }
            // The "result" field holds a JSON object with "msg" and "code"
            JSONObject jOb = new JSONObject(response);
            final String responsedata = jOb.getString("result");

            // getString turns a nested object into its JSON text, so result parses here whether it
            // arrives as an embedded object or as a string holding JSON. For example, result {msg:
            // ok, code: 101} gives the list [0, ok].
            JSONObject jOb2 = new JSONObject(responsedata);
            // msg is stored before code is read, so if code is missing the list carries this msg
            // together with status -1.
            responseMsg = jOb2.getString("msg");
            final String responseCode = jOb2.getString("code");

            // Compared as text, so a numeric 101 in the JSON also matches, because getString
            // renders it as 101.
            if (responseCode.equals("101")) {
                result = 0;
            } else {
                result = 1;
            }
            statusupdate = result;

        } catch (final Exception e) {
            MyApplication.getInstance().trackException(e);
            Log.i("Exception ", e.toString());
        } finally {
            // Runs on success and failure alike, and is skipped only when openConnection was never
            // reached.
            if (connection != null) {
                connection.disconnect();
            }
        }

        final ArrayList<Object> updateCheckList = new ArrayList<Object>();
        updateCheckList.add(statusupdate);
        updateCheckList.add(responseMsg);
        return updateCheckList;

    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup throws.
     */
    public String findAppVersion(Activity act) {
        PackageInfo pInfo = null;
        try {
            pInfo = act.getPackageManager().getPackageInfo(
                    act.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            MyApplication.getInstance().trackException(e);
            Log.e(getClass().getName(), "" + e.getLocalizedMessage());
        }

        String version = "";
        if (pInfo != null) {
            version = pInfo.versionName;
        }
        return version;

    }

    /**
     * Returns the width the screen has in portrait: in landscape it reports the current height
     * instead, so a 1080x1920 phone gives 1080 either way. Any orientation other than portrait,
     * including undefined, takes the landscape branch.
     */
    public int calculateDeviceScreenWidth(Context ctx) {
        Log.d(getClass().getName(), "calculateDeviceScreenWidth");
        int widthScreen = 0;
        final WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        // Display.getSize exists only from API level 13. Older releases use getWidth and getHeight
        // with the same orientation swap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            final Point size = new Point();
            display.getSize(size);
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                widthScreen = size.x;
            } else {
                widthScreen = size.y;
            }

        } else {
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                widthScreen = screenWidth;
            } else {
                widthScreen = screenHeight;
            }
        }

        return widthScreen;

    }

    /**
     * Mirror of the width method that returns the portrait height, so the same 1080x1920 phone
     * gives 1920 in both orientations.
     */
    public int calculateDeviceScreenHeight(Context ctx) {
        Log.d(getClass().getName(), "calculateDeviceScreenWidth");
        int heightScreen = 0;
        final WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            final Point size = new Point();
            display.getSize(size);
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                heightScreen = size.y;
            } else {
                heightScreen = size.x;
            }

        } else {
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                heightScreen = screenHeight;
            } else {
                heightScreen = screenWidth;
            }
        }

        return heightScreen;

    }

    public boolean isTabletOrNot(Context ctx) {
        Log.d(getClass().getName(), "isTabletOrNot");
        // The masked size values rise from small through normal and large to xlarge, so this is
        // true for large and xlarge and false for undefined (0), small and normal.
        return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    }

    // add parameters in the request

    public String getQuery(ContentValues values)
            throws UnsupportedEncodingException {
        // Produces form-encoded text: each key and value is URL-encoded as UTF-8, and pairs are
        // joined by &. For example, version 1.0 beta and appcode a.b give
        // version=1.0+beta&appcode=a.b, though pair order follows the ContentValues iteration. An
        // empty set gives an empty string, and a null value throws at toString.
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, Object> pair : values.valueSet()) {
            // The flag puts & only between pairs, never before the first.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue().toString(),
                    "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Scales the argument by display density. Adding 0.5 before the int cast rounds to nearest for
     * non-negative input: 10 at density 2.75 gives 27.5 + 0.5 = 28.0, cast to 28.
     */
    public int getDipsFromPixel(Activity act, float pixels) {
        // Get the screen's density scale
        final float scale = act.getResources().getDisplayMetrics().density;

        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

}
