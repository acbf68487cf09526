/*
 * Stand-in for GCMBroadcastReceiver of Google's old push client library (com.google.android.gcm),
 * which no registry serves. The app's manifest declares it for the push service's broadcasts
 * (registration answers and messages); it starts the app's GCMIntentService with each of them.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setClassName(context, context.getPackageName() + ".GCMIntentService"));
    }
}
