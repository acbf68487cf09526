package sydaNor.digitalLocker.settingFragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.MenuItem;

import sydaNor.digitalLocker.R;
import sydaNor.digitalLocker.app.MyApplication;
import sydaNor.digitalLocker.dialog.SocialShareDialog;
import sydaNor.digitalLocker.settingUtils.SettingUtility;
import sydaNor.digitalLocker.utils.AppUtility;
import sydaNor.digitalLocker.utils.ShareUtils;
import sydaNor.digitalLocker.utils.Utility;

/**
 * This Fragment shows the feedback settings of the app:
 * rate and review, send feedback, bug report and social share.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FeedbackFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * Declare object of AppUtility and Utility class  as private*/
    private AppUtility appUtility;
    private Utility utility;
    private String versionName;


    /**
     * Default onCreate method of Fragment*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Add preferences in this fragment*/
        addPreferencesFromResource(R.xml.feedback_pref);

        setHasOptionsMenu(true);

        /**
         * Set title of action bar */
        getActivity().setTitle("Feedback");

        /**
         * Set instance to AppUtility class*/
        appUtility = new AppUtility();
        utility = new Utility();

        /**
         * Store instance of preferences of this fragment in a Preference Object*/
        final Preference prefRateNReview = findPreference("pref_rate_and_review");
        // Keys must match those in feedback_pref. A missing key gives null, and the listener calls
        // below would throw.
        final Preference prefSendFeedback = findPreference("pref_send_feedback");
        final Preference prefBugReport = findPreference("pref_bug_report");
        final Preference prefSocialShare = findPreference("pref_social_share");

        /**
         * If you click on the preference you might want to respond to this click event.
         * For doing so you should register an OnPreferenceClickListener
         * to that Preference instance.
         * */
        prefRateNReview.setOnPreferenceClickListener(this);
        prefSendFeedback.setOnPreferenceClickListener(this);
        prefBugReport.setOnPreferenceClickListener(this);
        prefSocialShare.setOnPreferenceClickListener(this);

        /**
         * Set preference summary*/
        prefRateNReview.setSummary(appUtility.prefRateAndReviewSummary);
        prefSendFeedback.setSummary(appUtility.prefSendFeedbackSummary);
        prefBugReport.setSummary(appUtility.prefBugReportSummary);
        prefSocialShare.setSummary(appUtility.prefSocialShareSummary);

        /** find current application version name*/
        versionName=utility.findAppVersion(getActivity());
    }

    /**
     * Default onResume method of Fragment*/
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Feedback Fragment");
    }

    /**
     * Default Listener of Preferences*/
    @Override
    public boolean onPreferenceClick(Preference preference) {
       if(preference.getKey().equals("pref_social_share")) {
            SocialShareDialog socialShareDialog=new SocialShareDialog(getActivity());
            socialShareDialog.createSocialShareDialog(new SocialShareDialog.OnSocialShareItemClickListener() {

                @Override
                public void onSetSingleChoiceItem(SocialShareDialog dialog, int Position) {
                    // Positions follow the order of the share list. Positions 0 to 2 need a
                    // network and show a snackbar when offline. Mail (3) and other apps (4) run
                    // without a connectivity check. SMS (5) failures are only tracked and logged.
                    // Any other position does nothing.
                    boolean isConnected = utility.isConnected(getActivity());
                    ShareUtils mShareUtils=new ShareUtils();
                    if(Position == 0 ){
                        if(isConnected) {
                            mShareUtils.shareWithGooglePlus(getActivity());
                        }else {
                            showSnackbar(getActivity().getResources().getString(R.string.no_network_msg));
                        }
                    }else if(Position == 1){
                        if(isConnected) {
                            mShareUtils.shareWithFacebook(getActivity());
                        }else {
                            showSnackbar(getActivity().getResources().getString(R.string.no_network_msg));
                        }
                    }else if(Position == 2){
                        if(isConnected) {
                            mShareUtils.shareWithTwitter(getActivity());
                        }else {
                            showSnackbar(getActivity().getResources().getString(R.string.no_network_msg));
                        }
                    }else if(Position == 3){
                        mShareUtils.shareWithMail(getActivity());
                    }else if(Position == 4){
                        String text=appUtility.socialShareText;
                        mShareUtils.shareWithOtherApp(getActivity(),appUtility.appPlayStoreUrl,text);
                    }else if(Position == 5){
                        try {
                            mShareUtils.shareWithSms(getActivity());
                        }catch (Exception e){
                            MyApplication.getInstance().trackException(e);
                            Log.e(getClass().getName(),""+e.getLocalizedMessage());
                        }
                    }
                }
            });
        }

        if(preference.getKey().equals("pref_rate_and_review")) {
            // Wrapped so that a missing handler for the store url, an ActivityNotFoundException,
            // is tracked instead of crashing.
            try {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUtility.appPlayStoreUrl)));
            }catch (Exception e){
                MyApplication.getInstance().trackException(e);
                Log.e(getClass().getName(),""+e.getLocalizedMessage());
            }
        }
        // Feedback and bug report build the same mail intent and differ only in recipient and
        // subject. The body comes from creatMsgBuilder with the version name, and the chooser
        // lists apps that accept the type "message/rfc822".
        if(preference.getKey().equals("pref_send_feedback")) {
            SettingUtility settingUtility=new SettingUtility();

                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{appUtility.sendFeedbackToCompanyMail});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, appUtility.sendFeedbackToCompanyText);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, settingUtility.creatMsgBuilder(versionName).toString());
                getActivity().startActivity(Intent.createChooser(emailIntent, "email"));
        }
        if(preference.getKey().equals("pref_bug_report")) {
            SettingUtility settingUtility=new SettingUtility();

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{appUtility.bugReportToCompanyMail});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, appUtility.bugReportToCompanyMailText);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, settingUtility.creatMsgBuilder(versionName).toString());
            getActivity().startActivity(Intent.createChooser(emailIntent, "email"));
        }
        // Every click is reported as handled, whether or not a key matched.
        return true;

    }

    /**
     * Method for showing snackbar msg easily
     * */
    private void showSnackbar(String message)
    {
        // Needs the fragment's view to exist when called.
        Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Default method of Fragment*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    }
