/*
 * Lets the signed-in user replace their avatar. A photo comes either from the camera (request 1)
 * or from the in-app album picker (request 3), goes to a system crop activity (request 4), and the
 * cropped file is uploaded with callback id 222. The fields photoUri and photoFile carry state
 * between these steps: photoUri holds the source image that cropImage hands to the cropper, and
 * photoFile holds the crop output that the request-4 branch uploads. A successful upload response
 * updates the cached user, preferences, the shown avatar and the RongIM user cache, then moves on
 * to NearbyActivity.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.base.state.AppState;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.d.upload.ApiResponse;
import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;

public class AlterPortraitActivity extends BaseActivity implements OnClickListener {
	private Button photographUploadBtn;
	private Button localUploadBtn;
	/**
	 * Source image for the next crop, set by openCamera as the camera's output target or by the
	 * album result, then read by cropImage.
	 */
	private Uri photoUri;
	/**
	 * Crop destination, recreated on every cropImage call; the request-4 result uploads whatever
	 * file this points to at that moment.
	 */
	private File photoFile;
	private String avatarPath;
	private LinearLayout backLayout;
	private SimpleDraweeView avatarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Without a cached user the screen is not built; it hands off to NearbyActivity through
		// the login-aware launcher and closes.
		if (MyApplication.currentUser!=null){
			setContentView(R.layout.alter_portrait_mian);				
			initViews();
			bindClickListeners();
		}else{
			ActivityLauncher.startActivityIfLoggedIn(getActivityContext(), NearbyActivity.class);
			finish();
		}

	}

	private void bindClickListeners() {
		backLayout.setOnClickListener(this);
		localUploadBtn.setOnClickListener(this);
		photographUploadBtn.setOnClickListener(this);
	}

	private void initViews() {
		avatarView=(SimpleDraweeView)findViewById(R.id.personaldetail_editor_head_img);
		backLayout =(LinearLayout)findViewById(R.id.phone_bound_back_ly);
		localUploadBtn=(Button)findViewById(R.id.local_upload_btn);
		photographUploadBtn=(Button)findViewById(R.id.photograph_upload_btn);		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.phone_bound_back_ly:
			onBackPressed();
			break;
		case R.id.local_upload_btn:
			openAlbum();
			break;
		case R.id.photograph_upload_btn:
			// When permission is missing, checkPermission asks for it and returns false, and the
			// camera then opens later from onRequestPermissionsResult instead of here.
			if(hasCameraPermission()){
			openCamera();
			}
			break;
		default:
			break;
		}
	}

	private void openCamera(){
        Intent intent = new Intent(StringLookup.lookup(""));
        // The current time in milliseconds goes into the file name, so each capture gets a new
        // file under externalFilesPath2 instead of overwriting the previous one.
        photoUri = Uri.fromFile(new File(MyApplication.externalFilesPath2, StringLookup.lookup("") + String.valueOf(System.currentTimeMillis()) + StringLookup.lookup("")));
        intent.putExtra(StringLookup.lookup(""), photoUri);
        try
        {
            intent.putExtra(StringLookup.lookup(""), true);
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e)
        {
            // If no activity handles the intent, the error is only printed and no result will
            // arrive.
            e.printStackTrace();
        }
	}
	
	private void openAlbum(){
		Intent intent=new Intent(this,PhotoSelectorActivity.class);
		intent.putExtra(StringLookup.lookup(""),false);
		// Request code 3 brings back a file path string from the picker.
		startActivityForResult(intent,3);
	}
	
    protected boolean hasCameraPermission() {
		return checkPermission(StringLookup.lookup(""), 3);
	}

	/**
	 * Returns true at once when the permission is already granted; otherwise it starts the
	 * asynchronous system request under requestCode and returns false, so callers act only when
	 * the result callback arrives.
	 */
	public boolean checkPermission(String permission, int requestCode) {
		boolean permitted = true;
		int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			permitted = false;
			ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);		
		}
		return permitted;
	}
    
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// This matches the code hasCameraPermission passes; permission codes and activity-result
		// codes are separate channels, so it does not clash with the album's request code 3.
		if (requestCode == 3) {
			// an interrupted request delivers empty results
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 equals Activity.RESULT_OK, so cancelled results are ignored for every request code.
		if(resultCode==-1){
			switch (requestCode) {
			case 3:
				String path = data.getStringExtra(StringLookup.lookup(""));
				try {
					// A null path makes the File constructor throw NullPointerException, which
					// lands in the catch and shows a toast instead of cropping.
					photoUri = Uri.fromFile(new File(path));
					cropImage(720, 720, 4);
				} catch (Exception e) {
					showToast(StringLookup.lookup(""));
				}
				break;
			case 1:
				// The camera wrote its image to the photoUri chosen in openCamera, so the crop
				// reads that same file.
				cropImage(720,720,4);
				break;			
			case 4:
				// photoFile was set by the cropImage call that launched this request, and the
				// cropper wrote its output there.
				if (photoFile != null) {
					avatarPath=photoFile.getAbsolutePath();
					showLoading(StringLookup.lookup(""));
					ApiRequestBuilder
							.buildPhotoUploadRequest(photoFile, MyApplication.getCurrentUserId(), MyApplication.getCurrentUserNickname())
							.execute(getActivityContext(),222, StringLookup.lookup(""));
				}
				break;
			case 2:
				// This branch takes the image as a Bitmap inside the result extras, writes it as a
				// PNG at quality 100 into a fixed-name file, and uploads that file the same way as
				// the crop branch.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable(StringLookup.lookup(""));
					FileOutputStream outputStream;
					try {
						File file = new File(MyApplication.externalFilesPath2, StringLookup.lookup(""));
						// Creating the parent directories first keeps FileOutputStream from
						// failing on a missing folder.
						file.getParentFile().mkdirs();
						outputStream = new FileOutputStream(file);
						photo.compress(Bitmap.CompressFormat.PNG, 100, outputStream);	
						avatarPath=file.getAbsolutePath();
						showLoading(StringLookup.lookup(""));
						ApiRequestBuilder
								.buildPhotoUploadRequest(file, MyApplication.getCurrentUserId(), MyApplication.getCurrentUserNickname())
								.execute(getActivityContext(),222, StringLookup.lookup(""));								
					} catch (Exception e) {
						// Any failure here, such as a null bitmap or an I/O error, prints the
						// trace and shows a toast, and no upload starts.
						e.printStackTrace();
						showToast(StringLookup.lookup(""));
					}
				}
				break;
			}		
		}
	}
		
	@Override
	public void onResponse(ApiResponse result, int callbackId) {
		JSONObject json;
        json = result.getJson();	
		switch (callbackId) {
		case 222:
			dismissLoading();		
			// Zero in the status field means success; any other value shows the server message
			// from getMessage.
			if (result.getJson().optInt(StringLookup.lookup("")) == 0){
				String url = result.getJson().optString(StringLookup.lookup(""));
				Prefs.saveString(StringLookup.lookup(""), url);
				MyApplication.currentUser.setVersion(url);
				MyApplication.currentUser.setMobile(url);
				String mobile = result.getJson().optString(StringLookup.lookup(""));
				if(mobile!=null) MyApplication.currentUser.setNickname(mobile);
				MyApplication.saveUserData();
				
				Prefs.saveString(StringLookup.lookup(""), url);		
		        // The toast text depends on whether the user config reports audit as enabled; a
		        // null config gets the second message.
		        if(MyApplication.userConfig!=null&&MyApplication.userConfig.isAuditEnabled()) {
		        	showToast(StringLookup.lookup(""));
		        }else{
		        	showToast(StringLookup.lookup(""));
		        }
				// The image view gets the URL normalized through AppUtils2, while RongIM gets the
				// raw URL.
				avatarView.setImageURI(Uri.parse(AppUtils2.normalizeUrl(url)));
				// The RongIM cache entry is keyed by the current user's register time as a string,
				// with getChannel as the display name.
				RongIM.getInstance().refreshUserInfoCache(new UserInfo(MyApplication.currentUser.getRegisterTime()+"",MyApplication.currentUser.getChannel(),Uri.parse(url)));
				AppState.notifyUserInfoChanged();
				Prefs.saveBoolean(StringLookup.lookup(""), true);
				MyApplication.otherUser = null;
				navigateTo(NearbyActivity.class);
				finish();
			} else {
				showToast(result.getMessage(StringLookup.lookup("")));	
			}
			break;
		default:
			break;
		}
	}

	private void cropImage(int outputX, int outputY, int requestCode) {
		// The timestamped output file is assigned before the handler check, so photoFile changes
		// even when no cropper exists and no result follows.
		photoFile=new File(MyApplication.externalFilesPath2, StringLookup.lookup("") + String.valueOf(System.currentTimeMillis()) + StringLookup.lookup(""));
		Uri ouri = Uri.fromFile(photoFile);
		Intent intent = new Intent(StringLookup.lookup(""));
		intent.setDataAndType(photoUri, StringLookup.lookup(""));
		intent.putExtra(StringLookup.lookup(""), StringLookup.lookup(""));
		@SuppressWarnings("rawtypes")
		List list = getPackageManager().queryIntentActivities(intent, 0);
		if (list.size() == 0) {
			Toast.makeText(this,StringLookup.lookup(""), Toast.LENGTH_SHORT).show();
		} else {
			intent.putExtra(StringLookup.lookup(""), 1);
			intent.putExtra(StringLookup.lookup(""), 1);
			// Both callers pass 720 for outputX and outputY.
			intent.putExtra(StringLookup.lookup(""), outputX);
			intent.putExtra(StringLookup.lookup(""), outputY);
			intent.putExtra(StringLookup.lookup(""), true);
			intent.putExtra(StringLookup.lookup(""), true);
			// The output Uri points at photoFile, which is where the request-4 branch expects the
			// cropped image.
			intent.putExtra(StringLookup.lookup(""), ouri);
			intent.putExtra(StringLookup.lookup(""), false);
			intent.putExtra(StringLookup.lookup(""), Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void onBackPressed() {
		// Both the hardware back key and the back layout tap route to goBack.
		goBack();
	}
}
