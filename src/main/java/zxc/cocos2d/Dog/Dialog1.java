/*
 * Shows a promotional dialog built from files on device storage; tapping its picture or its button
 * starts UpdateService_Start with the chosen entry's name and file key. show() first reads the
 * internal file open.dat and does nothing when its content is exactly "1". Otherwise it picks a
 * random entry number from 1 to 3, loads pic<n> from the ZXC_Dog folder on external storage into
 * the image view, and wires the listeners. The listeners read the shared fields app_num and
 * app_name at click time and take the display name from the internal file txt<n> through readFile.
 */
package zxc.cocos2d.Dog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Random;

import org.apache.http.util.EncodingUtils;

public class Dialog1 {
	/**
	 * Single shared instance, created on the first getInstance() call; every show() goes through
	 * it, so the fields below are shared between dialogs.
	 */
	private static Dialog1 dialogAD;

	public static Dialog1 getInstance() {
		if (dialogAD == null) {
			dialogAD = new Dialog1();
		}
		return dialogAD;
	}
	String app_name,app_image;
	ImageView imgapp;
	Button buttonapp;FileInputStream f;
	/**
	 * Set by show(). The listeners read this field when tapped, not when created, so a later
	 * show() on the shared instance changes what an earlier dialog's taps send.
	 */
	int app_num;
	public void show(final Context context,String txt,int width,int height) {

		// readFile returns an empty string when open.dat is missing, so the dialog is then shown;
		// only content exactly "1" suppresses it.
		String ad="0";
		try {
			ad=readFile("open.dat",context);
		}
		catch(Exception e){
		}
			if(ad.equals("1"))
		{		
	}
		else{
			LayoutInflater inflater = LayoutInflater.from(context);  
			RelativeLayout layout = (RelativeLayout) inflater.inflate(  
			R.layout.dialog1, null); 
			final Dialog dialog = new AlertDialog.Builder(context).create();
			dialog.setCancelable(false);
			dialog.show();
			dialog.getWindow().setContentView(layout);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// The dialog takes half the given width and 80% of the given height; for example,
			// 1280x720 gives 640x576.
			lp.width = (int) (width * 0.5);
			lp.height = (int) (height * 0.8);
			dialog.getWindow().setAttributes(lp);
			RelativeLayout dialog_all = (RelativeLayout)layout.findViewById(R.id.dialog_all);
			dialog_all.setBackgroundColor(Color.argb(80,0,0,0));
			imgapp=(ImageView)layout.findViewById(R.id.imgapp);
			buttonapp=(Button)layout.findViewById(R.id.buttonapp);
            Random random= new Random();
            // nextInt(3) yields 0 to 2, so app_num is 1, 2 or 3, which selects both pic<n> here
            // and txt<n> in the listeners.
            app_num=random.nextInt(3)+1;
            app_image="pic"+app_num;
            String path=Environment.getExternalStorageDirectory()+"/ZXC_Dog/"+app_image;
    		try{
    			f = new FileInputStream(path);
    			BitmapFactory.Options options=new BitmapFactory.Options();
    			Bitmap bm = BitmapFactory.decodeStream(new BufferedInputStream(f),null,options);
    	        imgapp.setImageBitmap(bm);
    		}   
    			catch(FileNotFoundException e){
    				// A missing picture leaves the image view empty but the dialog still appears;
    				// both listeners set app_image to app<n> before sending it.
    				app_image="app0";
    			}
    		buttonapp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					app_name=readFile("txt"+app_num,context);
					// Keeps the text before the first hyphen, so "Puzzle-12M" gives "Puzzle"; text
					// with no hyphen is used whole.
					String[] temp=app_name.split("-");
					app_name=temp[0];
	                app_image="app"+app_num;
	                Intent updateIntent = new Intent(context, UpdateService_Start.class);
		        	
		            updateIntent.putExtra("titleId",R.string.app_name);
		            updateIntent.putExtra("app_name",app_name);
		            updateIntent.putExtra("app_file", app_image);
		            context.startService(updateIntent);
		            Toast.makeText(context, "正在下载,请稍后...", Toast.LENGTH_LONG).show();
	                dialog.dismiss();
				}
			});
    		imgapp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					app_name=readFile("txt"+app_num,context);
					String[] temp=app_name.split("-");
					app_name=temp[0];
	                app_image="app"+app_num;
	                Intent updateIntent = new Intent(context, UpdateService_Start.class);
		        	
		            updateIntent.putExtra("titleId",R.string.app_name);
		            updateIntent.putExtra("app_name",app_name);
		            updateIntent.putExtra("app_file", app_image);
		            context.startService(updateIntent);
		            Toast.makeText(context, "正在下载,请稍后...", Toast.LENGTH_LONG).show();
	                dialog.dismiss();
				}
			});
			
            Button btnCancel = (Button) layout.findViewById(R.id.guan);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		}
		}
	/**
	 * Reads the whole internal file as UTF-8, sizing the buffer from available(). Any failure is
	 * printed and turned into an empty string, so callers get "" rather than an exception.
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

}
