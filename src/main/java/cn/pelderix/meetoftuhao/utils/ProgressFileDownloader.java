/*
 * Downloads a URL into a cache directory while reporting progress. fetchFile returns the cached
 * path at once, or starts a worker thread running downloadFile. The worker writes the body to a
 * timestamped file in an external storage directory and sends a percentage message (what 124) to
 * progressHandler after each chunk. It then copies the finished file to the cache path. Setting
 * cancelled ends the loop with result -2. A Handler from fetchFile gets the result and calls back
 * with the path on 1 or an empty string on -1, with no callback on -2.
 */
package cn.pelderix.meetoftuhao.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

import cn.pelderix.meetoftuhao.StringLookup;
import frame.util.FileUtil;
import frame.util.Logger;

public class ProgressFileDownloader{
	/**
	 * Replaced by the constructor argument, which receives the progress messages from the worker
	 * thread.
	 */
	private Handler progressHandler = new Handler();
	public String localPath = "";
	/**
	 * Checked after each chunk is written and reported; once it is true, downloadFile returns -2.
	 */
	public Boolean cancelled = false;
	public static final String cacheDir = MyApplication.externalTempPath+StringLookup.decode("");
	public static final String storageDir = Environment.getExternalStorageDirectory()+StringLookup.decode("");
	public interface ProgressLoadCallback{
		public void onProgressFileReady(String localPath);
	}
	
	/**
	 * Each chunk sends a message to this handler, so it has to be non-null before a download
	 * starts.
	 */
	public ProgressFileDownloader(Handler progressHandler){
		this.progressHandler = progressHandler;
	}

	// Downloads into a temporary file first and copies it into the cache once complete.
	int downloadFile(String url){
		// Result codes: 1 for cached or copied, -2 for cancelled, and -1 for non-200 responses or
		// any exception.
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
				java.io.File storePath = new java.io.File(storageDir);
				if(!storePath.exists()){
					storePath.mkdirs();
				}
				
				// The timestamp suffix gives each attempt its own file in storageDir; only the
				// copy into cacheDir creates the name fetchFile checks.
				String storeLocalPath = storageDir+frame.util.FileNameUtil.fromUrl(url)+(System.currentTimeMillis());
				HttpURLConnection conn = (HttpURLConnection) videoUrl
						.openConnection();
				
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					InputStream inStream = conn.getInputStream();
					FileOutputStream outStream = new FileOutputStream(storeLocalPath);
					long totalLen = conn.getContentLength();
					long cumulativeLen = 0; 
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = inStream.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
						cumulativeLen += len;
						Message msg = new Message();
						// Bytes so far as a percentage of the reported length, sent once per read
						// of up to 1024 bytes; for example, 512000 of 2048000 bytes gives 25.
						msg.obj = ""+ ((cumulativeLen * 100) / totalLen);
						msg.what = 124;
						this.progressHandler.sendMessage(msg);
						if(cancelled){
							Logger.log("", StringLookup.decode(""));
							outStream.close();
							inStream.close();
							// Returns before the copy, so nothing is written to localPath for a
							// cancelled download.
							return -2;
						}
					}
					outStream.close();
					inStream.close();
					// Copies the finished file to the cached name that fetchFile and later calls
					// check with exists().
					FileUtil.copyFile(new File(storeLocalPath),new File(localPath));
					result = 1;
				}
			}
			
		}catch(ClientProtocolException cex){
			cex.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
		
		
	}
	public String fetchFile(final String url,final ProgressLoadCallback callback){
		new java.io.File(ProgressFileDownloader.cacheDir).mkdirs();
		ProgressFileDownloader.this.localPath = ProgressFileDownloader.cacheDir+frame.util.FileNameUtil.fromUrl(url);
		java.io.File temp = new java.io.File(ProgressFileDownloader.this.localPath);
		if(temp.exists()){
			Logger.log("", StringLookup.decode(""));
			callback.onProgressFileReady(ProgressFileDownloader.this.localPath);
			return ProgressFileDownloader.this.localPath;
		}else{
			// Created on the calling thread, which must have a Looper; the callbacks run on that
			// thread.
			final Handler responseHandler = new Handler(){
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(msg.what == -1){
						new File(ProgressFileDownloader.this.localPath).delete();
						callback.onProgressFileReady("");
					}else if(msg.what == -2){
						// A cancelled download gets no callback at all.
						new File(ProgressFileDownloader.this.localPath).delete();
					}else if(msg.what == 1){
						callback.onProgressFileReady(ProgressFileDownloader.this.localPath);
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
					msg.obj=ProgressFileDownloader.this.localPath;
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
