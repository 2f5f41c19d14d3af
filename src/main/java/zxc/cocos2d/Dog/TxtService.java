/*
 * Downloads eight text descriptions, txt1 to txt8, on a background thread and stores each in an
 * app-private file of the same name. DialogStartRE reads these files to get an app's display name.
 * Each file is fetched and saved on its own, so one failed download leaves only that file
 * unchanged.
 */
package zxc.cocos2d.Dog;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class TxtService extends Service {
	Bitmap mBitmap;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			@Override
			public void run() {
				// 下载Txt 介绍
				appTxt("txt1");
				appTxt("txt2");
				appTxt("txt3");
				appTxt("txt4");
				appTxt("txt5");
				appTxt("txt6");
				appTxt("txt7");
				appTxt("txt8");
			}
		}.start();
		return super.onStartCommand(intent, flags, startId);

	}

	// 下载Txt 资料保存
	public void appTxt(String txt) {
		try {
			URL url = new URL("http://apps.example:5000/qxt/app/icon/" + txt + ".txt");
			HttpURLConnection httpconn = (HttpURLConnection) url.openConnection();
			// The response is decoded as GB2312, and writeFile re-encodes it with the platform
			// default charset for DialogStartRE to read.
			InputStreamReader inputReader = new InputStreamReader(httpconn.getInputStream(), "GB2312");
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String result = "";

			// readLine drops line breaks, so the lines "Dog Race-12MB" and "More" are stored as
			// "Dog Race-12MBMore".
			while ((line = bufReader.readLine()) != null) {
				result += line;
			}

			// The file is written only after the whole body was read, so a failed download leaves
			// any older copy intact.
			writeFile(txt, result);// 保存到文件
		} catch (Exception e) {
		}
	}

	/**
	 * MODE_PRIVATE replaces any previous content of the file.
	 */
	public void writeFile(String file, String std) {
		FileOutputStream fout = null;
		try {
			fout = openFileOutput(file, MODE_PRIVATE);
			byte[] bytes = std.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
