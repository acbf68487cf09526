/*
 * Builds the fixed body of a support message. It starts with the AppUtility greeting, then four
 * line breaks and a ---- separator, then one labelled line each for the given version and the
 * device model, manufacturer and OS release read from android.os.Build.
 */
package sydaNor.digitalLocker.settingUtils;

import android.os.Build;
import android.util.Log;

import sydaNor.digitalLocker.utils.AppUtility;

public class SettingUtility {

    public SettingUtility() {
        Log.d(getClass().getName(), "SettingUtility");
    }

    /**
     * Labels and values are joined with no space, so version 2.1 gives the line Version:2.1, and a
     * null VERSION appears as the text null. The last line has no trailing newline.
     */
    public StringBuilder creatMsgBuilder(String VERSION) {
        Log.d(getClass().getName(), "creatMsgBuilder");

        AppUtility appUtility = new AppUtility();

        final StringBuilder msgBilder = new StringBuilder();

        msgBilder.append(appUtility.appDeveloperTeam);
        msgBilder.append("\n");
        msgBilder.append("\n");
        msgBilder.append("\n");
        msgBilder.append("\n");
        msgBilder.append("----");
        msgBilder.append("\n");
        msgBilder.append("Version:").append(VERSION);
        msgBilder.append("\n");
        msgBilder.append("Model:").append(android.os.Build.MODEL);
        msgBilder.append("\n");
        msgBilder.append("Manufacturer:").append(android.os.Build.MANUFACTURER);
        msgBilder.append("\n");
        msgBilder.append("OS:").append(android.os.Build.VERSION.RELEASE);

        return msgBilder;
    }

}
