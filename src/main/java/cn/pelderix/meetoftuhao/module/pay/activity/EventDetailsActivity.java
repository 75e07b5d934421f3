/*
 * Reuses the terms-of-service page and replaces only its default text with the event details
 * string.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import cn.pelderix.meetoftuhao.R;

/**
 * 充话费活动详情: 与服务条款同样的页面, 默认正文为活动说明
 */
public class EventDetailsActivity extends TermsServiceActivity {

	@Override
	protected int getDefaultContentRes() {
		return R.string.event_details_content;
	}
}
