package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.date.adapter.PushListDateAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.DateAppointmentFragment;
import cn.pelderix.meetoftuhao.module.date.view.DateManageBar;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.util.Prefs;

/**
 * 约会管理-我回应的约会: 顶部同"我创建的", 列表为我回应过的约会
 */
public class ReplyDateListActivity extends BaseActivity {

	private DateManageBar topBar;

	private PushListDateAdapter listAdapter;

	private DateAppointmentFragment dateFragment;

	/**
	 * Message 36 carries the clicked position as an Integer in obj. The selected item's user id
	 * and an empty string are saved to Prefs, where DetailTestActivitiy is expected to read them.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 36: // 点击列表中的某一项
					int position = ((Integer) message.obj).intValue();
					AppointmentMessage selected = listAdapter.getPageItem(position);
					Prefs.saveLong(StringLookup.decode(""), selected.getUserId().longValue());
					Prefs.saveString(StringLookup.decode(""), "");
					openActivity(DetailTestActivitiy.class);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.currentUser == null) {
			ActivityLauncher.startActivityIfLoggedIn(this, ReplyDateListActivity.class);
			// Finishing inside onCreate skips onStart and onResume, so onResume never reaches the
			// unset topBar on this path.
			finish();
		} else {
			setContentView(R.layout.yh_date_createdatelist);
			topBar = new DateManageBar(this, findViewById(R.id.datemanage_top));
			listAdapter = new PushListDateAdapter(this, new PageList<AppointmentMessage>(), null, messageHandler);
			dateFragment = new DateAppointmentFragment(listAdapter, null, MyApplication.currentUser.getUserId(), false);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.createdatelist_content_rl, dateFragment);
			transaction.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reselecting on every resume keeps this tab highlighted after returning from a screen
		// that may have changed the bar.
		topBar.onRadioChecked(topBar.replyDateRadio);
		// The badge shows the count held in the app config and is hidden when the count is zero or
		// below.
		if (MyApplication.appConfig.getCount() > 0) {
			topBar.newsText.setVisibility(View.VISIBLE);
			topBar.newsText.setText("" + MyApplication.appConfig.getCount());
		} else {
			topBar.newsText.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The bar gets the back key first, and the superclass still handles it afterwards,
			// because its return value is not used.
			topBar.handleBackKey();
		}
		return super.onKeyDown(keyCode, event);
	}
}
