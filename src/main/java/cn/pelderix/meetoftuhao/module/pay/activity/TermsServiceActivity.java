/*
 * Fills a terms page from two intent extras and gives it a back control that only finishes the
 * activity. Each extra replaces the layout's text only when it is non-empty. A missing or empty
 * body falls back to the resource from getDefaultContentRes, so a subclass can change the default
 * without touching onCreate.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

/**
 * 服务条款: 标题和正文由调用方传入, 没有传正文时显示默认条款
 */
public class TermsServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_terms_service_main);

		TextView titleText = (TextView) findViewById(R.id.terms_service_title_tv);
		TextView contentText = (TextView) findViewById(R.id.terms_service_content_tv);
		findViewById(R.id.terms_service_back_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String title = getIntent().getStringExtra(StringLookup.get(""));
		String content = getIntent().getStringExtra(StringLookup.get(""));
		// An empty or missing title leaves whatever title the layout already defines.
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
		if (!TextUtils.isEmpty(content)) {
			contentText.setText(content);
		} else {
			// setText(int) treats the value as a string resource id, so an override must return a
			// resource id, not literal text.
			contentText.setText(getDefaultContentRes());
		}
	}

	// 没有传入正文时显示的文字
	protected int getDefaultContentRes() {
		// The body text is always replaced in onCreate, so overriding this is the only way to
		// change what shows when no body is passed.
		return R.string.terms_service_content;
	}
}
