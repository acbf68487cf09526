package sydaNor.digitalLocker.app;

import android.app.Application;
import android.util.Log;

/**
 * The app's Application. Its tracking calls stand in for the analytics service, which no build
 * here can reach: each screen view, event and exception is recorded to the Android log.
 */
public class MyApplication extends Application {

    private static final String TAG = "Analytics";

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void trackScreenView(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event: " + category + " / " + action + " / " + label);
    }

    public void trackException(Exception e) {
        Log.w(TAG, "exception: " + e, e);
    }
}
