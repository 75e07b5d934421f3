/*
 * Shows a member web page in a WebView; the page URL is built from the current user id and the
 * stored nickname. Links that match a prefix or the isSpecialUrl markers are handed to other apps
 * through intents, and all other links load inside the view. The back key steps through the page
 * history before the host handles it. On destroy the WebView is hidden, then destroyed on the UI
 * thread after a timer delay.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.base.BaseFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

public class VipCityDateFragment extends BaseFragment{

	private WebView webView;
	/**
	 * The section argument is ignored; every call returns a fresh fragment with no arguments.
	 */
	public static VipCityDateFragment newInstance(int section) {
		return new VipCityDateFragment();
	}

	@Override
	protected void loadData() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_vip_city_date, container, false);

		webView = (WebView) v.findViewById(R.id.fragment_vip_city_date_wb);

		WebSettings wSet = webView.getSettings();
		wSet.setBuiltInZoomControls(false);//隐藏webView缩放按钮
		wSet.setUseWideViewPort(true);	// 设置此属性，可任意比例缩放。大视图模式
		wSet.setLoadWithOverviewMode(true);
		wSet.setJavaScriptEnabled(true);
		wSet.setAppCacheEnabled(true); 
		// Below API 19, images are held back on the first load, and onPageFinished turns image
		// loading back on.
		if (Build.VERSION.SDK_INT >= 19) {
		    wSet.setLoadsImagesAutomatically(true);
		} else {
		    wSet.setLoadsImagesAutomatically(false);
		}
		// The nickname loses one trailing character when it ends with the looked-up suffix.
		String mlUserIdUrl = StringLookup.get("")+MyApplication.getCurrentUserId()+StringLookup.get("")+stripTrailingChar(MyApplication.getStoredNickname());
		webView.loadUrl(mlUserIdUrl);
		
		//设置WebViewClient类
		webView.setWebViewClient(new HelloWebViewClient());
		webView.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		    	// Consumes only a back-key press while the page has history; otherwise it returns
		    	// false and the host handles the key.
		    	boolean webGoBack = false;
		    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
		    		//返回键退回
		    		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
		    			webView.goBack(); // 退回网页
		    			webGoBack = true;
		    		}
		    	}
		    	
		    	return webGoBack;
		    }
		});
		
		return v;
	}
	
	/**
	 * webView利用了WebViewClient类的shouldOverrideUrlLoading方法对网页中的a标签进行分析拦截
	　　*a标签本质是用户点击连接之后就会向相应服务器发送http请求，如果不想网页进行跳转，就return true
	　　*或者自己来建立http请求，相当于用户点击连接时拦截跳转
	　*/
	private class HelloWebViewClient extends WebViewClient {
	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs with the looked-up prefix are sent to an intent that carries the URL as data,
			// and the WebView does not load them.
			boolean back = true;
			
			if(url.startsWith(StringLookup.get(""))) {
				Intent intent = new Intent();
				intent.setAction(StringLookup.get(""));
				intent.setData(Uri.parse(url)); 
				getActivity().startActivity(intent);
				
			} else {
				if (isSpecialUrl(url)) {
					try {
						Intent intent;
						// Clearing the component and selector makes the intent resolve by its
						// action, category and data rather than by a class named inside the URL.
						// If parsing or starting fails, control falls through to the default
						// handling.
						intent = Intent.parseUri(url,
								Intent.URI_INTENT_SCHEME);
						intent.addCategory(StringLookup.get(""));
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
						return back;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// false为网页跳转, true为内部跳转
				back = super.shouldOverrideUrlLoading(view, url);
			}
		
			return back;
		}
	
		@Override
		public void onPageFinished(WebView view, String url) {
			// Turns image loading on after the first page finishes, covering the case where
			// onCreateView disabled it.
			if (view.getSettings().getLoadsImagesAutomatically() == false) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			super.onPageFinished(view, url);
		}
	}
	
	/**
	 * Returns null or empty input unchanged, and removes exactly one character when the looked-up
	 * suffix matches.
	 */
	private String stripTrailingChar(String str) {
		if(!TextUtils.isEmpty(str) && str.endsWith(StringLookup.get(""))) {
			return str.substring(0, str.length() - 1);
		}
		return str;
	}
	
	/*
	 * 判断是否是特殊地址
	 */
	public boolean isSpecialUrl(String sUrl) {
		// Two markers always qualify a URL. Above API 23, a third marker also qualifies it when
		// either of two further markers is present.
		boolean isSpecialUrl = sUrl.contains(StringLookup.get("")) || sUrl.contains(StringLookup.get(""));
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			isSpecialUrl = isSpecialUrl || (sUrl.contains(StringLookup.get("")) && (sUrl.contains(StringLookup.get("")) || sUrl.contains(StringLookup.get(""))));
		}
		
		return isSpecialUrl;
	}
	
	@Override
	public void onDestroy() {
		if (webView != null) {
			//移除掉webView 产生泄漏
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(View.GONE);
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			System.out.println(StringLookup.get("")+zoomControlsTimeout);
			final Activity activity = getActivity();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer runs once and cancels itself; WebView.destroy is posted to the UI
					// thread and skipped when the fragment had no activity.
					timer.cancel();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								webView.destroy();
							}
						});
					}
				}
			}, zoomControlsTimeout);
		}
		super.onDestroy();
	}

}
