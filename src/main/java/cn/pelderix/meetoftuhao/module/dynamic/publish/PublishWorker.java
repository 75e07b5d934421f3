/*
 * Publishes one post described by a PublishStateBean and reports the result by broadcast. run
 * picks a path by type. Text posts go straight to the publish request, code 333. Image posts
 * compress on a background thread, then on message 114 upload each image with ImageUploadTask and
 * publish once the what-201 successes reach the image count. Media posts upload the file first,
 * code 202, unless a media url is already set. The 333 reply becomes a Dynamic stored in
 * MyApplication.selectedDynamic. Failure sets status 2 and success sets 1, and both are broadcast.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.callback.ProgressCallback;
import frame.image.BitmapUtil;
import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishWorker extends UploadTask {
	private PublishStateBean publishState;
	/**
	 * Counts successful image results, including images uploaded earlier. Each failing image sends
	 * its own failure broadcast, and the count then never reaches the total, so nothing is posted.
	 */
	private int uploadedCount = 0;
	private Context context;
	/**
	 * Uses the no-argument constructor in a field initializer, so it binds to the Looper of the
	 * thread creating the worker. Messages from the compression thread and from ImageUploadTask
	 * are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			 switch (message.what) {
			 case 114: {
				 Logger.log(StringLookup.get(""), StringLookup.get(""));
				 uploadImages();
				 break;
			 }
			 case 201: {
				 Boolean succeed = (Boolean) message.obj;
				 if (succeed != null && succeed) {
				 	uploadedCount ++;
				 	if (uploadedCount >= publishState.getImages().size()) {
						// all images uploaded
						postDynamic();
					}
				 } else {
				 	notifyFailed();
				 }
				 break;
			 }
			 }
		}
	};
	ProgressCallback progressListener = new ProgressCallback() {
		@Override
		public void onProgress(int progress) {
		}
	};

	public PublishWorker(PublishStateBean publishState) {
		this.publishState = publishState;
		context = MyApplication.getApp();
	}

	@Override
	public void run() {
		Logger.log(StringLookup.get(""), publishState.toString());

		switch (publishState.getType()) {
		case 0: {
			postDynamic();
			break;
		}
		case 1: {
			prepareImages();
			break;
		}
		case 2: {
			uploadMedia();
			break;
		}
		default: {
			notifyFailed();
			break;
		}
		}

		Logger.log(StringLookup.get(""), StringLookup.get(""));
	}

	private void postDynamic() {
		// publish MARK: 发表动态
		ApiRequestBuilder.buildPublishRequest(publishState.getContent(), publishState.getType(),
				publishState.getMediaUrl(), publishState.getTopicId(), publishState.getTopicNames(),
				publishState.getLatitude(), publishState.getLongitude(),
				null, publishState.getImages()
		)
				.execute(PublishWorker.this, 333, StringLookup.get(""));
	}

	private void uploadMedia() {
		// A media url that is already present, such as one stored by an earlier 202 reply on this
		// bean, means the file needs no new upload.
		if (!TextUtils.isEmpty(publishState.getMediaUrl())) {
			postDynamic();
		}
		else {
			// upload media file
			try {
				File file = new File(publishState.getMediaPath());
				// Type 1 and the three zeros fill the slots where ImageUploadTask passes 0 and the
				// image's quality, width and height.
				ApiRequestBuilder.buildImagePublishRequest(file, 1, publishState.getMediaLength(),
								publishState.getMediaTitle(), progressListener, 0, 0, 0)
						.execute(PublishWorker.this, 202, StringLookup.get(""));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				notifyFailed();
			}
		}
	}

	private void uploadImages() {
		// With an empty image list no 201 message ever arrives, so nothing is posted and no result
		// is broadcast.
		for (PublishImgFileBean image : publishState.getImages()) {
			if (TextUtils.isEmpty(image.getUploadedUrl())) {
				ImageUploadTask task = new ImageUploadTask(handler, image);
				task.run();
			} else {
				// Already uploaded images still send a success, so the count can reach the total.
				handler.obtainMessage(201, true).sendToTarget();
			}
		}
	}

	private void prepareImages() {
		// Compression runs off the handler's thread because it decodes and re-encodes whole
		// bitmaps. Message 114 follows the loop even when some images could not be compressed, and
		// those are uploaded from their original path.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (PublishImgFileBean image : publishState.getImages()) {
					if (TextUtils.isEmpty(image.getUploadedUrl())) {
						// check existing compressed file
						boolean found = false;
						if (!TextUtils.isEmpty(image.getCompressedPath())) {
							File temp = new File(image.getCompressedPath());
							if (temp.exists()) {
								found = true;
							}
						}

						if (!found) {
							String path = compressImage(image);
							if (path != null) {
								image.setCompressedPath(path);
							}
						}
					}
				}

				handler.obtainMessage(114).sendToTarget();
			}
		}).start();
	}

	/**
	 * 压缩图片
	 * 原图大小<100K，不压缩，返回null
	 * 原图大小>=100K，先按质量压缩（200K以下80，400K以下50，否则30）
	 * 	若结果为空或大于原图，再按720x1280解码后以80质量压缩，仍为空或大于原图则返回null
	 * @param image
	 * @return 压缩后的文件路径，失败返回null
	 */
	private String compressImage(PublishImgFileBean image) {
		Logger.log(StringLookup.get(""), "" + image.getPath());
		File file = new File(image.getPath());
		// Rounds the size up to whole kilobytes. 102400 bytes give 99 + 1 = 100 and pass the
		// threshold, 102401 bytes give 101, and an empty file gives -1/1024 = 0, plus 1, so 1.
		int oldKbSize = (int) ((file.length() - 1) / 1024 + 1);
		Logger.log(StringLookup.get(""), oldKbSize + StringLookup.get(""));

		if (oldKbSize < 100) {
			return null;
		}

		// kbLimit is passed to Bitmap.compress as the JPEG quality. For example, 150 KB keeps 80,
		// exactly 200 KB gives 50, and 400 KB or more gives 30.
		int kbLimit = 80;

		if (oldKbSize >= 200) {
			kbLimit = 50;
			if (oldKbSize >= 400) {
				kbLimit = 30;
			}
		}

		Bitmap bitmap = null;
		try {
			File compressedFile = new File(MyApplication.imageCachePath,
					StringLookup.get("") + String.valueOf(System.currentTimeMillis()) + StringLookup.get(""));
			if (!compressedFile.exists()) {
				compressedFile.getParentFile().mkdirs();
				compressedFile.createNewFile();
			}

			bitmap = BitmapUtil.decodeBitmap(file, 0);
			// kbSize stays 0 only when decoding returned null. Both that case and a result larger
			// than the original lead to the scaled fallback.
			int kbSize = 0;
			if (bitmap != null) {
				Logger.log(StringLookup.get(""), "" + kbLimit);
				bitmap.compress(Bitmap.CompressFormat.JPEG, kbLimit, new FileOutputStream(compressedFile));
				kbSize = (int) ((compressedFile.length() - 1) / 1024 + 1);
				Logger.log(StringLookup.get(""), kbSize + StringLookup.get(""));
			}
			if (kbSize == 0 || kbSize > oldKbSize) {
				// cannot compress
				Logger.log(StringLookup.get(""), StringLookup.get(""));
				// The fallback decodes scaled to 720 by 1280 and encodes at quality 80. If
				// decoding returns null, the compress call throws and the catch below returns
				// null.
				bitmap = BitmapUtil.decodeScaledBitmap(image.getPath(), 720, 1280);
				if (compressedFile.exists()) {
					compressedFile.delete();
				}
				compressedFile.createNewFile();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(compressedFile));
				kbSize = (int) ((compressedFile.length() - 1) / 1024 + 1);
				Logger.log(StringLookup.get(""), kbSize + StringLookup.get(""));

				Logger.log(StringLookup.get(""), image.getWidth() + "");
				Logger.log(StringLookup.get(""), image.getHeight() + "");
				Logger.log(StringLookup.get(""), bitmap.getWidth() + "");
				Logger.log(StringLookup.get(""), bitmap.getHeight() + "");

				if (kbSize == 0 || kbSize > oldKbSize) {
					Logger.log(StringLookup.get(""), StringLookup.get(""));
					return null;
				}

				// Only this path changes the image's size, since only here was the bitmap scaled;
				// quality is left as it was.
				image.setWidth(bitmap.getWidth());
				image.setHeight(bitmap.getHeight());
			} else {
				// Only the quality pass records the quality, which ImageUploadTask sends with the
				// upload.
				image.setQuality(kbLimit);
			}

			return compressedFile.getPath();
		} catch (Exception e) {
			Logger.log("", StringLookup.get(""));
		} finally {
			recycleBitmap(bitmap);
		}

		return null;
	}

    private void recycleBitmap(Bitmap bitmap){
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

	@Override
	public void onResponse(ApiResponse result, int requestCode) {
		JSONObject json = result.getJson();
		Logger.log(StringLookup.get(""), "" + json);

		if (json == null) {
			notifyFailed();
			return;
		}

		int errNo = json.optInt(StringLookup.get(""));
		switch (requestCode) {
		// The media reply supplies the uploaded url and the location, address and city before the
		// post is sent.
		case 202: {
			if (errNo == 0) {
				JSONObject data = json.optJSONObject(StringLookup.get(""));
				publishState.setMediaUrl(data.optString(StringLookup.get("")));
				publishState.setLocation(data.optString(StringLookup.get("")));
				publishState.setAddress(data.optString(StringLookup.get("")));
				publishState.setCity(data.optString(StringLookup.get("")));

				postDynamic();
			} else {
				notifyFailed();
			}
			break;
		}
		case 333: {
			// This preference is saved whenever topics were named, before the error number is
			// checked.
			if (publishState.getTopicNames() != null && !publishState.getTopicNames().isEmpty()) {
				Prefs.saveBoolean(StringLookup.get(""), true);
			}

			// publish MARK: 处理发表结果
			switch (errNo) {
			// 0 and 3 go on to build the posted Dynamic, 3 after showing the server's message. 1
			// shows the server's message and fails, 2 shows a fixed message and fails, and any
			// other number fails.
			case 0: {
				break;
			}
			case 1: {
				Toast.makeText(context, json.optString(StringLookup.get("")), Toast.LENGTH_SHORT).show();
				notifyFailed();
				return;
			}
			case 2: {
				Toast.makeText(context,
						StringLookup.get(""), Toast.LENGTH_SHORT).show();
				notifyFailed();
				return;
			}
			case 3: {
				Toast.makeText(context, json.optString(StringLookup.get("")), Toast.LENGTH_SHORT).show();
				break;
			}
			default: {
				notifyFailed();
				return;
			}
			}


			if (MyApplication.userConfig != null && MyApplication.userConfig.isTipsEnabled()) {
				if (publishState.getPermission() == 2) {
					Toast.makeText(context, StringLookup.get(""), Toast.LENGTH_SHORT).show();
				}
				else if (publishState.getPermission() == 1) {
					Toast.makeText(context, StringLookup.get(""), Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(context, StringLookup.get(""), Toast.LENGTH_SHORT).show();
				}
			}

			// generate dynamic instance from publishState
			Dynamic dynamic = new Dynamic();
			dynamic.setContent(publishState.getContent());
			dynamic.setId(json.optLong(StringLookup.get("")));

			if (publishState.getAddress() != null) {
				dynamic.setLocation(publishState.getLocation());
				dynamic.setAddress(publishState.getAddress());
			}
			if (publishState.getCity() != null) {
				dynamic.setCity(publishState.getCity());
			}

			// multi-image
			if (publishState.getImages() != null && !publishState.getImages().isEmpty()) {
				// Server ids are matched to images by index. With three images and two ids, the
				// third picture keeps its default id.
				JSONArray ids = json.optJSONArray(StringLookup.get(""));
				ArrayList<MultiPictureBean> multiList = new ArrayList<MultiPictureBean>();
				for (int i = 0; i < publishState.getImages().size(); i++) {
					MultiPictureBean mp = new MultiPictureBean();
					PublishImgFileBean img = publishState.getImages().get(i);
					if (ids != null && ids.length() > i) {
						mp.setId(ids.optLong(i));
					}
					mp.setThumbUrl(img.getUploadedThumbUrl());
					mp.setUploadedId(img.getUploadedId());
					mp.setWidth(img.getWidth());
					mp.setHeight(img.getHeight());
					mp.setIndex(i);
					multiList.add(mp);
				}
				dynamic.setPictures(multiList);
			}

			// Only types 0 to 2 reach here, since run fails any other type before a request is
			// sent. The Dynamic numbering runs the other way round from the post type.
			int type1 = -1;
			switch(publishState.getType()) {
				case 0: type1 = 2; break;
				case 1: type1 = 1; break;
				case 2: type1 = 0; break;
			}
			dynamic.setType(type1);
			dynamic.setTime(json.optLong(StringLookup.get("")));

			dynamic.setUser(MyApplication.currentUser);
			dynamic.getUser().setNickname(MyApplication.getStoredNickname());
			dynamic.getUser().setPassword(MyApplication.getStoredPassword());

			dynamic.setTimeText(StringLookup.get(""));
			dynamic.setCommentCount(0);
			dynamic.setComments(new ArrayList<DynamicComment>());

			ArrayList<Topics> topicses = new ArrayList<Topics>();

			JSONArray topicNames = json.optJSONArray(StringLookup.get(""));
			JSONArray topicIds = json.optJSONArray(StringLookup.get(""));
			// Names and ids are paired by index up to the shorter array, so three names with two
			// ids give two topics.
			if (topicNames != null && topicIds != null) {
				int len = topicNames.length();
				if (len > topicIds.length()) {
					len = topicIds.length();
				}
				for (int i = 0; i < len; i++) {
					Topics topics = new Topics();
					topics.setName(topicNames.optString(i));
					topics.setId(topicIds.optLong(i));
					topicses.add(topics);
				}
			}
			dynamic.setTopics(topicses);
			dynamic.setLiked(false);
			dynamic.setLikeCount(0);
			ArrayList<User> userList = new ArrayList<User>();

			dynamic.setLikeUsers(userList);
			// The new Dynamic is stored in this static field before the success broadcast is sent.
			MyApplication.selectedDynamic = dynamic;

			notifySucceeded();
			break;
		}
		default: {
			notifyFailed();
			break;
		}
		}
	}

	@Override
	public void onError(int requestCode) {
		notifyFailed();
	}

	private void notifyFailed() {
    	// A failed state keeps its place in PublishQueue with status 2.
    	publishState.setStatus(2);
		broadcastResult(2);
    }

	private void notifySucceeded() {
    	publishState.setStatus(1);
    	// PublishStateBean does not override equals, so this removes this exact instance.
    	PublishQueue.queue.remove(this.publishState);
		broadcastResult(1);
    }

    private void broadcastResult(int status) {
		// Receivers of this action get the status, 1 or 2, as an int extra, sent through the
		// application context.
		Intent intent = new Intent();
		intent.setAction(StringLookup.get(""));
		intent.putExtra(StringLookup.get(""), status);
		context.sendBroadcast(intent);
    }
}
