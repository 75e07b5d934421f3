/*
 * Uploads one image of a post and reports the outcome to the Handler it was given, as a what-201
 * message whose obj is a Boolean. It sends the compressed copy when one exists and the original
 * file otherwise. On success it writes the server's url, thumbnail url and id back into the shared
 * PublishImgFileBean.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import android.os.Handler;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.callback.ProgressCallback;
import frame.d.upload.ApiResponse;
import frame.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class ImageUploadTask extends UploadTask {
	private Handler handler;
	private PublishImgFileBean image;
	ProgressCallback progressListener = new ProgressCallback() {
		@Override
		public void onProgress(int progress) {
		}
	};

	public ImageUploadTask(Handler handler, PublishImgFileBean image) {
		this.handler = handler;
		this.image = image;
	}

	@Override
	public void run() {
		super.run();
		// upload image
		File file = null;
		try {
			// An empty compressed path, or one whose file is gone, falls back to the original
			// path.
			if (!TextUtils.isEmpty(image.getCompressedPath())) {
				file = new File(image.getCompressedPath());
			}
			if (file == null || !file.exists()) {
				file = new File(image.getPath());
			}
			// Passing this task and request code 201 routes the reply to onResponse below. Quality
			// is 0 unless PublishWorker's first compression pass succeeded.
			ApiRequestBuilder.buildImagePublishRequest(file, 0, null, null, progressListener, 
							image.getQuality(), image.getWidth(), image.getHeight())
				.execute(ImageUploadTask.this, 201, StringLookup.get(""));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			notifyResult(false);
		}
	}

	@Override
	public void onResponse(ApiResponse result, int requestCode) {
		JSONObject json = result.getJson();
		Logger.log(StringLookup.get(""), "" + json);

		if (json == null) {
			notifyResult(false);
			return;
		}

		int errNo = json.optInt(StringLookup.get(""));
		switch (requestCode) {
		case 201: {
			if (errNo == 0) {
				JSONObject data = json.optJSONObject(StringLookup.get(""));

				image.setUploadedUrl(data.optString(StringLookup.get("")));
				image.setUploadedThumbUrl(data.optString(StringLookup.get("")));
				image.setUploadedId(data.optString(StringLookup.get("")));

				// The compressed copy is removed only after success. After a failure it stays on
				// disk, and PublishWorker.prepareImages reuses it instead of compressing again.
				if (!TextUtils.isEmpty(image.getCompressedPath())) {
					File file = new File(image.getCompressedPath());
					if (file.exists()) {
						file.delete();
					}
				}

				// check off
				notifyResult(true);
			} else {
				notifyResult(false);
			}
			break;
		}
		default: {
			notifyResult(false);
			break;
		}
		}
	}

	private void notifyResult(boolean result) {
		handler.obtainMessage(201, result).sendToTarget();
	}

	@Override
	public void onError(int requestCode) {
		notifyResult(false);
	}
}
