/*
 * Downloads a file from the URL in the "versionUrl" intent extra, shows progress in a
 * notification, then opens the file with the package installer. As an IntentService it handles
 * intents one after another on a worker thread. onHandleIntent builds the notification, streams
 * the response into the external storage directory under the URL's last path segment, and calls
 * updateProgress as the percentage changes. On success installAPk launches the installer and the
 * notification is cancelled. Any exception turns the notification into a dismissable failure
 * notice.
 */
package core.eamp.cc.net.okhttpupload.uploadservice;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StorageEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends IntentService
{
	private static final String TAG = "UpdateService";
	private static final int BUFFER_SIZE = 10 * 1024;
	/**
	 * Progress, failure and cancel all use this one ID, so each notify replaces the previous
	 * notification.
	 */
	private static final int NOTIFICATION_ID = 0x0;
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;

	public UpdateService()
	{
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		//获得通知管理器对象
		mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		//构建一个通知对象
		mBuilder = new NotificationCompat.Builder(this);
		String appName = getString(getApplicationInfo().labelRes);
		int icon = getApplicationInfo().icon;
		mBuilder.setContentTitle(appName).setSmallIcon(icon);
		// Replaces the app icon set just above with the drawable named ic_launcher. getIdentifier
		// returns 0 when no such drawable exists.
		mBuilder.setSmallIcon(this.getResource("ic_launcher"));
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), this.getResource("ic_launcher")));
		
		mBuilder.setAutoCancel(false);
		mBuilder.setOngoing(true);//我们无法用滑动手势删除滑动  
		mBuilder.setShowWhen(false);
		
		String versionUrl = intent.getStringExtra("versionUrl");
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try
		{
			URL url = new URL(versionUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.connect();
			// getContentLength returns -1 when the server sends no length.
			long max = conn.getContentLength();
			long max1 = 0;
			is = conn.getInputStream();
			
			File apkFileDir = new File(StorageEngine.getExternalPath());
			if (!apkFileDir.exists())
			{
				apkFileDir.mkdirs();
			}
			// The file takes its name from the text after the last slash, so a/b/app.apk gives
			// app.apk. FileOutputStream overwrites any existing file of that name.
			String fileName = versionUrl.substring(versionUrl.lastIndexOf("/") + 1, versionUrl.length());
			File file = new File(apkFileDir, fileName);
			fos = new FileOutputStream(file);

			// read, write
			byte[] bytes = new byte[BUFFER_SIZE];
			int length = -1;
			long current = 0;
			while ((length = is.read(bytes)) != -1)
			{
				current += length;
				fos.write(bytes, 0, length);
				// Percent uses integer division: 30720 bytes of 2000000 gives 3072000/2000000 = 1.
				// A notification is posted only when the percent differs from the last value,
				// which starts at 0. So nothing shows before 1%, and nothing shows at all when the
				// length is unknown.
				int percent = max > 0 ? (int) ((100 * current) / max) : 0;
				if (percent != max1)
				{
					this.updateProgress(percent);
				}
				max1 = percent;
			}

			// install APK
			installAPk(file);
			mNotifyManager.cancel(NOTIFICATION_ID);

		}
		catch (Exception e)
		{
			LogUtil.e(TAG, "download apk file error");
			mBuilder.setOngoing(false);
			mBuilder.setAutoCancel(true);
			// Zero max and progress removes the progress bar from the failure notice.
			mBuilder.setProgress(0, 0, false);
			mBuilder.setContentTitle("下载失败");
			mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
				}
			}
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
	
	 private void updateProgress(int i) 
	   { 
	       Intent completionIntent = new Intent(); 
	       PendingIntent contentIntent = PendingIntent.getActivity(this, 0,  
	               completionIntent, PendingIntent.FLAG_CANCEL_CURRENT); 
	       mBuilder.setContentIntent(contentIntent); 
	       mBuilder.setContentTitle("下载中..." + i + "%"); 
	       mBuilder.setProgress(100, i, false);
	       mBuilder.setShowWhen(false);
	       mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build()); 
	   }

	private void installAPk(File file)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		try {
			// Makes the file readable by other apps with mode 644, so the installer can open it. A
			// failure to run chmod is ignored.
			String[] command = {"chmod", "644", file.toString()};
			new ProcessBuilder(command).start();
		} catch (IOException e) {
		}
		i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// This flag is required to start an activity from a service context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	public int getResource(String drawable)
	{
		Context mContext = getBaseContext();
		return getResources().getIdentifier(drawable, "drawable", mContext.getPackageName());
	}
}
