/*
 * Shows the date themes in a list fragment and opens a theme's page when the list reports a tap.
 * onCreate binds the title bar views and then builds the list. The list adapter is given this
 * activity's handler, and a message with what 666 carries the tapped DateTheme in obj; isSingle
 * then picks which of two detail screens opens. The want-to-go link is shown only when a current
 * user id exists.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.module.date.adapter.DateThemeAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.ThemeListFragment;
import cn.pelderix.meetoftuhao.module.user.activity.WantGoActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;

public class DateThemeListActivity extends BaseActivity {

	
	private LinearLayout backLayout;
	private TextView wantText;
	/**
	 * One listener serves both the back area and the want-to-go text, and tells them apart by view
	 * id.
	 */
	private DateThemeListActivity.ThemeClickListener clickListener = new DateThemeListActivity.ThemeClickListener();
	private DateThemeAdapter themeAdapter;
	private ThemeListFragment themeFragment;
	/**
	 * Starts empty and is handed to the adapter in setupList.
	 */
	private PageList<DateTheme> themes = new PageList<DateTheme>();
	private DateTheme selectedTheme;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_date_theme_main);
		
		initViews();
		setupList();
	}

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 666:
				selectedTheme = (DateTheme)msg.obj;
				// Single themes open SingleThemeActivity and all others open
				// DateThemeDetailActivity; both get the theme id converted to a string.
				if(selectedTheme.isSingle())
				{	
					openActivity(SingleThemeActivity.class, StringLookup.lookup(""), selectedTheme.getId()+"");
				}else 
				{
					openActivity(DateThemeDetailActivity.class, StringLookup.lookup(""), selectedTheme.getId()+"");
				}
					break;
			}
		}
		                    	
	};
	
	
	protected void setupList() {
		themeAdapter = new DateThemeAdapter(getActivityContext(), themes, handler, StringLookup.lookup(""));
		themeFragment = new ThemeListFragment(themeAdapter, StringLookup.lookup(""));
		FragmentTransaction  fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.yh_date_theme_lv_rl, themeFragment);
		// commitAllowingStateLoss lets the swap go through even after the activity state has been
		// saved, at the cost of losing it if that saved state is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.yh_date_theme_back_ly);
		backLayout.setOnClickListener(clickListener);
		wantText = (TextView) findViewById(R.id.yh_date_theme_want_tx);
		wantText.setOnClickListener(clickListener);
		
		// Without a current user id the link is set to GONE, so it takes no space in the layout.
		if(MyApplication.getCurrentUserId()!=null)
		{
			wantText.setVisibility(View.VISIBLE);
		}else
		{
			wantText.setVisibility(View.GONE);
		}
	}
	

	class ThemeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yh_date_theme_back_ly:
				finish();
				break;
			case R.id.yh_date_theme_want_tx:
				openActivity(WantGoActivity.class);
				break;

			default:
				break;
			}

		}

	}

}
