/*
 * Receives Google Cloud Messaging callbacks. Registration and unregistration update the
 * registered-on-server flag kept by GCMRegistrar, errors are only logged, and each data or
 * deleted-messages event goes through generateNotification. That method splits a pipe-delimited
 * payload whose first token is a numeric code and, for that code, fills the shared fields icon,
 * title, notificationIntent and notificationMsg. It then posts one notification, or returns
 * silently when the code is unknown or a branch rejects the payload. Every accepted branch sets
 * all four fields, because the common posting code at the end reads them.
 */
package sydaNor.digitalLocker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.StringTokenizer;

import sydaNor.digitalLocker.activities.MainActivity;
import sydaNor.digitalLocker.app.MyApplication;
import sydaNor.digitalLocker.deviceInfo.DeviceDetails;
import sydaNor.digitalLocker.utils.AppUtility;
import sydaNor.digitalLocker.utils.Utility;

public class GCMIntentService extends GCMBaseIntentService
{
	private final String TAG = GCMIntentService.class.getSimpleName();

	private Intent notificationIntent;
	private int icon;
	private String title;
	/**
	 * These fields are static, unlike icon and title, so their last parsed values outlive this
	 * service instance. msgCode is set for every payload, even one that ends without a
	 * notification.
	 */
	public static String notificationMsg;
	public static String msgCode = "";
	private String suggestAppName;
	private String suggestAppurl;
	public static String dialogTitle;
	public static String packageName;

	public GCMIntentService()
	{
		// Passes the sender id to the GCM base service, which uses it when registering this
		// device.
		super(AppUtility.SENDER_ID);
		Log.d(TAG,"constructor called");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) 
	{
		Log.i(TAG, "Device registered: regId = " + registrationId);
		Log.d("device registered","Your device registred with GCM"+ registrationId);
		// The new registration id goes to DeviceDetails before GCMRegistrar records the device as
		// registered on the server.
		DeviceDetails deviceDetails = new DeviceDetails(context,registrationId);
		deviceDetails.getDeviceDetails();
		GCMRegistrar.setRegisteredOnServer(context, true);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) 
	{
		Log.i(TAG, "Device unregistered");
		Log.d("device unregistered",getString(R.string.gcm_unregistered));
		GCMRegistrar.setRegisteredOnServer(context, false);
	}

	/**
	 * Method called on Receiving a new message
	 */

	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		Log.i(TAG, "Received message");
		// The whole pipe-delimited payload travels in the "price" extra and is parsed by
		// generateNotification.
		String message = intent.getExtras().getString("price");
		generateNotification(context, message);
	}

	/**
	 * Method called on receiving a deleted message
	 */

	@Override
	protected void onDeletedMessages(Context context, int total) 
	{
		Log.i(TAG, "Received deleted messages notification");
		// Reports how many messages the server dropped, as a notification built from a string
		// resource. The text carries no leading code token, so generateNotification posts it only
		// if that text matches a known code.
		String message = getString(R.string.gcm_deleted, total);
		generateNotification(context, message);
	}

	/**
	 * Recived Error during getting GCM Message
	 */
	@Override
	public void onError(Context context, String errorId) 
	{
		Log.i(TAG, "Received error: " + errorId);
		Log.e("recevied_error",getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) 
	{
		Log.e("onRecoverableError",getString(R.string.gcm_recoverable_error, errorId));
		// Returns the base class's answer, which decides whether GCM retries the failed operation.
		return super.onRecoverableError(context, errorId);
	}

	@SuppressWarnings("deprecation")
	private void generateNotification(Context mContext, String msgData) 
	{
		Log.d(mContext.getClass().getName(),"generateNotification called");
		// StringTokenizer skips empty tokens between consecutive '|' characters, so a field cannot
		// be blank and the message text cannot contain '|'. A branch whose payload has fewer
		// tokens than it reads gets a NoSuchElementException from nextToken.
		StringTokenizer st = new StringTokenizer(msgData,"|");
		msgCode=st.nextToken();

		// Codes are compared as strings. Codes 100 and 105 to 111 all just open MainActivity with
		// the given text.
		if(msgCode.equals("100"))
		{
			Log.e(mContext.getClass().getName(), "generateNotification"+msgCode);
			notificationMsg = st.nextToken();
			icon = R.drawable.app_logo;
			title = mContext.getString(R.string.app_name);
			notificationIntent = new Intent(mContext, MainActivity.class);
		}
		else if(msgCode.equals("101")) // for 101 - Send AutoUpdate Link
		{
			Log.e(mContext.getClass().getName(), "generateNotification"+msgCode);

			// versionName stays null if the package lookup fails. The equals test below is then
			// false, so the update notification is still posted.
			String versionName = null;
			try {
				PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				versionName = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e1) {
				MyApplication.getInstance().trackException(e1);
				Log.e(GCMIntentService.class.getName(), "" + e1.getLocalizedMessage());
			}

			String version = st.nextToken();
			// For example, the payload "101|2.0|Update now" is dropped when the installed
			// versionName is "2.0" and posted for any other version.
			if(!version.equals(versionName))
			{

				notificationMsg = st.nextToken();
				icon = R.drawable.app_logo;
				title = mContext.getString(R.string.app_name);

				AppUtility appUtility = new AppUtility();
				notificationIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(appUtility.appPlayStoreUrl));
			}
			else
			{
				return;
			}   	 
		}
		else if(msgCode.equals("102")) // for 102 - Send Suggest Application Internet URL
		{
			Log.e(mContext.getClass().getName(), "generateNotification"+msgCode);
			packageName= st.nextToken();
			DeviceDetails deviceDetails = new DeviceDetails(mContext);
			List<String> installedAppList = deviceDetails.getAppsFromDevice();

			// The suggestion is posted only when the named package is absent from the device's app
			// list. The URL and message tokens are read only after that check.
			if(installedAppList.contains(packageName))
			{
				return;
			}
			else
			{
				suggestAppurl = st.nextToken();
				notificationMsg = st.nextToken();
				icon = R.drawable.app_logo;
				title = mContext.getString(R.string.app_name);

				notificationIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(suggestAppurl));
			}
		}
		else if(msgCode.equals("103")) // for 103 - Send Suggest Application URL
		{
			Log.e(mContext.getClass().getName(), "generateNotification"+msgCode);
			suggestAppName = st.nextToken();
			suggestAppurl = st.nextToken();
			notificationMsg = st.nextToken();
			// Code 103 uses a system star icon and takes its title from the payload instead of the
			// app name.
			icon = android.R.drawable.btn_star;
			title = suggestAppName;
			notificationIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(suggestAppurl));
		}
		else if(msgCode.equals("104")) // for 104  - Suggest a New AutoUpdate Link
		{
			Log.e(mContext.getClass().getName(), "generateNotification"+msgCode);
			notificationMsg = st.nextToken();
			icon = R.drawable.app_logo;
			title = mContext.getString(R.string.app_name);

			AppUtility appUtility = new AppUtility();
			notificationIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(appUtility.appPlayStoreUrl));
		}
		else if(msgCode.equals("105"))
		{
			Log.e(mContext.getClass().getName(), "generateNotification"+msgCode);
			notificationMsg = st.nextToken();
			icon = R.drawable.app_logo;
			title = mContext.getString(R.string.app_name);
			notificationIntent = new Intent(mContext,MainActivity.class);
		}
		else if(msgCode.equals("106"))
		{
			Log.e(mContext.getClass().getName(), "generateNotification"+msgCode);
			notificationMsg = st.nextToken();
			icon = R.drawable.app_logo;
			title = mContext.getString(R.string.app_name);
			notificationIntent = new Intent(mContext,MainActivity.class);
		}
		else if(msgCode.equals("107"))
		{
			Log.e(mContext.getClass().getName(), "generateNotification"+msgCode);
			notificationMsg = st.nextToken();
			icon = R.drawable.app_logo;
			title = mContext.getString(R.string.app_name);
			notificationIntent = new Intent(mContext,MainActivity.class);
		}
		else if(msgCode.equals("108"))
		{
			Log.e(mContext.getClass().getName(), "generateNotification"+msgCode);
			notificationMsg = st.nextToken();
			icon = R.drawable.app_logo;
			title = mContext.getString(R.string.app_name);
			notificationIntent = new Intent(mContext,MainActivity.class);
		}
		else if(msgCode.equals("109"))
		{
			Log.e(mContext.getClass().getName(), "generateNotification"+msgCode);
			notificationMsg = st.nextToken();
			icon = R.drawable.app_logo;
			title = mContext.getString(R.string.app_name);
			notificationIntent = new Intent(mContext,MainActivity.class);
		}
		else if(msgCode.equals("110"))
		{
			Log.e(mContext.getClass().getName(), "generateNotification"+msgCode);
			notificationMsg = st.nextToken();
			icon = R.drawable.app_logo;
			title = mContext.getString(R.string.app_name);
			notificationIntent = new Intent(mContext,MainActivity.class);
		}
		else if(msgCode.equals("111"))
		{
			Log.e(mContext.getClass().getName(), "generateNotification"+msgCode);
			notificationMsg = st.nextToken();
			icon = R.drawable.app_logo;
			title = mContext.getString(R.string.app_name);
			notificationIntent = new Intent(mContext,MainActivity.class);
		}
		else if(msgCode.equals("112")) // only notify when a SIM is present and the given package is installed
		{
			Log.e(mContext.getClass().getName(), "generateNotification"+msgCode);
			packageName= st.nextToken();
			// Code 112 reads the message before the check, so notificationMsg is updated even when
			// no notification is posted.
			notificationMsg = st.nextToken();
			Utility util = new Utility();
			// Both a SIM and the named package must be present, otherwise nothing is shown.
			if(util.isSimExists(mContext) && util.isAppInstalled(mContext, packageName))
			{
				icon = R.drawable.app_logo;
				title = mContext.getString(R.string.app_name);
				notificationIntent = new Intent(mContext,MainActivity.class);
			}
			else
			{
				return;
			}
		}
		else if(msgCode.equals("113"))
		{
			Log.e(mContext.getClass().getName(), "generateNotification"+msgCode);
			// Code 113 is the only code that sets dialogTitle, so the static field keeps any
			// earlier value for other codes.
			dialogTitle= st.nextToken();
			notificationMsg = st.nextToken();
			icon = R.drawable.app_logo;
			title = mContext.getString(R.string.app_name);
			notificationIntent = new Intent(mContext,MainActivity.class);
		}
		else
		{
			return;
		}
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		 // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task has the activities
		 // above it cleared and receives the intent itself instead of being started again.
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 // Request code 0 and no flags are used for every notification. The intent's target
		 // component or URI is what tells one PendingIntent from another.
		 PendingIntent intent = PendingIntent.getActivity(mContext, 0,notificationIntent, 0);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(mContext);
		mBuilder.setContentTitle(title).setSmallIcon(icon).setWhen(when)
		.setContentIntent(intent);
		// BigTextStyle puts the full message in the expanded view, so long payload text is not cut
		// to one line.
		Notification notification = new NotificationCompat.BigTextStyle(mBuilder).bigText(notificationMsg).build();

		// Auto-cancel removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Id 0 is reused for every notification, so each new message replaces the one still shown.
		nm.notify(0, notification);
	}
}
