/*
 * Lists the dates under one theme, whose id comes as a string intent extra. The layout, a back
 * text over a frame container with a generated id, is built in code. A ThemeDatesFragment is
 * configured with the shared PushListDateAdapter and the parsed theme id, then added under
 * FRAGMENT_TAG. Paging is left to NumberedListFragment, which calls createPageRequest and
 * parsePage. Row clicks return through the Handler as message 36, which opens DetailTestActivitiy.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.date.adapter.PushListDateAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.NumberedListFragment;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.util.Prefs;

/**
 * 同一主题下的约会列表(从单主题页打开, extra 为主题 id)
 */
public class SameThemeDatesActivity extends BaseActivity {

	/**
	 * Used to find a fragment the FragmentManager restored after recreation, so it can be removed
	 * before the new one is added.
	 */
	private static final String FRAGMENT_TAG = "theme_dates";

	private PushListDateAdapter listAdapter;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 36:
					// obj is the clicked position as an Integer. The item's user id and an empty
					// string are saved to Prefs before the detail screen opens; other message
					// codes are ignored.
					AppointmentMessage message = listAdapter.getPageItem(((Integer) msg.obj).intValue());
					Prefs.saveLong(StringLookup.decode(""), message.getUserId().longValue());
					Prefs.saveString(StringLookup.decode(""), "");
					openActivity(DetailTestActivitiy.class);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String themeId = getIntent().getStringExtra(StringLookup.decode(""));

		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		TextView backText = new TextView(this);
		backText.setText(R.string.words_back);
		backText.setGravity(Gravity.CENTER_VERTICAL);
		backText.setPadding(pad, pad, pad, pad);
		backText.setOnClickListener(finishListener);
		root.addView(backText);
		FrameLayout container = new FrameLayout(this);
		// A container created in code has no id, and the fragment transaction needs one to place
		// the fragment.
		container.setId(View.generateViewId());
		root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		listAdapter = new PushListDateAdapter(this, new PageList<AppointmentMessage>(), null, handler);
		ThemeDatesFragment fragment = new ThemeDatesFragment();
		fragment.adapter = listAdapter;
		fragment.adapterProvided = true;
		// A missing or empty extra becomes theme 0; a non-numeric string makes Integer.parseInt
		// throw NumberFormatException.
		fragment.themeId = TextUtils.isEmpty(themeId) ? 0 : Integer.parseInt(themeId);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment restored = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		if (restored != null) {
			// A restored fragment would not have the adapter or theme id, which are set only
			// through fields here, so it is removed and the freshly configured one takes its
			// place.
			transaction.remove(restored);
		}
		transaction.add(container.getId(), fragment, FRAGMENT_TAG).commit();
		// Runs the commit immediately, so the fragment is attached before onCreate returns.
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * 按主题分页加载约会
	 */
	public static class ThemeDatesFragment extends NumberedListFragment<AppointmentMessage> {

		/**
		 * Set directly by the activity before the fragment is added; it is not kept in the
		 * fragment's arguments.
		 */
		int themeId;

		@Override
		protected RequestParams createPageRequest(int page) {
			// Each page request combines the theme id with the page number passed in by
			// NumberedListFragment.
			return ApiRequestBuilder.buildPageRequest(themeId, page);
		}

		@Override
		public PageList<AppointmentMessage> parsePage(ApiResponse response) {
			return ResponseParser.parseAppointmentPage(response.getJson());
		}

		@Override
		protected int getEmptyText() {
			return R.string.date_list_empty;
		}
	}
}
