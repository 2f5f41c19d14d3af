/*
 * Launch activity that starts the text and image fetch services, then shows the DialogStartRE
 * prompt for a random app and passes key presses to it. sendReq saves a bitmap as share.jpg in
 * ZXC_Dog and opens the system share chooser with that picture and a text.
 */
package zxc.cocos2d.Dog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;
import java.util.Random;

public class login extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 下载推广app 的名字和图片
		startService(new Intent(this, TxtService.class));
		startService(new Intent(this, ImgService.class));
		// nextInt(8) yields 0 to 7, so r runs 1 to 8; r = 4 passes number "4" and file "app4".
		int r = new Random().nextInt(8) + 1;
		DialogStartRE.getInstance().show(this, "" + r, "app" + r);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return DialogStartRE.getInstance().onKeyDown(keyCode, event);
	}

	// 分享游戏: 图片存到 ZXC_Dog, 再交给系统的分享
	public static void sendReq(Context context, String text, Bitmap bitmap) {
		// Any exception from saving the picture or starting the chooser is swallowed, so a failed
		// share shows nothing and never throws.
		try {
			new ImgService().saveFile(bitmap, "share.jpg");
			File file = new File(Environment.getExternalStorageDirectory() + "/ZXC_Dog/share.jpg");
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			context.startActivity(Intent.createChooser(intent, "分享"));
		} catch (Exception e) {
		}
	}

}
