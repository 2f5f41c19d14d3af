package zxc.cocos2d.Dog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	HttpServer server;
	Application application;
	File dogDir = new File(Environment.getExternalStorageDirectory(), "ZXC_Dog");

	@Before
	public void setUp() throws Exception {
		application = RuntimeEnvironment.getApplication();
		// Each test starts its own server on fixed port 5000, and tearDown stops it so the next
		// test can bind the port again.
		server = Served.apps(folder.getRoot());
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	String readFile(String name) {
		return new DialogStart().readFile(name, application);
	}

	@Test
	public void txtServiceKeepsTheServedNames() throws Exception {
		// With txt5 gone from the server, the test checks that a 404 leaves no local txt5 file at
		// all.
		new File(folder.getRoot(), "qxt/app/icon/txt5.txt").delete();
		// txt1 is answered only after countDown, which runs once startCommand returns; a service
		// fetching on the calling thread would block there, hit the 3 s limit and get 404.
		CountDownLatch held = Served.hold(server, "/qxt/app/icon/txt1.txt", "赛跑游戏1-好玩的游戏".getBytes("GB2312"));
		Robolectric.buildService(TxtService.class).create().startCommand(0, 1);
		held.countDown();
		// Polls up to about 10 s until txt8 has content.
		Served.await(new File(application.getFilesDir(), "txt8"));
		// Names served in GB2312 must read back as the same text.
		assertEquals("赛跑游戏1-好玩的游戏", readFile("txt1"));
		assertEquals("赛跑游戏7-好玩的游戏", readFile("txt7"));
		assertFalse(new File(application.getFilesDir(), "txt5").exists());
	}

	@Test
	public void imgServiceKeepsIconsAndPictures() throws Exception {
		new File(folder.getRoot(), "qxt/app/icon/app5.jpg").delete();
		CountDownLatch held = Served.hold(server, "/qxt/app/icon/app1.jpg", Served.jpeg(0xff00ff00));
		Robolectric.buildService(ImgService.class).create().startCommand(0, 1);
		held.countDown();
		Served.await(new File(dogDir, "pic3"));
		for (String name : new String[] { "app1", "app7", "pic1", "pic3" }) {
			byte[] saved = Files.readAllBytes(new File(dogDir, name).toPath());
			// 0xFF 0xD8 opens every JPEG, so each saved file must be the served image; pic1 and
			// pic3 come from the pic folder, which the server fills only for app1 to app3.
			assertEquals(name, 0xff, saved[0] & 0xff);
			assertEquals(name, 0xd8, saved[1] & 0xff);
		}
		assertFalse(new File(dogDir, "app5").exists());
	}

	ServiceController<? extends UpdateService_Start> download(Intent intent) throws Exception {
		// Builds whichever update service the dialog's intent names, so one helper runs
		// UpdateService_Start or UpdateService_Second with that intent's extras.
		Class<? extends UpdateService_Start> service = Class.forName(intent.getComponent().getClassName())
				.asSubclass(UpdateService_Start.class);
		return Robolectric.buildService(service, intent).create().startCommand(0, 1);
	}

	// the download runs on its own thread, which stops the service when it is done
	void finish(ServiceController<? extends UpdateService_Start> controller) throws InterruptedException {
		// Polls up to 100 times at 100 ms for stopSelf, which the download thread calls last.
		for (int i = 0; i < 100 && !shadowOf(controller.get()).isStoppedBySelf(); i++) {
			Thread.sleep(100);
		}
	}

	String notified() {
		NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each test posts one notification, so the first is taken; its title must be the app_name
		// resource.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("狗狗赛跑", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void clickDownloadsTheApkAndOpensTheInstaller() throws Exception {
		byte[] apk = "PK apk bytes".getBytes();
		CountDownLatch held = Served.hold(server, "/qxt/app/apk/app5.apk", apk);
		// TxtService runs first so the dialog shows served names, such as 赛跑游戏5 for app5.
		Robolectric.buildService(TxtService.class).create().startCommand(0, 1);
		Served.await(new File(application.getFilesDir(), "txt8"));
		Activity activity = Robolectric.setupActivity(Activity.class);
		DialogStartEX ex = new DialogStartEX();
		ex.show(activity, "5", "app5");
		ShadowDialog.getLatestDialog().findViewById(R.id.startadimg).performClick();
		Intent intent = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService_Second.class.getName(), intent.getComponent().getClassName());

		// The apk response is released only after the service has started, so the download must
		// run on its own thread to succeed.
		ServiceController<? extends UpdateService_Start> controller = download(intent);
		held.countDown();
		finish(controller);
		File file = new File(dogDir, "app5.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// A successful download appends "app5," to applist.dat.
		assertEquals("app5,", readFile("applist.dat"));
		Intent install = shadowOf(application).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("赛跑游戏5", notified());
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());

		// Shown again for app5, the dialog must now skip it because applist.dat lists it, and pick
		// one of 1 to 4 or 6 to 8.
		ex.show(activity, "5", "app5");
		String name = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.game_name)).getText().toString();
		assertTrue(name, name.matches("赛跑游戏[1-46-8]"));
		assertNotEquals("app5", ex.file_name);
	}

	@Test
	public void failedDownloadListsNothingAndSaysSo() throws Exception {
		// The server holds no app6.apk, so the download gets a 404 and fails.
		Intent intent = new Intent(application, UpdateService_Start.class);
		intent.putExtra("titleId", R.string.app_name);
		intent.putExtra("app_name", "赛跑游戏6");
		intent.putExtra("app_file", "app6");
		finish(download(intent));
		assertFalse(new File(dogDir, "app6.apk").exists());
		// The test expects readFile to give an empty string here, meaning nothing was appended
		// after the failure.
		assertEquals("", readFile("applist.dat"));
		assertNull(shadowOf(application).getNextStartedActivity());
		// The failure text is posted in place of the app name, and no installer is started.
		assertEquals("下载失败", notified());
	}
}
