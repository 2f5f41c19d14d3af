/*
 * Downloads promotional images on a background thread and saves them under ZXC_Dog on external
 * storage, where DialogStartRE reads the app icons back by name. onStartCommand fetches eight
 * icons saved as app1 to app8 and three pictures saved as pic1 to pic3, one after another. Each
 * image goes through getImage, then decode, then saveFile, and a failure skips only that image.
 * mBitmap holds the last decoded image.
 */
package zxc.cocos2d.Dog;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.IBinder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImgService extends Service {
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
		// Downloads run on a new thread so the service call returns at once without waiting for
		// the network.
		new Thread() {
			@Override
			public void run() {
				String filePath = "http://apps.example:5000/qxt/app/icon/";
				appImage(filePath + "app1.jpg", "app1");
				appImage(filePath + "app2.jpg", "app2");
				appImage(filePath + "app3.jpg", "app3");
				appImage(filePath + "app4.jpg", "app4");
				appImage(filePath + "app5.jpg", "app5");
				appImage(filePath + "app6.jpg", "app6");
				appImage(filePath + "app7.jpg", "app7");
				appImage(filePath + "app8.jpg", "app8");

				String picPath = "http://apps.example:5000/qxt/app/pic/";

				// Pictures come from the pic folder but are saved as pic1 to pic3, so they do not
				// overwrite the icon files app1 to app3.
				appImage(picPath + "app1.jpg", "pic1");
				appImage(picPath + "app2.jpg", "pic2");
				appImage(picPath + "app3.jpg", "pic3");
			}
		}.start();

		return super.onStartCommand(intent, flags, startId);
	}

	public void appImage(String fileUrl, String fileName) {
		try {
			byte[] bs = getImage(fileUrl);
			if (bs != null) {
				// decodeByteArray returns null for bytes that are not an image; the exception
				// saveFile then hits is absorbed by its own catch.
				Bitmap bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
				mBitmap = bitmap;
				saveFile(bitmap, fileName);
			}
		} catch (Exception e1) {
		}

	}

	public byte[] getImage(String path) throws Exception {
		byte[] bs = null;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only connection setup is bounded, at 5 seconds; no read timeout is set.
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			InputStream inStream = conn.getInputStream();
			// Any response other than HTTP 200, or any exception, leaves bs null, which appImage
			// treats as nothing to save.
			if (conn.getResponseCode() == 200) {
				bs = readStream(inStream);
			}
		} catch (Exception e) {
		}
		return bs;
	}

	public InputStream getImageStream(String path) throws Exception {
		InputStream inStream = null;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				inStream = conn.getInputStream();
			}
		} catch (Exception e) {
		}
		return inStream;
	}

	/**
	 * Copies the stream in 1 KB chunks until end of stream, then closes it; returns null if
	 * reading fails.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] bs = null;
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			inStream.close();
			return outStream.toByteArray();
		} catch (Exception e) {
		}
		return bs;
	}

	public void saveFile(Bitmap bm, String fileName) throws IOException {
		try {
			// mkdir creates only this one directory level under the storage root.
			File dirFile = new File(Environment.getExternalStorageDirectory() + "/ZXC_Dog/");
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			File myCaptureFile = new File(Environment.getExternalStorageDirectory() + "/ZXC_Dog/" + fileName);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			// Re-encodes every image as JPEG at quality 100, whatever format was downloaded; the
			// saved file has no extension.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
		}
	}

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
