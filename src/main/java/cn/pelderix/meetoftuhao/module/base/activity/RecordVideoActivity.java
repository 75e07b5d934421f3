/*
 * Shows a back-camera preview on a full-screen SurfaceView with a round red button. The camera
 * opens when the surface is created and closes when it is destroyed. A tap starts a MediaRecorder
 * on that camera; a second tap stops it, saves the first frame as a JPEG cover, and returns the
 * video path, duration and cover path. Whether recorder is null tells the button whether a
 * recording is running.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 录视频: 后置摄像头预览, 点圆钮开始, 再点停止; 返回视频路径, 时长 (秒) 和封面图路径
 */
public class RecordVideoActivity extends BaseActivity implements SurfaceHolder.Callback {
	private SurfaceView surfaceView;
	private View recordButton;
	private GradientDrawable buttonShape;
	private Camera camera;
	private MediaRecorder recorder;
	private File videoFile;
	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout contentView = new FrameLayout(this);
		contentView.setBackgroundColor(Color.BLACK);
		surfaceView = new SurfaceView(this);
		contentView.addView(surfaceView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// 64dp in pixels: at density 3.0 this gives 192px, so the white stroke is 19px and the
		// bottom margin is 96px.
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		// Kept in a field so startRecording and stopRecording can switch the button between an
		// oval and a rectangle.
		buttonShape = new GradientDrawable();
		buttonShape.setShape(GradientDrawable.OVAL);
		buttonShape.setColor(Color.RED);
		buttonShape.setStroke(size / 10, Color.WHITE);
		recordButton = new View(this);
		recordButton.setBackgroundDrawable(buttonShape);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = size / 2;
		contentView.addView(recordButton, lp);
		setContentView(contentView);

		// The camera is opened in surfaceCreated and not here, because the preview needs a surface
		// that exists.
		surfaceView.getHolder().addCallback(this);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recorder == null) {
					startRecording();
				} else {
					stopRecording();
				}
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() takes the first back-facing camera and returns null if there is none;
			// the next line then throws, and the catch closes the screen.
			camera = Camera.open();
			// Rotates the preview 90 degrees for a portrait screen; setOrientationHint(90) later
			// tags the file to match.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			releaseCamera();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The recorder goes first: releaseRecorder locks the camera back, and only then is the
		// camera released.
		releaseRecorder();
		releaseCamera();
	}

	private void startRecording() {
		if (camera == null) {
			return;
		}
		try {
			// The camera must be unlocked before setCamera so MediaRecorder can use it; the
			// MediaRecorder calls then follow its required order: sources, profile, output and
			// preview, prepare, start.
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// Uses 480p when the camera supports it and falls back to the lowest quality
			// otherwise.
			recorder.setProfile(CamcorderProfile.get(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
					? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW));
			recorder.setOrientationHint(90);
			// The file name is the current time in milliseconds, for example 1700000000000.mp4, in
			// the app's external cache directory.
			videoFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".mp4");
			recorder.setOutputFile(videoFile.getPath());
			recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			recorder.prepare();
			recorder.start();
			// Taken after start(), so the duration counts only the time actually recorded.
			startTime = System.currentTimeMillis();
			buttonShape.setShape(GradientDrawable.RECTANGLE);
		} catch (Exception e) {
			e.printStackTrace();
			// Resets recorder to null and locks the camera again, so the next tap tries to record
			// again from the start.
			releaseRecorder();
			showToast(getString(R.string.record_video_failed));
		}
	}

	private void stopRecording() {
		// Measured before stop, in seconds: for example, 4230 ms gives 4.23.
		double duration = (System.currentTimeMillis() - startTime) / 1000.0;
		boolean recorded = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 录得太短时没有数据, stop 会失败
			recorded = false;
		}
		releaseRecorder();
		buttonShape.setShape(GradientDrawable.OVAL);
		if (!recorded) {
			// stop failed, so the file holds no usable video; it is deleted and the screen stays
			// open to try again.
			videoFile.delete();
			return;
		}
		Intent data = new Intent();
		// Returns three extras: the video path, the duration as a double in seconds, and the cover
		// path, which may be null.
		data.putExtra(StringLookup.get(""), videoFile.getPath());
		data.putExtra(StringLookup.get(""), duration);
		data.putExtra(StringLookup.get(""), saveCover(videoFile));
		setResult(RESULT_OK, data);
		finish();
	}

	// 视频第一帧存作封面, 返回其路径; 取不到时为 null
	private String saveCover(File video) {
		// Returns null when no frame can be decoded, and the result then carries no cover path.
		Bitmap cover = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
		if (cover == null) {
			return null;
		}
		// The cover is saved beside the video with .jpg added to its name, for example
		// 1700000000000.mp4.jpg.
		File coverFile = new File(video.getParentFile(), video.getName() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(coverFile);
			cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return coverFile.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * reset then release frees the recorder; camera.lock gives the camera back to this activity so
	 * the preview can go on or be released.
	 */
	private void releaseRecorder() {
		if (recorder != null) {
			recorder.reset();
			recorder.release();
			recorder = null;
			if (camera != null) {
				camera.lock();
			}
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			// The preview is stopped before release so the camera is closed while idle.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
