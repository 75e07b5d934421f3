/*
 * Builds the header bar shared by the date-management screens and routes taps on its two tabs and
 * back image. The constructor binds the radio group, the two tab buttons, the back image, a news
 * text and two indicator views, then registers its activity in a static list of weak references
 * that every bar instance shares. A tap on a tab that is not already recorded in selectedId
 * launches that tab's list activity. The back image finishes every registered activity and empties
 * the list. onRadioChecked marks a tab as current and restyles the bar without launching anything.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyDateListActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.BaseController;
import frame.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 约主题管理顶部
 */
public class DateManageBar extends BaseController {
	
	public View headerView;
	
	public RadioGroup radioGroup;
	
	public RadioButton replyDateRadio,
						createDateRadio;
	
	public ImageView backImage;
	
	public TextView newsText;
	
	public View replyDateView1,
				replyDateView2;
	
	/**
	 * -1 matches none of the header's view ids, so the first tap on either tab always passes the
	 * check in onClick.
	 */
	public int selectedId = -1;
	
	/**
	 * Static, so it collects the activity of every bar ever built until finishAll clears it; weak
	 * references let a finished activity be collected before that happens.
	 */
	static List<WeakReference<Activity>> activityStack = new ArrayList<WeakReference<Activity>>();
	
	public DateManageBar(Context context, View headerView) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		activityStack.add(new WeakReference<Activity>((Activity) context));
		this.headerView = headerView;
		initViews();
	}

	void initViews() {
		radioGroup = (RadioGroup) headerView.findViewById(R.id.top_datemanage_radioGroup);
		replyDateRadio = (RadioButton) headerView.findViewById(R.id.top_datemanage_replydate_btn);
		createDateRadio = (RadioButton) headerView.findViewById(R.id.top_datemanage_createdate_btn);
		backImage = (ImageView) headerView.findViewById(R.id.top_datemanage_back_img);
		newsText = (TextView) headerView.findViewById(R.id.top_datemanage_news_tx);
		replyDateView1 = headerView.findViewById(R.id.top_datemanage_replydate_view1);
		replyDateView2 = headerView.findViewById(R.id.top_datemanage_replydate_view2);
		
		createDateRadio.setOnClickListener(this);
		replyDateRadio.setOnClickListener(this);
		backImage.setOnClickListener(this);
	}
	
	/**
	 * Recording the id here makes a later tap on the same tab a no-op in onClick, so a screen can
	 * mark its own tab without re-launching itself.
	 */
	public void onRadioChecked(RadioButton radioButton) {
		radioGroup.check(radioButton.getId());
		selectedId = radioButton.getId();
		switchTab(selectedId);
	}
	
	/**
	 * Only the two tab ids change the views; any other id falls to default and leaves colours and
	 * indicators as they are.
	 */
	protected void switchTab(int selectedId2) {
		switch (selectedId2) {
		case R.id.top_datemanage_createdate_btn://创建
			createDateRadio.setTextColor(Color.parseColor(StringLookup.lookup("")));
			replyDateRadio.setTextColor(Color.parseColor(StringLookup.lookup("")));
			replyDateView1.setVisibility(View.VISIBLE);
			replyDateView2.setVisibility(View.GONE);
			// Showing the create tab clears the app-wide create flag held in
			// MyApplication.appConfig.
			if (MyApplication.appConfig.isCreateDateFlag()) {
				MyApplication.appConfig.setCreateDateFlag(false);
			}
			break;
		case R.id.top_datemanage_replydate_btn://回应
			createDateRadio.setTextColor(Color.parseColor(StringLookup.lookup("")));
			replyDateRadio.setTextColor(Color.parseColor(StringLookup.lookup("")));
			replyDateView1.setVisibility(View.GONE);
			replyDateView2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// selectedId only ever holds a tab id or -1, so the back image never equals it and always
		// reaches finishAll.
		if (selectedId != v.getId()) {
			if (v.getId() == R.id.top_datemanage_createdate_btn) {//创建
				selectedId = v.getId();
				jump(CreateDateListActivity.class);
			}else if (v.getId() == R.id.top_datemanage_replydate_btn) {//回应
				selectedId = v.getId();
				// The app-wide reply flag is reset to 0 before the reply list opens.
				MyApplication.appConfig.setReplyDateFlag(0);
				jump(ReplyDateListActivity.class);
			}else if (v.getId() == R.id.top_datemanage_back_img) {
				finishAll();
			}
		}
	}
	
	@Override
	public void finishAll() {
		// An entry whose activity has already been collected returns null and is skipped.
		for (int i = 0; i < activityStack.size(); i++) {
			Activity activity = activityStack.get(i).get();
			if (activity != null) {
				activity.finish();
				Logger.log(StringLookup.lookup(""), activity.getClass().getName());
			}
		}
		// Emptying the list means a bar built later starts a fresh stack.
		activityStack.clear();
	}
}
