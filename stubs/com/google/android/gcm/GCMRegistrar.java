/*
 * Stand-in for GCMRegistrar of Google's old push client library (com.google.android.gcm), which
 * no registry serves. Only the members that the app calls, written from its callers: it checks
 * the device and manifest, sends the registration request to the push service and keeps the
 * registration id and the "registered on server" mark in its own preferences.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.Arrays;

public final class GCMRegistrar {

    /** The package of the push service on the device. */
    private static final String GSF_PACKAGE = "com.google.android.gsf";
    private static final String INTENT_TO_GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTER";
    private static final String PERMISSION_GCM_RECEIVE = "com.google.android.c2dm.permission.RECEIVE";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Throws when the device has no push service. */
    public static void checkDevice(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
        }
    }

    /**
     * Throws when the manifest does not declare and use the app's C2D_MESSAGE permission, or does
     * not ask for the push-receive permission.
     */
    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get package info of " + context.getPackageName());
        }
        boolean declared = false;
        if (info.permissions != null) {
            for (PermissionInfo p : info.permissions) {
                declared |= permission.equals(p.name);
            }
        }
        String[] used = info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
        if (!declared || !Arrays.asList(used).contains(permission)) {
            throw new IllegalStateException("Application does not define and use permission " + permission);
        }
        if (!Arrays.asList(used).contains(PERMISSION_GCM_RECEIVE)) {
            throw new IllegalStateException("Application does not use permission " + PERMISSION_GCM_RECEIVE);
        }
    }

    /** Asks the push service for a registration id; its answer reaches GCMBaseIntentService. */
    public static void register(Context context, String... senderIds) {
        StringBuilder senders = new StringBuilder();
        for (String id : senderIds) {
            senders.append(senders.length() == 0 ? "" : ",").append(id);
        }
        Intent intent = new Intent(INTENT_TO_GCM_REGISTRATION);
        intent.setPackage(GSF_PACKAGE);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        intent.putExtra("sender", senders.toString());
        context.startService(intent);
    }

    /** The stored registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    /** Called when the app's activity ends; this stand-in holds no receiver or task to release. */
    public static void onDestroy(Context context) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
