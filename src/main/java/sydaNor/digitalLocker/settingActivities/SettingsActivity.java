/*
 * Builds the header list from the settings_headers XML resource, and lets the activity load only
 * the About and Feedback fragment classes when a header is opened.
 */
package sydaNor.digitalLocker.settingActivities;

import android.preference.PreferenceActivity;

import java.util.List;

import sydaNor.digitalLocker.R;
import sydaNor.digitalLocker.settingFragment.AboutFragment;
import sydaNor.digitalLocker.settingFragment.FeedbackFragment;

/**
 * Lists the settings screens, About and Feedback, and opens the one picked.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.settings_headers, target);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Any other fragment name, null included, returns false, so the activity refuses to attach
        // it.
        return AboutFragment.class.getName().equals(fragmentName)
                || FeedbackFragment.class.getName().equals(fragmentName);
    }
}
