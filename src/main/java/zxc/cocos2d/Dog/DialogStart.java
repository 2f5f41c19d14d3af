/*
 * Shows a non-cancelable promotional dialog for one catalogue entry and starts UpdateService_Start
 * when its layout, banner or icon is tapped. show() first reads the internal applist.dat; when the
 * requested entry appears there, it swaps in a random unlisted entry from app1 to app8. It then
 * fills the name from the internal file txt<n> and the icon from the same-named file under ZXC_Dog
 * on external storage. The chosen name and file key stay in app_name and file_name, which the
 * listeners read when tapped, and context1 keeps the last context for onKeyDown.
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
import java.util.Random;

import org.apache.http.util.EncodingUtils;

public class DialogStart {
	/**
	 * Created on the first getInstance() call and shared by every show() call.
	 */
	private static DialogStart dialogAD;
	int button_num=0;
	FileInputStream f;
	TextView game_name;
	Button start_jixu;
	public static DialogStart getInstance() {
		if (dialogAD == null) {
			dialogAD = new DialogStart();
		}
		return dialogAD;
	}
	Button start_tuichu;
  	String app_name,app_name_file;
	String app_size;
	String file_name;
	/**
	 * Set by show(). onKeyDown casts it to Activity, so show() must run first and must be given an
	 * Activity.
	 */
	Context context1;
	public void show(final Context context,String txt,String appname){
		String applist="no";
		try{
			applist=readFile("applist.dat",context);
		}catch(Exception e){
			
		}
		// pick another app if this one is already listed in applist.dat
		if (!applist.equals("no")){
			// indexOf is a substring test, so appname counts as listed wherever it occurs in the
			// file's text.
			if(applist.indexOf(appname)!=-1){
				int c = 0;
				Random random= new Random();
				int r;
				boolean chongfu=true;
				while(chongfu){
				// Draws 1 to 8 each pass. The counter check after each miss ends the loop after 22
				// draws, so when app1 to app8 are all listed, the original entry is kept.
				r=random.nextInt(8)+1;
				if (applist.indexOf("app"+r)==-1){
					// A hit replaces both keys; for example, r=5 gives txt "5" (name file txt5)
					// and appname "app5" (image file and app_file extra).
					txt=""+r;
					appname="app"+r;
					break;
				}
				if(c++>20){break;}
			}
			}
			
		}
		context1 = context;
		file_name = appname;
		final Dialog dialog;
		LayoutInflater inflater = LayoutInflater.from(context);  
		
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_hpad, null);  
	    dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);  
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The attributes are written back unchanged, so the dialog keeps its default window size.
		dialog.getWindow().setAttributes(lp);
	    game_name=(TextView)layout.findViewById(R.id.game_name);
	    try{
	    String gamename=readFile("txt"+txt,context);
	    try{
		// The text before the first hyphen becomes both the shown title and the app_name extra.
		String[] gamearray=gamename.split("-");
		gamename = gamearray[0];
	    }catch(Exception t){
	    	
	    }
	    app_name=gamename;
	    game_name.setText(gamename);
	    }catch(Exception e){
	    }
	    ImageView imgapp=(ImageView)layout.findViewById(R.id.app_icon);
		String path=Environment.getExternalStorageDirectory()+"/ZXC_Dog/"+appname;
		try{
	    f = new FileInputStream(path);
	    BitmapFactory.Options options=new BitmapFactory.Options();
	    BufferedInputStream bis=new BufferedInputStream(f);
	    Bitmap bm=BitmapFactory.decodeStream(bis, null, options);
	    DisplayMetrics dm1 = context.getResources().getDisplayMetrics();
	    // scale the image from the 1280x720 design size to the screen
	    Matrix matrix = new Matrix();
	    // For example, a 1920x1080 screen scales both axes by 1.5, and a 640x360 screen by 0.5.
	    matrix.postScale(((float)dm1.widthPixels)/1280, ((float)dm1.heightPixels)/720);
	    bm=Bitmap.createBitmap(bm,0,0,bm.getWidth(),bm.getHeight(),matrix,true);
	    imgapp.setImageBitmap(bm);
		}   
		catch(FileNotFoundException e){
		}
		LinearLayout dialog_layout = (LinearLayout)layout.findViewById(R.id.dialog_layout);
		// The layout, banner and icon listeners send the same three extras. None of them dismisses
		// the dialog, so each further tap starts the service again.
		dialog_layout.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	 	Intent updateIntent = new Intent(context, UpdateService_Start.class);
		        	
		            updateIntent.putExtra("titleId",R.string.app_name);
		            updateIntent.putExtra("app_name",app_name);
		            updateIntent.putExtra("app_file", file_name);
		            context.startService(updateIntent);
		            Toast.makeText(context, "正在下载,请稍后...", Toast.LENGTH_LONG).show();
	         }
		   });
		ImageView app_close1=(ImageView)layout.findViewById(R.id.app_close1);
		app_close1.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	 dialog.dismiss();
	         }
		   });
		start_jixu=(Button)layout.findViewById(R.id.start_jixu);
		start_jixu.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	 dialog.dismiss();
	         }
		   });
		start_tuichu=(Button)layout.findViewById(R.id.start_tuichu);
		start_tuichu.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	// Dismisses the dialog, opens login, then ends the whole process with
	        	// System.exit(0).
	        	dialog.dismiss();
		        Intent intent=new Intent(context,login.class);
		        context.startActivity(intent);
		        System.exit(0);
	        	
	         }
		   });
		ImageView startadimg=(ImageView)layout.findViewById(R.id.startadimg);
		startadimg.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	 	Intent updateIntent = new Intent(context, UpdateService_Start.class);
		        	
		            updateIntent.putExtra("titleId",R.string.app_name);
		            updateIntent.putExtra("app_name",app_name);
		            updateIntent.putExtra("app_file", file_name);
		            context.startService(updateIntent);
		            Toast.makeText(context, "正在下载,请稍后...", Toast.LENGTH_LONG).show();
	         }
		   });
		// This is the same view as imgapp above, since both look up R.id.app_icon.
		ImageView app_icon=(ImageView)layout.findViewById(R.id.app_icon);
		app_icon.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	 	Intent updateIntent = new Intent(context, UpdateService_Start.class);
		        	
		            updateIntent.putExtra("titleId",R.string.app_name);
		            updateIntent.putExtra("app_name",app_name);
		            updateIntent.putExtra("app_file", file_name);
		            context.startService(updateIntent);
		            Toast.makeText(context, "正在下载,请稍后...", Toast.LENGTH_LONG).show();
	         }
		   });
		   }
	/**
	 * Replaces the internal file's content (MODE_PRIVATE) with the string's bytes in the platform
	 * default charset; errors are printed and dropped.
	 */
	public void writeFile(String fileName,String writestr,Context context){    
		try{         
			FileOutputStream fout = context.openFileOutput(fileName,Context.MODE_PRIVATE);
			byte [] bytes = writestr.getBytes();              
			fout.write(bytes);
			fout.close();         
			}     
		catch(Exception e){         
			e.printStackTrace();     
			}
		} 
/**
 * Returns the whole internal file decoded as UTF-8, or "" on any failure, so a missing applist.dat
 * yields "" rather than the "no" that show() starts with.
 */
public String readFile(String fileName,Context context){    
	String res="";    
	try{         
	FileInputStream fin = context.openFileInput(fileName);         
	int length = fin.available();              
	byte [] buffer = new byte[length];         
	fin.read(buffer);     
	res = EncodingUtils.getString(buffer, "UTF-8");
	fin.close();     
	}     
	catch(Exception e){         
		e.printStackTrace();     
		}     
	return res; 
	} 
/**
 * On the back key, finishes the Activity stored by the last show(). It returns true for every key
 * code, so a caller forwarding key events sees all of them as handled.
 */
public boolean onKeyDown(int keyCode, KeyEvent msg) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
    	((Activity)context1).finish();
    }
    return true;
}
}
