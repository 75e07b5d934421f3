/*
 * Shows a picture picked elsewhere and returns it, or a smaller JPEG copy of it, to the caller.
 * initViews reads the image path from the launching intent and starts a thread that runs
 * compressImage, which leaves imageFile as the original file or points it at the new copy. That
 * thread then posts message 11 to handler, which runs on the main thread, hides the progress bar
 * and shows imageFile decoded at 720. Confirm returns imageFile's absolute path with RESULT_OK;
 * back and cancel only finish.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.BitmapUtil;
import frame.util.Logger;

import java.io.File;
import java.io.FileOutputStream;

public class SelectImgActivity extends BaseActivity {
	private LinearLayout backLayout;
	private Button btnCancel;
	private Button btnConfirm;
	private PhotoView photoView;
	private ProgressBar progressBar;
	String imagePath;
	private Bitmap scaledBitmap;
	/**
	 * Written by the worker thread and read by handler and the confirm button; it is null until
	 * compressImage starts.
	 */
	private File imageFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(StringLookup.get(""), StringLookup.get(""));
		setContentView(R.layout.yh_user_selectimg);
		initViews();
	}

	void initViews() {
		progressBar=(ProgressBar)findViewById(R.id.select_img_pb);
		backLayout = (LinearLayout) findViewById(R.id.user_selectimg_back_ly);
		btnCancel=(Button) findViewById(R.id.selectimg_btn1);
		btnConfirm=(Button) findViewById(R.id.selectimg_btn2);
		photoView=(PhotoView)findViewById(R.id.select_img_img);
		
		imagePath=getIntent().getStringExtra(StringLookup.get(""));
		Logger.debug(StringLookup.get(""),""+imagePath);
		new Thread(){
		@Override
		public void run(){
			compressImage();
			// Sent after compressImage returns, including when compression failed, so the handler
			// shows whichever file imageFile holds.
			handler.sendEmptyMessage(11);
		}
		}.start();
		

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectImgActivity.this.finish();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectImgActivity.this.finish();
			}
		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// If confirm is pressed before the worker sets imageFile, no result is set and the
				// caller gets RESULT_CANCELED.
				if(imageFile!=null){
					Intent i=new Intent();
					i.putExtra(StringLookup.get(""), imageFile.getAbsolutePath());
					setResult(Activity.RESULT_OK,i);
				}
				Logger.debug(StringLookup.get(""), StringLookup.get(""));
				SelectImgActivity.this.finish();
			}
			
		});
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
				progressBar.setVisibility(View.GONE);
				Bitmap bitmap=BitmapUtil.decodeScaled(imageFile, 720);
				if(bitmap!=null){
					photoView.setImageBitmap(bitmap);
				}
		}
	};
	private void recycleBitmap() {
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
	}
	// Images larger than 200 KB are downscaled and re-saved as JPEG
	private void compressImage(){
		
		File f = new File(imagePath);
		imageFile=f;
	    // Rounds the size up to whole kilobytes: 204800 bytes gives 199 + 1 = 200 and is not
	    // compressed, while 204801 bytes gives 201 and is.
	    int size = (int) ((f.length() - 1) / 1024 + 1);
		Logger.debug(StringLookup.get(""),""+f.length());
		if(size>200){
			Logger.debug(StringLookup.get(""),f.getAbsolutePath());
			try {
				scaledBitmap = BitmapUtil.decodeScaled(f, 720);
				// The timestamp in the name gives each compression its own file in
				// externalFilesPath2.
				File saveFile = new File(MyApplication.externalFilesPath2,
                        StringLookup.get("") + String.valueOf(System.currentTimeMillis()) + StringLookup.get(""));
                if (!saveFile.exists()) {
                	saveFile.getParentFile().mkdirs();
                	saveFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(saveFile);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                // Set only after compress returns, so on an exception imageFile keeps pointing at
                // the original file.
                imageFile=saveFile;
				recycleBitmap();
				
			} catch (Exception e) {
				Logger.debug(StringLookup.get(""),StringLookup.get(""));
				recycleBitmap();
			}
		}
		Logger.debug(StringLookup.get(""),imageFile.getAbsolutePath());
	}
}
