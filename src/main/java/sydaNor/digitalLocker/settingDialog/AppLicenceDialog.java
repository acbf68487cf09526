package sydaNor.digitalLocker.settingDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import sydaNor.digitalLocker.R;
import sydaNor.digitalLocker.app.MyApplication;

/**
 * This class is used for showing license of app*/
public class AppLicenceDialog {

    /**
     * Declare a AlertDialog instance as private
     * */
    private AlertDialog appLicenceDialog;

    /**
     * public Constructor*/
    public AppLicenceDialog() {
        Log.d(getClass().getName(),"AppLicenceDialog constructor");
    }

    /**
     * Method for creating AlertDialog that contain license key-agreement
     * used from other fragment's*/
    public void createAppLicenceDialog(Activity context,String title,String msg){
        // Each call builds and shows a new dialog and replaces the stored reference. Opening and
        // pressing OK are both sent as tracking events; OK does nothing else, and the dialog
        // closes on that press.
        Log.d(getClass().getName(),"createAppLicenceDialog");
        MyApplication.getInstance().trackEvent(getClass().getName(),"open createAppLicenceDialog","");
        appLicenceDialog=new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        MyApplication.getInstance().trackEvent(getClass().getName(),"setPositiveButton createAppLicenceDialog","");
                    }
                }).create();
        appLicenceDialog.show();
    }
}
