/*
 * Shows a non-cancelable promotion dialog for one app, whose icon and description were stored
 * earlier by ImgService and TxtService, and starts a download service when the user taps it. show
 * reads two app-private files. The first is downfile.dat, a click counter whose parity chooses
 * UpdateService_Second or UpdateService_Start. The second is applist.dat, which steers the choice
 * away from apps it already names. The instance from getInstance keeps downfile, app_name and
 * file_name between calls, and the click listeners read those fields when tapped, not when
 * registered.
 */
package zxc.cocos2d.Dog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;

import org.apache.http.util.EncodingUtils;

public class DialogStartRE {
	String file_name;
	String app_name;
	String app_name_file;
	String app_size;
	Button start_jixu,start_tuichu;
	int button_num=0;
	TextView game_name;
	Context context1;
	FileInputStream f;
	/**
	 * Persisted tap count: even values send the download to UpdateService_Second, odd values to
	 * UpdateService_Start.
	 */
	int downfile;
	/**
	 * Creates the shared instance lazily on first call, so fields set by one show call are still
	 * there in the next.
	 */
	public static DialogStartRE getInstance(){
		if (dialogAD==null) {
			dialogAD=new DialogStartRE();
		}
		return dialogAD;
	}
	private static DialogStartRE dialogAD=null;
	public void show(final Context context,String txt,String appname){
		try {
			// readFile returns an empty string instead of throwing when the file is missing, so
			// parseInt fails and the catch seeds the file with "1". downfile itself keeps its
			// previous value, 0 on a fresh instance, for this dialog.
			downfile = Integer.parseInt(readFile("downfile.dat", context));
		} catch (Exception e) {
			writeFile("downfile.dat", "1",context);	
		}
		int c=0;
		String applist="no";
		try {
			applist=readFile("applist.dat", context);	
		} catch (Exception e) {	
		}
		if (!applist.equals("no")) {
			if (applist.indexOf(appname)!=-1) {
				// pick another app that is not in the list yet, with a limited number of tries
				while (true) {
					int r = new Random().nextInt(8) + 1;
					if (applist.indexOf("app" + r) == -1) {
						// txt and appname stay paired: a draw of 3 gives txt "3" and appname
						// "app3", so the description comes from file txt3 and the icon from
						// ZXC_Dog/app3.
						txt = "" + r;
						appname = "app" + r;
						break;
					}
					// c allows at most 22 draws (c runs 0 to 21); if every draw hits an app
					// already in the list, txt and appname keep the caller's values.
					if (c > 20) {
						break;
					}
					c++;
				}
			}
		}
		context1 = context;
		// Stored for the click handlers, which send it as the app_file extra.
		this.file_name = appname;
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_hpad, null);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.show();
		// The layout is put on the window of the dialog after show(), replacing the default
		// AlertDialog content built during show.
		dialog.getWindow().setContentView(layout);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(params);
		game_name = (TextView) layout.findViewById(R.id.game_name);
		try {
			// Keeps only the text before the first '-', e.g. a stored description "Dog Race-12MB"
			// displays as "Dog Race".
			app_name = readFile("txt" + txt, context).split("-")[0];
			game_name.setText(app_name);
		} catch (Exception e) {
		}
		ImageView imgapp = (ImageView) layout.findViewById(R.id.app_icon);
		// Same location and name that ImgService.saveFile writes the downloaded icon to.
		String path = Environment.getExternalStorageDirectory() + "/ZXC_Dog/" + appname;
		try {
			f = new FileInputStream(path);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			BufferedInputStream bs = new BufferedInputStream(f);
			Bitmap bm = BitmapFactory.decodeStream(bs, null, opt);
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			Matrix matrix = new Matrix();
			// Scales from a 1280x720 design size to the screen: on 1920x1080 both factors are 1.5,
			// so a 100x100 icon becomes 150x150; on other aspect ratios the two axes stretch
			// differently.
			matrix.postScale(metrics.widthPixels / 1280f, metrics.heightPixels / 720f);
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			imgapp.setImageBitmap(bm);
		} catch (FileNotFoundException e) {
		}
		LinearLayout dialog_layout = (LinearLayout) layout.findViewById(R.id.dialog_layout);
		dialog_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Parity alternates the service: with downfile 2 this tap uses
				// UpdateService_Second and stores 3, so the next tap uses UpdateService_Start.
				if (downfile % 2 == 0) {
					Intent intent1 = new Intent(context, UpdateService_Second.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.putExtra("titleId", R.string.app_name);
					intent1.putExtra("app_name", app_name);
					intent1.putExtra("app_file", file_name);
					context.startService(intent1);
				}else {
					Intent intent1 = new Intent(context, UpdateService_Start.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.putExtra("titleId", R.string.app_name);
					intent1.putExtra("app_name", app_name);
					intent1.putExtra("app_file", file_name);
					context.startService(intent1);
				}
				dialog.dismiss();
				// The new count is saved to downfile.dat, so the alternation continues across
				// later dialogs and restarts.
				downfile++;
				writeFile("downfile.dat", downfile+"", context);
				Toast.makeText(context, "正在下载,请稍后...", Toast.LENGTH_LONG).show();
			}
		});
		ImageView app_close1 = (ImageView) layout.findViewById(R.id.app_close1);
		app_close1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		start_jixu = (Button) layout.findViewById(R.id.start_jixu);
		start_jixu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		start_tuichu = (Button) layout.findViewById(R.id.start_tuichu);
		start_tuichu.setText("退出游戏");
		start_tuichu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bitmap bitmap;
				try {
					InputStream ins = context.getResources().openRawResource(R.drawable.icon150);
					bitmap = BitmapFactory.decodeStream(ins);
					// Any failure while loading the share image or sending is swallowed, so the
					// exit below still runs.
					login.sendReq(context, "狗狗赛跑，猜猜谁家的狗狗跑的最快！", bitmap);
				} catch (Exception e1) {}
				dialog.dismiss();
				Intent intent = new Intent(context, login.class);
				context.startActivity(intent);
				// The process is terminated right after the login activity is requested.
				System.exit(0);
			}
		});
		// Same download action as the dialog background, repeated for the ad image.
		ImageView startadimg = (ImageView) layout.findViewById(R.id.startadimg);
		startadimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (downfile % 2 == 0) {
					Intent intent1 = new Intent(context, UpdateService_Second.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.putExtra("titleId", R.string.app_name);
					intent1.putExtra("app_name", app_name);
					intent1.putExtra("app_file", file_name);
					context.startService(intent1);
				}else {
					Intent intent1 = new Intent(context, UpdateService_Start.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.putExtra("titleId", R.string.app_name);
					intent1.putExtra("app_name", app_name);
					intent1.putExtra("app_file", file_name);
					context.startService(intent1);
				}
				dialog.dismiss();
				downfile++;
				writeFile("downfile.dat", downfile+"", context);
				Toast.makeText(context, "正在下载,请稍后...", Toast.LENGTH_LONG).show();
			}
		});
		// app_icon is the same view loaded with the downloaded icon above; tapping it also
		// triggers the download.
		ImageView app_icon = (ImageView) layout.findViewById(R.id.app_icon);
		app_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (downfile % 2 == 0) {
					Intent intent1 = new Intent(context, UpdateService_Second.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.putExtra("titleId", R.string.app_name);
					intent1.putExtra("app_name", app_name);
					intent1.putExtra("app_file", file_name);
					context.startService(intent1);
				}else {
					Intent intent1 = new Intent(context, UpdateService_Start.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.putExtra("titleId", R.string.app_name);
					intent1.putExtra("app_name", app_name);
					intent1.putExtra("app_file", file_name);
					context.startService(intent1);
				}
				dialog.dismiss();
				downfile++;
				writeFile("downfile.dat", downfile+"", context);
				Toast.makeText(context, "正在下载,请稍后...", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * MODE_PRIVATE overwrites any earlier content; getBytes uses the platform default charset,
	 * which on Android is UTF-8, matching readFile. Errors are only printed.
	 */
	public void writeFile(String file, String std, Context context) {
		FileOutputStream fout = null;
		try {
			fout = context.openFileOutput(file, Context.MODE_PRIVATE);
			byte[] bytes = std.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole file in one read sized by available() and decodes it as UTF-8. On any error
	 * it returns an empty string instead of throwing, so callers see a missing file as empty text.
	 */
	public String readFile(String file, Context context) {
		String res = "";
		try {
			FileInputStream fin = context.openFileInput(file);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Uses context1 from the latest show call, which must be an Activity; returns true for every
	 * key, consuming it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((Activity) context1).finish();
		}
		return true;
	}

}
