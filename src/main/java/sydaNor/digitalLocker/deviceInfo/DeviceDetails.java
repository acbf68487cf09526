package sydaNor.digitalLocker.deviceInfo;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import sydaNor.digitalLocker.app.MyApplication;
import sydaNor.digitalLocker.utils.AppUtility;
import sydaNor.digitalLocker.utils.Utility;

/**
 * Reports this device to the company server for push messages, and lists the installed apps.
 */
public class DeviceDetails {

    private Context context;
    private String registrationId;

    public DeviceDetails(Context context, String registrationId) {
        Log.d(getClass().getName(), "constructor called");
        this.context = context;
        this.registrationId = registrationId;
    }

    public DeviceDetails(Context context) {
        this(context, null);
    }

    /**
     * Posts the registration id with the device's model, manufacturer and OS version and the
     * app's package and version as a form body to SERVER_URL. Returns the HTTP status, or -1 on
     * any failure, which is tracked and logged.
     */
    public int getDeviceDetails() {
        Log.d(getClass().getName(), "getDeviceDetails called");
        int statusCode = -1;
        HttpURLConnection connection = null;
        try {
            final AppUtility appUtility = new AppUtility();
            ContentValues values = new ContentValues();
            values.put("regId", registrationId);
            values.put("model", Build.MODEL);
            values.put("manufacturer", Build.MANUFACTURER);
            values.put("osversion", Build.VERSION.RELEASE);
            values.put("appcode", context.getPackageName());
            values.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

            connection = (HttpURLConnection) new URL(appUtility.SERVER_URL).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(new Utility().getQuery(values));
            writer.flush();
            writer.close();
            os.close();
            statusCode = connection.getResponseCode();
        } catch (final Exception e) {
            MyApplication.getInstance().trackException(e);
            Log.i("Exception ", e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return statusCode;
    }

    /**
     * The package names of the apps installed on the device.
     */
    public List<String> getAppsFromDevice() {
        List<String> packages = new ArrayList<String>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            packages.add(info.packageName);
        }
        return packages;
    }
}
