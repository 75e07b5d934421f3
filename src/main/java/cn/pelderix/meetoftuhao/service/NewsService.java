/*
 * Runs as a started service that branches on the intent's action to one of four jobs. It can
 * re-arm a five-minute broadcast alarm and request settings, request user data, broadcast a
 * refresh after a one-minute delay, or post a category request. Replies arrive through the
 * RequestTarget callbacks keyed by request codes 114, 115 and 116. These parse the JSON, update
 * MyApplication's shared config or preferences, and broadcast to listeners. The alarm's
 * PendingIntent is kept in a field so onDestroy can cancel it together with queued requests.
 */
package cn.pelderix.meetoftuhao.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.SessionInfo;
import cn.pelderix.meetoftuhao.module.agoracall.control.CallHelper;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.AsyncTask;
import frame.http.RequestHelper;
import frame.http.RequestTarget;
import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import org.json.JSONObject;

public class NewsService extends Service implements RequestTarget {

	/**
	 * Action strings compared with the intent in onStart, where an intent matching none of them
	 * does nothing.
	 */
	private static String alarmAction = StringLookup.decode("");
	private static String syncAction  = StringLookup.decode("");
	private static String refreshAction  = StringLookup.decode("");
	private static String queryAction  = StringLookup.decode("");
	/**
	 * Created when the service is constructed, so the refresh runnable posted in onStart runs on
	 * that thread's looper.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
		};
	};

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not offered, and returning null gives binders no interface.
		Logger.log(StringLookup.decode(""), StringLookup.decode(""));
		return null;
	}

	public void onCreate() {
		super.onCreate();
		Logger.log(StringLookup.decode(""), StringLookup.decode(""));
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Logger.log(StringLookup.decode(""), StringLookup.decode(""));
		
		try{
			// A null intent falls through with no work.
			if (intent != null) {
				if(TextUtils.equals(intent.getAction(), NewsService.alarmAction )){
					Intent i = new Intent(this,Receiver.class);
					i.setAction(StringLookup.decode(""));
					// Request code 100 with no flags returns the existing PendingIntent for an
					// equal intent, so each alarm action replaces the earlier wakeup instead of
					// adding another.
					pendingIntent = PendingIntent.getBroadcast(this, 100, i, 0);
					alarmManager =(AlarmManager)this.getSystemService(StringLookup.decode("")); 
					// 300 * 1000 ms = 5 minutes from now, waking the device; set() is one-shot, so
					// it fires once per call.
					alarmManager.set(AlarmManager.RTC_WAKEUP, 300 * 1000L + System.currentTimeMillis(),pendingIntent);
					if(MyApplication.currentUser!=null){
						// Code 114 routes the reply to the settings branch of onResponse, and the
						// request is skipped when currentUser is null.
						ApiRequestBuilder.buildPushRequest().send(this, 114,StringLookup.decode(""));
					}
					return;
				}
				if(TextUtils.equals(intent.getAction(), NewsService.syncAction )){
					
					if(MyApplication.currentUser!=null){
						Logger.log(StringLookup.decode(""), StringLookup.decode(""));
						
						// The reply is handled under code 115 in onResponse.
						ApiRequestBuilder.buildNearbyRequest((Integer)null,0)
								.execute(this, 115, StringLookup.decode(""));
					}
					return;
				}
				if(TextUtils.equals(intent.getAction(), NewsService.refreshAction )){
					// Sets a stored flag and broadcasts 60000 ms (one minute) later. Each refresh
					// intent posts its own runnable, so repeated intents within the minute give
					// repeated broadcasts.
					Runnable r = new Runnable() {
					    public void run() {
					    	Prefs.saveBoolean(StringLookup.decode(""), true);
					    	Intent newsIntent = new Intent(StringLookup.decode(""));
							NewsService.this.sendBroadcast(newsIntent);
					    }
					};

					handler.postDelayed(r,60000);
					return;
				}
				
				if(TextUtils.equals(intent.getAction(), NewsService.queryAction )){
					// Reads MyApplication.deviceInfo.id directly; a null deviceInfo throws a
					// NullPointerException that the catch below only prints.
					ApiRequestBuilder.buildCategoryRequest(MyApplication.deviceInfo.id).execute(this, 116,StringLookup.decode(""));				
					return;
				}
				
			}
		}catch(NullPointerException ex){
			ex.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the alarm action sets pendingIntent, and alarmManager is assigned right after it,
		// so this check also covers alarmManager.
		if(pendingIntent!=null){
			alarmManager.cancel(pendingIntent);
			// Cancelling the PendingIntent as well as the alarm makes a later getBroadcast create
			// a fresh one.
			pendingIntent.cancel();
		}
		// Cancels requests registered under this target, the same owner addTask passes to
		// RequestHelper.
		RequestHelper.cancelAll(this);
		Logger.log(StringLookup.decode(""), StringLookup.decode(""));
	}

	private PendingIntent pendingIntent;
	private AlarmManager alarmManager;
	@Override
	public void addTask(AsyncTask t, String path) {
		RequestHelper.addTask(this, t, path);
		
	}

	@Override
	public void onRequestEnd(int reqCode) {}

	@Override
	public void onRequestStart(int reqCode) {}

	@Override
	public void onRequestFailed(int reqCode) {}

	@Override
	public void onResponse(ApiResponse response, int reqCode) {
		// Each branch treats a status field equal to 0 as success before reading the rest of the
		// JSON.
		JSONObject jo = response.getJson();
		Logger.log(StringLookup.decode(""), StringLookup.decode("") + reqCode);
		if (reqCode == 114) {
			Logger.log(StringLookup.decode(""), StringLookup.decode(""));
			// A fresh SessionInfo is built each time. optBoolean, optInt and optDouble give false,
			// 0 or NaN for missing keys, so absent fields take those defaults.
			if (jo.optInt(StringLookup.decode("")) == 0) {
				SessionInfo info = new SessionInfo();
				info.setOpen(jo.optBoolean(StringLookup.decode("")));

				info.setActive(jo.optBoolean(StringLookup.decode("")));
				info.setCount(jo.optInt(StringLookup.decode("")));
				info.setTotal(jo.optInt(StringLookup.decode("")));
				info.setLimit(jo.optInt(StringLookup.decode("")));
				info.setType(jo.optInt(StringLookup.decode("")));

				info.setVisible(jo.optBoolean(StringLookup.decode("")));
				info.setRate(jo.optDouble(StringLookup.decode("")));
				info.setScale(jo.optDouble(StringLookup.decode("")));
				info.setAllowed(jo.optBoolean(StringLookup.decode("")));
				
				info.setStart(jo.optInt(StringLookup.decode("")));
				info.setEnd(jo.optInt(StringLookup.decode("")));
				
				// A missing or JSON-null key defaults to true here, unlike the other booleans,
				// which default to false.
				if(!jo.isNull(StringLookup.decode(""))){
				  info.setDefaultOn(jo.optBoolean(StringLookup.decode("")));
				}else{
				  info.setDefaultOn(true);
				}
				// With no stored value the default is -1, so any non-negative version counts as
				// newer. For example, 5 > -1 marks the info updated and stores 5, while an equal
				// or lower version leaves the flag unset.
				if(!jo.isNull(StringLookup.decode(""))){
					long tempVersion = jo.optLong(StringLookup.decode(""));
					if(tempVersion > Prefs.readLongOr(StringLookup.decode(""), -1L)){
						info.setUpdated(true);
						Prefs.saveLong(StringLookup.decode(""),jo.optLong(StringLookup.decode("")));
					}
				}
				
				Logger.log(StringLookup.decode(""), info.getStatus()+"");
				
				// Replaces the shared config as a whole, then broadcasts so listeners can read it
				// again.
				MyApplication.appConfig = info;
				
				Intent pushIntent = new Intent(StringLookup.decode(""));
				sendBroadcast(pushIntent);

			}
		}
		 else if (reqCode == 115) {
		
			if (jo.optInt(StringLookup.decode("")) == 0 ) {
				Logger.log(StringLookup.decode(""), StringLookup.decode(""));				
				// The log line and the signaling call below read MyApplication.userConfig after
				// this call.
				ResponseParser.applyUserData(jo, true);
				Logger.log(StringLookup.decode(""), StringLookup.decode("") + MyApplication.userConfig.getSummary());
				Logger.log(StringLookup.decode(""), jo.toString());
				
				// Signaling starts only when the plugin reports ready; otherwise the data is still
				// applied and broadcast.
				if(CallHelper.isPluginReady()){
					CallHelper.startSignaling(this, MyApplication.userConfig.getId());
				}
							
				Intent newsIntent = new Intent(StringLookup.decode(""));
				sendBroadcast(newsIntent);
				
			} else {	
				Logger.log(StringLookup.decode(""), StringLookup.decode("") + jo.optString(StringLookup.decode("")));
			}
		}else if(reqCode == 116){
			if (jo.optInt(StringLookup.decode("")) == 0 ) {				
				Logger.log(StringLookup.decode(""), StringLookup.decode(""));
				// A failed reply leaves this stored flag unchanged and only logs the message
				// field.
				Prefs.saveBoolean(StringLookup.decode(""), false);				
			}else{
				Logger.log(StringLookup.decode(""), StringLookup.decode("") + jo.optString(StringLookup.decode("")));
			}
		}
	}

	@Override
	public void onResponseFinish(ApiResponse result, int code) {

	}

	@Override
	public boolean stopService(Intent intent) {
		// This is the Context method for stopping a service by intent, not a lifecycle callback;
		// it only logs before delegating.
		Logger.log(StringLookup.decode(""), StringLookup.decode(""));
		return super.stopService(intent);
	}

}
