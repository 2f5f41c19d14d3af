/*
 * Robolectric tests of the promotion dialogs Dialog1, DialogStart, DialogStartEX and
 * DialogStartRE. They run against files that setUp prepares: names txt1 to txt8 in private
 * storage, and images app1 to app8 and pic1 to pic8 in ZXC_Dog. Each test shows a dialog and
 * clicks its views. It then checks, through the host activity's shadow, which download service was
 * started with which extras, whether the dialog closed, and what the counter file downfile.dat
 * holds. Started services are only recorded, never run, so no network is involved.
 */
package zxc.cocos2d.Dog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	Activity activity;

	@Before
	public void setUp() throws Exception {
		// A bare Activity is enough as host; startService calls on it are queued on its shadow.
		activity = Robolectric.setupActivity(Activity.class);
		File dir = new File(Environment.getExternalStorageDirectory(), "ZXC_Dog");
		dir.mkdirs();
		for (int i = 1; i <= 8; i++) {
			// Names take the form "应用N-..."; the tests expect the dialogs to show and send only
			// the part before the dash, such as "应用3".
			write("txt" + i, "应用" + i + "-好玩的游戏");
			// Real JPEG bytes, green icons and blue pictures, so the dialogs can decode them.
			Files.write(new File(dir, "app" + i).toPath(), Served.jpeg(0xff00ff00));
			Files.write(new File(dir, "pic" + i).toPath(), Served.jpeg(0xff0000ff));
		}
	}

	void write(String name, String text) throws Exception {
		Files.write(new File(activity.getFilesDir(), name).toPath(), text.getBytes("UTF-8"));
	}

	String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(activity.getFilesDir(), name).toPath()), "UTF-8");
	}

	// the download service the click started, with the app it names
	void assertDownload(Class<?> service, String app_name, String app_file) {
		// getNextStartedService removes the intent it returns, so each click is checked once and a
		// later null means nothing further was started.
		Intent intent = shadowOf(activity).getNextStartedService();
		assertEquals(service.getName(), intent.getComponent().getClassName());
		assertEquals(R.string.app_name, intent.getIntExtra("titleId", 0));
		assertEquals(app_name, intent.getStringExtra("app_name"));
		assertEquals(app_file, intent.getStringExtra("app_file"));
	}

	Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	String shownName() {
		return ((TextView) latest().findViewById(R.id.game_name)).getText().toString();
	}

	@Test
	public void dialog1DownloadsTheShownAppAndCloses() throws Exception {
		Dialog1 ad = new Dialog1();
		// The button and the image must start the same download; the dialog is shown again each
		// round because a click closes it.
		for (int id : new int[] { R.id.buttonapp, R.id.imgapp }) {
			ad.show(activity, "1", 800, 480);
			assertTrue(latest().isShowing());
			latest().findViewById(id).performClick();
			assertDownload(UpdateService_Start.class, "应用" + ad.app_num, "app" + ad.app_num);
			assertFalse(latest().isShowing());
		}
		ad.show(activity, "1", 800, 480);
		latest().findViewById(R.id.guan).performClick();
		assertFalse(latest().isShowing());
		// The close button dismisses without starting any service.
		assertNull(shadowOf(activity).getNextStartedService());

		// With open.dat holding "1", show adds no dialog, so the count of shown dialogs stays
		// unchanged.
		write("open.dat", "1");
		int shown = ShadowDialog.getShownDialogs().size();
		ad.show(activity, "1", 800, 480);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void dialogStartSwapsAListedAppAndDownloadsTheShownOne() throws Exception {
		// app3 is listed as already downloaded, so the dialog must offer another app; the pattern
		// allows 1, 2 and 4 to 8 but not 3.
		write("applist.dat", "app3,");
		DialogStart start = new DialogStart();
		start.show(activity, "3", "app3");
		String name = shownName();
		assertTrue(name, name.matches("应用[124-8]"));
		// substring(2) drops the two-character prefix, so a shown 应用6 requires file_name app6.
		assertEquals("app" + name.substring(2), start.file_name);
		latest().findViewById(R.id.startadimg).performClick();
		assertDownload(UpdateService_Start.class, name, start.file_name);
		latest().findViewById(R.id.start_jixu).performClick();
		assertFalse(latest().isShowing());
	}

	@Test
	public void dialogStartEXAlternatesServicesAndCountsDownloads() throws Exception {
		DialogStartEX ex = new DialogStartEX();
		ex.show(activity, "2", "app2");
		latest().findViewById(R.id.startadimg).performClick();
		// The first click goes to UpdateService_Second and writes "1" to downfile.dat, and the
		// second goes to UpdateService_Start and writes "2".
		assertDownload(UpdateService_Second.class, "应用2", "app2");
		assertEquals("1", read("downfile.dat"));
		ex.show(activity, "5", "app5");
		latest().findViewById(R.id.app_icon).performClick();
		assertDownload(UpdateService_Start.class, "应用5", "app5");
		assertEquals("2", read("downfile.dat"));

		ex.show(activity, "6", "app6");
		latest().findViewById(R.id.start_tuichu).performClick();
		// The quit button finishes the host activity.
		assertTrue(activity.isFinishing());
	}

	// native graphics: as on a device, an icon that was never downloaded decodes to no bitmap
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dialogStartREAlternatesServicesAndOffersQuitGame() throws Exception {
		// Deleting the app4 icon leaves nothing to decode; the dialog must still show, and its
		// whole layout still starts the download.
		new File(Environment.getExternalStorageDirectory(), "ZXC_Dog/app4").delete();
		DialogStartRE re = new DialogStartRE();
		re.show(activity, "4", "app4");
		assertEquals("退出游戏", ((Button) latest().findViewById(R.id.start_tuichu)).getText().toString());
		latest().findViewById(R.id.dialog_layout).performClick();
		assertDownload(UpdateService_Second.class, "应用4", "app4");
		assertEquals("1", read("downfile.dat"));
		re.show(activity, "7", "app7");
		latest().findViewById(R.id.startadimg).performClick();
		assertDownload(UpdateService_Start.class, "应用7", "app7");
		assertEquals("2", read("downfile.dat"));
	}
}
