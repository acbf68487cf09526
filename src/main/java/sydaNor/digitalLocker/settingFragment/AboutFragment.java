/*
 * Builds the About settings screen from the about_pref resource and sends clicks on its four
 * preferences to a help page, a website, a licence dialog or a background version check. onCreate
 * must run first, because it creates the utilities, stores the activity as context and registers
 * this fragment as the one click listener. onPreferenceClick then picks an action by preference
 * key. For the version check it runs VersionCheck on a new thread and posts the result back to the
 * UI thread as an update dialog or a snackbar. A screen view is tracked on each resume.
 */
package sydaNor.digitalLocker.settingFragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.MenuItem;

import java.util.ArrayList;

import sydaNor.digitalLocker.R;
import sydaNor.digitalLocker.app.MyApplication;
import sydaNor.digitalLocker.dialog.UpdateDialog;
import sydaNor.digitalLocker.settingDialog.AppLicenceDialog;
import sydaNor.digitalLocker.utils.AppUtility;
import sydaNor.digitalLocker.utils.Utility;

/**
 * This Fragment shows the about settings of the app:
 * help, website, licence and version check.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AboutFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * Declare instance of Context and AppUtility and Utility as private*/
    private Context context;
    private AppUtility appUtility;
    private Utility utility;
    /**
     * Filled in onCreate from findAppVersion and shown in the version preference's summary.
     */
    private String versionName;

    /**
     * private Thread*/
    private Thread threadUpdateCheck;

    /**
     * Default onCreate method of Fragment*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Add preferences in this fragment*/
        addPreferencesFromResource(R.xml.about_pref);

        // Lets this fragment receive onOptionsItemSelected calls, which it passes straight to the
        // superclass.
        setHasOptionsMenu(true);

        /**
         * Set title of action bar */
        getActivity().setTitle("About");

        /**
         * Set instance to AppUtility class*/
        appUtility = new AppUtility();
        utility = new Utility();
        // The worker thread reads this for VersionCheck, the update dialog and snackbar strings.
        context = getActivity();

        /**
         * Store instance of preferences of this fragment in a Preference Object*/
        Preference prefHelp = findPreference("pref_help");
        // findPreference returns null for a key that about_pref lacks, so each of these four keys
        // must exist there or the listener calls below throw.
        Preference prefVersion = findPreference("pref_version");
        Preference prefLicence = findPreference("pref_license");
        Preference prefWebsite = findPreference("pref_website");

        /**
         * If you click on the preference you might want to respond to this click event.
         * For doing so you should register an OnPreferenceClickListener
         * to that Preference instance.
         * */
        prefHelp.setOnPreferenceClickListener(this);
        // One listener serves all four preferences, and onPreferenceClick tells them apart by key.
        prefVersion.setOnPreferenceClickListener(this);
        prefLicence.setOnPreferenceClickListener(this);
        prefWebsite.setOnPreferenceClickListener(this);

        /** find current application version name*/
        versionName=utility.findAppVersion(getActivity());

        /**
         * set summary for every preference */
        prefHelp.setSummary(appUtility.prefHelpSummary);
        prefWebsite.setSummary(appUtility.prefVisitWebsiteSummary);
        prefLicence.setSummary(appUtility.prefLicenceSummary);

        /** show current app version name*/
        prefVersion.setSummary("Current version "+versionName);
    }

    /**
     * Default onResume method of Fragment*/
    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to analytics each time it returns to the foreground, not only on
        // first creation.
        MyApplication.getInstance().trackScreenView("About Fragment");
    }

    /**
     * Default Listener of Preference*/
    @Override
    public boolean onPreferenceClick(Preference preference) {

            // The key checks are separate ifs, but the keys differ, so at most one branch matches
            // and an unknown key does nothing.
            if (preference.getKey().equals("pref_help")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appUtility.companyHelpUrl));
                startActivity(i);
            }

            if (preference.getKey().equals("pref_website")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appUtility.companyWebsiteUrl));
                startActivity(i);
            }

            if (preference.getKey().equals("pref_license")) {
                AppLicenceDialog appLicenceDialog=new AppLicenceDialog();
                // The title comes from resources and the body from appUtility.appLicenceDetail. A
                // new dialog object is built on each click.
                appLicenceDialog.createAppLicenceDialog(getActivity(),getString(R.string.dialog_title_licence),appUtility.appLicenceDetail);
            }
            // Each click builds a fresh thread, since a Thread can be started only once.
            if (preference.getKey().equals("pref_version")) {

                /**
                 * run a thread to check latest version code of app in backend*/
              threadUpdateCheck=new Thread(new Runnable() {

                   // Filled on the worker thread and read by the posted UI runnables. Element 0 is
                   // an Integer status, and element 1 is read as a String only when the status is
                   // 0.
                   ArrayList<Object> versionCheckList ;

                  @Override
                  public void run() {
                      try {
                          versionCheckList=utility.VersionCheck(context);
                          // Status 0 shows the update dialog, 1 the up-to-date snackbar and -1 the
                          // failure snackbar, and any other code shows nothing. For example, a
                          // list starting with 1 fails this test, passes the next one and posts
                          // the up-to-date message. Each branch also requires that the thread is
                          // not interrupted.
                          if((Integer) versionCheckList.get(0) == 0 && !Thread.currentThread().isInterrupted()){
                              // The dialog and snackbars must be shown on the UI thread, so the
                              // result is posted through runOnUiThread.
                              getActivity().runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      UpdateDialog updateDialog=new UpdateDialog(context,(String) versionCheckList.get(1));
                                      updateDialog.creatFileUpdateDialog();
                                  }
                              });
                          }else {
                              if ( (Integer) versionCheckList.get(0)==1 && !Thread.currentThread().isInterrupted()) {
                                  getActivity().runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          showSnackbar(context.getResources().getString(R.string.toast_app_upto_date));
                                      }
                                  });
                              }else {
                                  if ((Integer) versionCheckList.get(0) == -1 && !Thread.currentThread().isInterrupted()){
                                      getActivity().runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {
                                              showSnackbar(context.getResources().getString(R.string.toast_operation_failed));
                                          }
                                      });
                                  }
                              }
                          }
                      } catch (Exception e) {
                          // Any failure here, such as an empty list, a status that is not an
                          // Integer or a null activity, is sent to analytics and logged. The user
                          // sees no message.
                          MyApplication.getInstance().trackException(e);
                          Log.e("VersionCheck", "" + e.getLocalizedMessage());
                          // run returns right after this, so it only sets the interrupted flag on
                          // the ending thread.
                          Thread.currentThread().interrupt();
                      }
                  }
              });
                // The thread starts only when a network is connected. Otherwise the no-network
                // snackbar shows at once and the built thread is never started.
                if(utility.isConnected(context)) {
                    threadUpdateCheck.start();
                }else {
                    showSnackbar(context.getResources().getString(R.string.no_network_msg));
                }
            }
        // Returns true for every key, which marks the click as handled.
        return true;
    }

    /**
     * Method for showing snackbar msg easily
     * */
    private void showSnackbar(String message)
    {
        // getView() is the anchor the snackbar attaches to, so this needs the fragment's view to
        // exist.
        Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Default method of Fragment*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Adds no handling of its own, so every menu item goes to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
