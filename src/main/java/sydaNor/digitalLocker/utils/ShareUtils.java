/*
 * Starts share and social actions through Android intents, and each method builds its own
 * AppUtility for texts and URLs. The three social methods first ask Utility.openInstalledApp to
 * send the share text straight to a named package. Only when that returns false do they open the
 * matching company page with ACTION_VIEW. The remaining methods hand text to whichever app the
 * system or the user picks.
 */
package sydaNor.digitalLocker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;

public class ShareUtils {

    /**
     * A false from openInstalledApp covers both a missing package and a start that threw, so
     * either case falls back to the web page.
     */
    public void shareWithFacebook(Context ctx) {
        Log.d(getClass().getName(), "shareWithFacebook");

        final AppUtility appUtility = new AppUtility();
        final Utility utility = new Utility();

        if (!utility.openInstalledApp(ctx, "com.facebook.katana")) {
            final Intent intentfb = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(appUtility.companyFbUrl));
            // Needed when ctx is not an Activity, such as an application context; starting an
            // activity from such a context without this flag throws.
            intentfb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intentfb);
        }

    }

    /**
     * Same fallback pattern as shareWithFacebook, with its own package name and URL.
     */
    public void shareWithTwitter(Context ctx) {
        Log.d(getClass().getName(), "shareWithTwitter");

        final AppUtility appUtility = new AppUtility();
        final Utility utility = new Utility();

        if (!utility.openInstalledApp(ctx, "com.twitter.android")) {
            final Intent intenttw = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(appUtility.companyTwitterUrl));
            intenttw.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intenttw);
        }

    }

    /**
     * Same fallback pattern again, using companyGoogleplusUrl when the package cannot take the
     * share.
     */
    public void shareWithGooglePlus(Context ctx) {
        Log.d(getClass().getName(), "shareWithGooglePlus");

        final AppUtility appUtility = new AppUtility();
        final Utility utility = new Utility();

        if (!utility.openInstalledApp(ctx, "com.google.android.apps.plus")) {
            final Intent intentgp = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(appUtility.companyGoogleplusUrl));
            intentgp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intentgp);
        }

    }

    /**
     * The url ends up as plain text. Html.fromHtml turns the anchor into styled text, and
     * concatenating that into a String drops the href, so text Hi and url x give the extra Hi, a
     * newline, then x.
     */
    public void shareWithOtherApp(Context ctx, String url, String text) {
        Log.d(getClass().getName(), "shareWithOtherApp");

        final Intent final_intent = new Intent(Intent.ACTION_SEND);
        final_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final_intent.setType("text/plain");
        final String linkUrl = "<a href=www.google.com>" + url + "</a>";
        final_intent.putExtra(Intent.EXTRA_TEXT, text + "\n"
                + Html.fromHtml(linkUrl));
        final_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(final_intent);

    }

    public void shareWithMail(Context ctx) {
        Log.d(getClass().getName(), "shareWithMail");
        final AppUtility appUtility = new AppUtility();

        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("mail/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, appUtility.shareMailSubject);
        String text = appUtility.socialShareText;
        final String linkUrl = "<a href=www.google.com>"
                + appUtility.appPlayStoreUrl + "</a>";
        emailIntent.putExtra(Intent.EXTRA_TEXT, text + "\n"
                + Html.fromHtml(linkUrl));
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // createChooser makes the system show the app picker every time instead of using a
        // remembered default handler.
        ctx.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

    }

    public void shareWithSms(Context ctx) {
        Log.d(getClass().getName(), "shareWithSms");
        final AppUtility appUtility = new AppUtility();

        final Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final String text = appUtility.socialShareText;
        final String linkUrl = "<a href=www.google.com>"
                + appUtility.appPlayStoreUrl + "</a>";
        // sms_body is the extra name that messaging apps read for prefilled text. The store link
        // reaches it as plain text, as in shareWithOtherApp.
        sendIntent.putExtra("sms_body", text + "\n" + Html.fromHtml(linkUrl));
        // With ACTION_VIEW, this MIME type opens a messaging app directly rather than a share
        // sheet.
        sendIntent.setType("vnd.android-dir/mms-sms");
        ctx.startActivity(sendIntent);

    }

}
