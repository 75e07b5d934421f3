/*
 * Fetches a URL into a cache directory, naming the file from the URL, and returns at once if that
 * file already exists. Otherwise fetchFile runs downloadFile on a new thread. The worker streams
 * the HTTP body into a timestamped part file, renames it into place and posts a result code to a
 * Handler. The Handler then calls back with the path or an empty string. localPath is instance
 * state set by both methods and read by the handler.
 */
package cn.pelderix.meetoftuhao.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

import cn.pelderix.meetoftuhao.StringLookup;
import frame.util.Logger;

public class FileDownloader{
	
	public String localPath = "";
	public static final String cacheDir = MyApplication.externalCachePath+StringLookup.decode("");
	public interface FileLoadCallback{
		public void onFileReady(String localPath);
	}
	

	/**
	 * Returns 1 when the file is already cached or was renamed into place, and -1 for non-200
	 * responses, a failed rename or any exception.
	 */
	int downloadFile(String url){
		int result = -1;
		try{
			new java.io.File(cacheDir).mkdirs();
			localPath = cacheDir+frame.util.FileNameUtil.fromUrl(url);
			java.io.File temp = new java.io.File(localPath);
			if(temp.exists()){
				result = 1;
			}else{
				Logger.log(StringLookup.decode(""), url);	
				URL videoUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) videoUrl
						.openConnection();
				conn.setConnectTimeout(10000);
				// Writing to localPath plus the current millis keeps a partial file from appearing
				// under the cached name, which exists() would treat as complete.
				String partPath = localPath + System.currentTimeMillis();
				FileOutputStream outStream = new FileOutputStream(partPath);
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					InputStream inStream = conn.getInputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = inStream.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
					outStream.close();
					inStream.close();
					// The rename is what makes the file visible to the exists() check.
					result = new File(partPath).renameTo(temp) ? 1 : -1;
				}
			}
			
		}catch(ClientProtocolException cex){
			cex.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
		
		
	}
	public String fetchFile(final String url,final FileLoadCallback callback){
		new java.io.File(cacheDir).mkdirs();
		localPath = cacheDir+frame.util.FileNameUtil.fromUrl(url);
		java.io.File temp = new java.io.File(localPath);
		if(temp.exists()){
			Logger.log("", StringLookup.decode(""));
			callback.onFileReady(localPath);
			return localPath;
		}else{
			// Created on the calling thread, which must have a Looper; the callback runs on that
			// thread.
			final Handler responseHandler = new Handler(){
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// On -1 it deletes whatever is at localPath and reports an empty string to
					// signal failure.
					if(msg.what == -1){
						new File(localPath).delete();
						callback.onFileReady("");
					}else if(msg.what == 1){
						callback.onFileReady(localPath);
					}
				}
			};
			
			Thread loadingThread = new Thread(){
				public void run() {
					int result = -1;
					try{
						result = downloadFile(url);
					}catch(Exception ex){
					}
					Message msg = responseHandler.obtainMessage();
					msg.obj=localPath;
					msg.what = result;
					responseHandler.sendMessage(msg);
				};
			};
			loadingThread.start();
			// null means the result comes through the callback; a cache hit instead calls back
			// synchronously and returns the path.
			return null;
		}
	}

	
	
	
}
