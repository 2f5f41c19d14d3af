/*
 * Robolectric tests of the login activity: its start sequence of fetch services and dialog,
 * back-key handling, and sendReq sharing. The first launch only records the two service intents.
 * The test runs them itself against the local server and waits for their last files. It then
 * launches login again so that its dialog shows the fetched names. The @After method stops the
 * server only when a test started one.
 */
package zxc.cocos2d.Dog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class loginTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	HttpServer server;

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void startFetchesThenShowsServedApp() throws Exception {
		server = Served.apps(folder.getRoot());
		Application application = RuntimeEnvironment.getApplication();
		// This launch queues TxtService and then ImgService on the application shadow, in that
		// order, without running them.
		Robolectric.setupActivity(login.class);
		Intent txt = shadowOf(application).getNextStartedService();
		Intent img = shadowOf(application).getNextStartedService();
		assertEquals(TxtService.class.getName(), txt.getComponent().getClassName());
		assertEquals(ImgService.class.getName(), img.getComponent().getClassName());
		// Distinct start ids 1 and 2 keep the two runs apart, and both fetch from the server
		// started above.
		Robolectric.buildService(TxtService.class, txt).create().startCommand(0, 1);
		Robolectric.buildService(ImgService.class, img).create().startCommand(0, 2);
		Served.await(new File(application.getFilesDir(), "txt8"));
		Served.await(new File(Environment.getExternalStorageDirectory(), "ZXC_Dog/pic3"));

		// The second launch's dialog must show a served name, 赛跑游戏1 to 赛跑游戏8.
		login second = Robolectric.setupActivity(login.class);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String name = ((TextView) dialog.findViewById(R.id.game_name)).getText().toString();
		assertTrue(name, name.matches("赛跑游戏[1-8]"));
		// login hands the back key to DialogStartRE, which reports it handled and finishes the
		// activity.
		assertTrue(second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(second.isFinishing());
	}

	@Test
	public void sendReqSharesTextAndPicture() throws Exception {
		// Needs no server, since sharing only saves and sends a local bitmap.
		login activity = Robolectric.setupActivity(login.class);
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon150);
		login.sendReq(activity, "狗狗赛跑，猜猜谁家的狗狗跑的最快！", bitmap);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals("狗狗赛跑，猜猜谁家的狗狗跑的最快！", send.getStringExtra(Intent.EXTRA_TEXT));
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared URI must point to a non-empty file, proving saveFile wrote the picture before
		// the chooser started.
		assertTrue(new File(picture.getPath()).length() > 0);
	}
}
