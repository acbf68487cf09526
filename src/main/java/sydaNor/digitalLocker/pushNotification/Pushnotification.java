package sydaNor.digitalLocker.pushNotification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import sydaNor.digitalLocker.utils.AppUtility;
import sydaNor.digitalLocker.utils.Utility;

/**
 * This class is used for checking push notification, if already registered or not
 * if not then register for push notification */
public class Pushnotification {

    /**
     * Store activity instance in a private variable */
    private Activity context;

    /**
     * Declare object of Utility class */
    private Utility utility;

    /**
     * Declare private SharedPreferences variable */
    private SharedPreferences appPrefs;

    private long updatedDateTime;

    public AsyncTask<Void, Void, Void> mRegisterTask;

    private Thread deviceDetailsUpdateThread;

    /**
     * Constructor storing the activity and loading the app preferences
     * */
    public Pushnotification(Activity context) {
        Log.d(getClass().getName(),"constructor called");
        this.context = context;
        utility = new Utility();
        appPrefs = context.getSharedPreferences("appPreferences", Context.MODE_PRIVATE);

    }

    /**
     * Create a broadcast receiver to receive push notification when app is in open-mode*
     * */
    public final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(getClass().getName(),"onReceive called");
            // Wakes the device only for the length of this call; acquire and release are paired
            // here, and the intent's contents are not read.
            WakeLocker.acquire(context.getApplicationContext());

            Log.d("New Message:", "message");

            /** Releasing Wake Lock **/
            WakeLocker.release();
        }
    };

    /**
     * Method for checking whether device is already registered with PUSH NOTIFICATION
     * register if not registered (using GCMRegistrar class)*/
    public void checkForPushnotification(){
        Log.d(getClass().getName(),"checkForPushnotification called");
        final AppUtility appUtility = new AppUtility();

        // Registration is tried only while connected, and only when both the server url and the
        // sender id are non-null and non-empty. Otherwise nothing is registered and no receiver is
        // added.
        if(utility.isConnected(context)){

            /** Make sure the device has the proper dependencies **/
            if(appUtility.SERVER_URL != null && AppUtility.SENDER_ID != null
                    && appUtility.SERVER_URL.length() != 0 && AppUtility.SENDER_ID.length() != 0) {
                // The device and manifest checks come before any registration, so a setup that
                // cannot use GCM stops here first.
                GCMRegistrar.checkDevice(context);
                GCMRegistrar.checkManifest(context);

                // Each call that passes the checks registers the receiver with this activity as
                // its context.
                context.registerReceiver(mHandleMessageReceiver,new IntentFilter(appUtility.DISPLAY_MESSAGE_ACTION));

            /** Get Registration ID from gcm server **/
                String regId = GCMRegistrar.getRegistrationId(context);

            /** Checks if Registration ID is present or not **/
                if (regId.equals("")) {

                /** Registration ID is not present, register now with GCM **/
                    GCMRegistrar.register(context.getApplicationContext(), AppUtility.SENDER_ID);
                    Log.e(getClass().getName(), "device registered with GCM");
                } 
            }
        }
    }
}
