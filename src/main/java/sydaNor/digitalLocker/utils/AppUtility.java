/*
 * Holds the app's fixed strings, web addresses, menu titles and icon IDs as public fields.
 * ShareUtils, Utility and SettingUtility read them by creating a new instance each time. Every
 * field except SENDER_ID is an instance field, so changing one affects only that instance and
 * never what a later new AppUtility() sees. SENDER_ID is static and shared by all code in the
 * process. Field initializers run top to bottom, which matters where one field is built from
 * another.
 */
package sydaNor.digitalLocker.utils;

public class AppUtility {

    /**
     * Static, so unlike the rest there is a single value for the process, and any assignment is
     * seen by every later reader.
     */
    public static String SENDER_ID = "YOUR_SENDER_ID";

    public String DISPLAY_MESSAGE_ACTION = "sydaNor.digitalLocker.DISPLAY_MESSAGE";

    public String SERVER_URL = "http://company.example/mac/devicedetaildglocker.php";

    /**
     * Must stay declared above appPlayStoreUrl, which concatenates this field during construction.
     * If the two were swapped, that URL would read null and end in the text null.
     */
    public String appPackage = "sydaNor.digitalLocker";

    // Navigation Activity Url

    public String companyFbUrl = "https://www.facebook.com/pages/Example-Software-Co/000000000000000";
    /**
     * Together with the field above and companyGoogleplusUrl, this is the page ShareUtils opens
     * with ACTION_VIEW when the matching native app cannot take the share.
     */
    public String companyTwitterUrl = "https://twitter.com/ExampleSoftwareCo";
    public String companyGoogleplusUrl = "https://plus.google.com/u/0/000000000000000000000/posts?hl=en";
    public String companyHelpUrl = "http://company.example";
    public String companyWebsiteUrl = "http://company.example";
    public String companyMoreAppsUrl = "https://play.google.com/store/apps/developer?id=Example+Software+Co";
    public String applicationUrl = "https://digitallocker.gov.in/";
    /**
     * Built from appPackage, so it follows any change to the package name. Share code appends it
     * to the share text after wrapping it in an anchor tag and passing it through Html.fromHtml.
     */
    public String appPlayStoreUrl = "https://play.google.com/store/apps/details?id=" + appPackage;
    /**
     * Utility.VersionCheck posts the installed version and package name here and parses the reply
     * as JSON.
     */
    public String appVersionCheckUrl = "http://www.company.example/mac/dglockerversioncheck.php";

    /**
     * Subject line for the mail share in ShareUtils.shareWithMail.
     */
    public String shareMailSubject = "Support Digital india";

    /**
     * Body used by shareWithMail, shareWithSms and Utility.openInstalledApp. It already ends in a
     * newline and each caller adds another before the store link, so a blank line separates the
     * text from the link.
     */
    public String socialShareText = "DigiLocker is a platform for issuance and verification of documents & certificates in a digital way, thus eliminating the use of physical documents.\n\nSupport Digital india by downloading DigiLocker Mobile app from Google Play and share it to maximum people.\n";

    public String sendFeedbackToCompanyMail = "contact@company.example";
    /**
     * Same value as the feedback address, so both kinds of report go to one mailbox.
     */
    public String bugReportToCompanyMail = "contact@company.example";

    public String sendFeedbackToCompanyText = "DigiLocker Mobile Send Feedback/Suggestion";
    public String bugReportToCompanyMailText = "DigiLocker Mobile Report an Bug/Issue";

    /**
     * Greeting that SettingUtility.creatMsgBuilder puts first in the support message.
     */
    public String appDeveloperTeam = "Dear DigiLocker Mobile Team,";

    /**
     * Holds eight titles, and navDrawerMenuTitelsUrl also holds eight, so any index valid for one
     * is valid for the other. Adding an entry to only one array breaks that match.
     */
    public String[] navDrawerMenuTitels = {"Home", "Sign in", "Sign up", "About", "Statistics", "FAQs", "Resource center", "Contact us"};
    public String[] navDrawerMenuTitelsUrl = {"https://digitallocker.gov.in/", "https://digitallocker.gov.in/index.php", "https://digitallocker.gov.in/public/register", "https://digitallocker.gov.in/about.php", "https://digitallocker.gov.in/public/dashboard", " https://digitallocker.gov.in/faq.php", "https://digitallocker.gov.in/resource-center.php", "https://digitallocker.gov.in/public/contactus"};

    /**
     * Four titles, matched by position with the four addresses in navDrawerSocialFeedTitlesUrl.
     */
    public String[] navDrawerSocialFeedTitles = {"Facebook", "Twitter", "Google plus", "You tube"};
    public String[] navDrawerSocialFeedTitlesUrl = {"https://m.facebook.com/OfficialDigiLocker", "https://mobile.twitter.com/digilocker_ind", "https://plus.google.com/111850842069869647595/about?hl=en", "https://m.youtube.com/#/channel/UCHVbXM4OexDUKyGBtdvmfmg"};

    /**
     * Eight IDs from the platform's built-in android.R.drawable set, so none of them needs a
     * drawable packaged with the app.
     */
    public int[] randomIcon = {
            android.R.drawable.btn_star,
            android.R.drawable.ic_input_add,
            android.R.drawable.ic_input_get,
            android.R.drawable.ic_btn_speak_now,
            android.R.drawable.ic_dialog_info,
            android.R.drawable.ic_dialog_email,
            android.R.drawable.ic_media_play,
            android.R.drawable.ic_media_pause};

    // App Setting values

    public String prefRateAndReviewSummary = "Please share your valuable review for DigiLocker Mobile on Google Play";
    public String prefSendFeedbackSummary = "Suggest features that you will like most to be added in DigiLocker Mobile";
    public String prefBugReportSummary = "Let us know abuot a bug or problem and help us to improve DigiLocker Mobile";
    public String prefSocialShareSummary = "Please share DigiLocker Mobile at social media to support us";
    public String prefHelpSummary = "Help/FAQ about DigiLocker Mobile";
    public String prefVisitWebsiteSummary = "More about DigiLocker Mobile";
    // Terms & Condition

    public String prefLicenceSummary = "DigiLocker Mobile license";

    /**
     * The whole licence is one string joined from literals and single char values when the
     * instance is built. Each clause number is followed by a tab, each clause ends in a newline,
     * and the text ends in two extra newlines.
     */
    public String appLicenceDetail = "This EULA is a legal agreement between you ("
            + '\ufffd'
            + "You"
            + '\ufffd'
            + ") and Example Software Co and governs your use of the Digilocker Mobile mobile application ("
            + '\ufffd'
            + "Software"
            + '\ufffd'
            + "). You acknowledge and agree that to the extent not in conflict with this EULA, your use of DigiLocker Mobile mobile application will be subject to the Example Software Co Terms of Service provided with those services and Example Software Co.\n"
            + "1.\tLicense. Subject to the terms of this EULA, Example Software Co grants You a limited, non-exclusive, non-transferable and revocable license to use the Software on any mobile device owned or controlled by You that can access the Android Market site operated by Google Inc.\n"
            + "2.\tMaintenance & Support. You acknowledge that while Example Software Co may provide maintenance and support for the Software from time to time, Example Software Co will have no obligation whatsoever to furnish such services to You and may terminate such services at any time without notice.\n"
            + "3.\tNo Warranty. YOU AGREE THAT YOUR USE OF THE SOFTWARE IS AT YOUR SOLE RISK, AND THE SOFTWARE IS PROVIDED ON AN "
            + (char) 34
            + "AS IS"
            + (char) 34
            + " AND "
            + (char) 34
            + "AS AVAILABLE"
            + (char) 34
            + " BASIS. Example Software Co, ITS SUPPLIERS AND THEIR RESPECTIVE AFFILIATES EXPRESSLY DISCLAIM ALL WARRANTIES OF ANY KIND, WHETHER EXPRESS OR IMPLIED, INCLUDING THE IMPLIED WARRANTIES OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE AND NON-INFRINGEMENT.\n"
            + "4.\tLimitation of Liability. BECAUSE SOME JURISDICTIONS DO NOT ALLOW THE EXCLUSION OR LIMITATION OF LIABILITY FOR INCIDENTAL OR CONSEQUENTIAL DAMAGES, SOME OF THE EXCLUSIONS OR LIMITATIONS SET FORTH BELOW MAY NOT APPLY TO YOU. YOU SPECIFICALLY AGREE THAT EXAMPLE SOFTWARE CO WILL NOT BE LIABLE TO YOU FOR ANY INDIRECT, INCIDENTAL, SPECIAL, CONSEQUENTIAL OR EXEMPLARY DAMAGES, INCLUDING DAMAGES FOR LOSS OF PROFITS, GOODWILL, USE, DATA, COST OF PROCUREMENT OF SUBSTITUTE GOODS OR SERVICES, OR OTHER INTANGIBLE LOSSES (EVEN IF THE PARTY YOU ARE SEEKING DAMAGES AGAINST HAS BEEN ADVISED OF THE POSSIBILITY OF SUCH DAMAGES), RESULTING FROM THE USE OR INABILITY TO USE THE SOFTWARE OR IN ANY WAY RELATING TO THE SOFTWARE. \n"
            + "\n"
            + "5.\tIntellectual Property Protection. Example Software Co respects the intellectual property of others and requires that users of the Software do the same. When You use the Software, You may not upload, store, share, display, post, e-mail, transmit or otherwise make available any material that infringes any copyright, patent, trademark, trade secret or other proprietary rights of any person or entity. In appropriate circumstances, Example Software Co will terminate the accounts of repeat infringers.\n"
            + "6.\tLegal Compliance & Acceptable Use. You represent and warrant that (i) You are not located in a country that is subject to an Indian Government embargo, or that that has been designated by the Indian Government as a "
            + '\ufffd'
            + "terrorist supporting"
            + '\ufffd'
            + " country; and (ii) You are not listed on any Indian Government list of prohibited or restricted parties. You specifically agree that You will not use the Software to (i) violate any laws or regulations; (ii) infringe the intellectual property or other rights of third parties; or (iii) transmit any materials that contain viruses or other harmful computer code or files such as Trojan Horses, worms or time bombs.\n"
            + "7.\tThird Party Agreements. You must comply with any applicable third party terms of agreement when using the Software. In particular, You acknowledge that use of the Software may result in increased charges from your wireless carrier and that You are solely responsible for paying such charges.\n"
            + "8.\tDISCLAIMER. The content provide in this application is hosted on NIC India and it is available in the public domain (i.e. www.digitallocker.gov.in) also. Example Software Co has not uploaded (created or maintaining) any content or any type of data. This application is just an organized way to browse and view the existing portal.\n"
            + "\n\n";

}
