package zxc.cocos2d.Dog;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.AppsServer;

// Fills a folder as the apps server lays it out and serves it through stubs/AppsServer.
class Served {

	/**
	 * A small solid-colour JPEG, enough for BitmapFactory to decode.
	 */
	static byte[] jpeg(int color) {
		Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	static void put(File root, String path, byte[] data) throws Exception {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	// txt1..8 in GB2312, the icons app1..8 and the pictures app1..3
	static HttpServer apps(File root) throws Exception {
		for (int i = 1; i <= 8; i++) {
			put(root, "qxt/app/icon/txt" + i + ".txt", ("赛跑游戏" + i + "-好玩的游戏").getBytes("GB2312"));
			// Each icon gets its own grey, e.g. i = 2 gives 0xff3e3e3e; i = 8 gives 0xfff8f8f8,
			// still clear of the alpha byte.
			put(root, "qxt/app/icon/app" + i + ".jpg", jpeg(0xff000000 | i * 0x1f1f1f));
		}
		// Pictures exist only for app1..3.
		for (int i = 1; i <= 3; i++) {
			put(root, "qxt/app/pic/app" + i + ".jpg", jpeg(0xff336699));
		}
		return AppsServer.start(root);
	}

	// answers path only once released, within 3 s: a service that fetches on its caller's thread gets 404
	static CountDownLatch hold(HttpServer server, String path, final byte[] data) {
		final CountDownLatch released = new CountDownLatch(1);
		// HttpServer picks the longest matching context, so only this path is held and AppsServer
		// serves the rest.
		server.createContext(path, exchange -> {
			try {
				boolean served = released.await(3, TimeUnit.SECONDS);
				// A length of -1 sends the 404 with no body.
				exchange.sendResponseHeaders(served ? 200 : 404, served ? data.length : -1);
				exchange.getResponseBody().write(served ? data : new byte[0]);
			} catch (InterruptedException e) {
			}
			exchange.close();
		});
		return released;
	}

	// waits for a file that a service writes on its own thread
	static void await(File file) throws InterruptedException {
		// Waits up to 100 × 100 ms = 10 s and returns quietly on timeout, so a late file shows up
		// as a failed assertion.
		for (int i = 0; i < 100 && file.length() == 0; i++) {
			Thread.sleep(100);
		}
	}
}
