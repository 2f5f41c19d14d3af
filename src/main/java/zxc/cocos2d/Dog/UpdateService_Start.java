/*
 * Downloads an APK named by the start intent's extras into ZXC_Dog on external storage, on a
 * thread of its own. On success it appends the name to applist.dat in private storage and starts
 * the package installer. Either way it posts a notification whose text is the app name or the
 * failure text, and whose tap opens the installer intent. It then stops itself for that start id.
 */
package zxc.cocos2d.Dog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;

public class UpdateService_Start extends Service {

	/**
	 * Returns null, so the service can only be started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int titleId = intent.getIntExtra("titleId", R.string.app_name);
		String app_name = intent.getStringExtra("app_name");
		String app_file = intent.getStringExtra("app_file");
		// 下载apk 保存到 ZXC_Dog
		File apkFile = new File(Environment.getExternalStorageDirectory() + "/ZXC_Dog/" + app_file + ".apk");
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The download runs off the main thread; passing the captured startId to stopSelf stops
		// the service only if no later start has arrived since.
		new Thread() {
			@Override
			public void run() {
				String text = "下载失败";
				// The server path ends in the same app_file plus ".apk", so app5 is fetched as
				// app5.apk and saved as ZXC_Dog/app5.apk.
				if (downFile("http://apps.example:5000/qxt/app/apk/" + app_file + ".apk", apkFile)) {
					writeFile("applist.dat", app_file + ",");
					text = app_name;
					startActivity(installIntent);
				}
				Notification notification = new Notification.Builder(UpdateService_Start.this)
						.setSmallIcon(R.drawable.icon150)
						.setContentTitle(getString(titleId))
						.setContentText(text)
						.setContentIntent(PendingIntent.getActivity(UpdateService_Start.this, 0, installIntent, 0))
						.setAutoCancel(true)
						.build();
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(startId, notification);
				// Runs last, after the notification, which is what ServicesTest waits for before
				// asserting.
				stopSelf(startId);
			}
		}.start();
		// A killed service is not restarted, so an interrupted download is dropped, not retried.
		return START_NOT_STICKY;
	}

	/**
	 * Loads the whole body into memory through ImgService.getImage; a null result or any exception
	 * returns false and leaves no file written.
	 */
	public boolean downFile(String path, File file) {
		try {
			byte[] bs = new ImgService().getImage(path);
			if (bs == null) {
				return false;
			}
			// mkdir creates only ZXC_Dog itself, so the external storage root must already exist.
			file.getParentFile().mkdir();
			FileOutputStream fout = new FileOutputStream(file);
			fout.write(bs);
			fout.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// 已下载的app 记入 applist.dat
	public void writeFile(String file, String std) {
		try {
			// MODE_APPEND keeps earlier entries, building a comma-terminated list such as
			// "app3,app5," that the dialogs consult.
			FileOutputStream fout = openFileOutput(file, MODE_APPEND);
			fout.write(std.getBytes());
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
