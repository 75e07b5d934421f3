/*
 * Shows a web page whose URL comes from the launching intent, in a WebView under a fixed title.
 * The page is scaled to fit the screen, with zoom and JavaScript on. The loading indicator is
 * hidden once progress reaches 100. Links stay inside the same view, so the back key can walk the
 * page history before it leaves the screen.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import frame.util.Logger;

public class GiftbenefitsActivity extends BaseActivity {
	private LinearLayout backLayout;

	private TextView titleText;
	private String url;
	
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra(StringLookup.lookup(""));
		setContentView(R.layout.yh_setting_userhelp);
		initViews();
	}

	@SuppressWarnings("deprecation")
	void initViews() {
		titleText = (TextView) findViewById(R.id.yh_prompt_top_tx);
		titleText.setText(StringLookup.lookup(""));
		setupTitleBar(null);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		WebSettings s = webView.getSettings();
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Logger.log(StringLookup.lookup(""), newProgress + "");
				// Progress is reported in steps, and only the final value of 100 ends the loading
				// state.
				if (newProgress == 100) {
					hideLoading();
				}
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		// The first page starts loading before HelpUrlWebViewClient is set; links followed
		// afterwards go through that client.
		webView.loadUrl(url);
		webView.setWebViewClient(new HelpUrlWebViewClient());
		backLayout = (LinearLayout) findViewById(R.id.setting_userhelp_back_ly);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the page has history, back steps back and consumes the key; with no history, back
		// closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}
	
	private class HelpUrlWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation in this WebView instead of
			// handing the link to another app.
			view.loadUrl(url);
			return true;
		}
	}

}
