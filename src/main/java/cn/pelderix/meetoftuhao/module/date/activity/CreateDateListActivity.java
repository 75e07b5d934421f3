/*
 * Hosts the list of dates the current user created, shown through a NearbyDateFragment and a
 * DateListAdapter that share one PageList. The adapter sends row taps back through messageHandler,
 * whose message codes open replies, a profile or the detail page, a cancel dialog, a credit rating
 * dialog or a date-time picker. Those dialogs send requests with action ids 113, 117 and 118, and
 * onResponse updates selectedItem or the list to match. selectedItem is set when a message arrives
 * and read later by dialog callbacks, responses and onActivityResult, so a newer tap changes the
 * row those later steps act on.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.AppointmentRecord;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.module.date.adapter.DateListAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.NearbyDateFragment;
import cn.pelderix.meetoftuhao.module.date.view.CreditDialog;
import cn.pelderix.meetoftuhao.module.date.view.DateManageBar;
import cn.pelderix.meetoftuhao.module.date.view.DateTimeSelectDialog;
import cn.pelderix.meetoftuhao.module.date.view.ListDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.util.Prefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CreateDateListActivity extends BaseActivity {

	private DateManageBar topBar;

	private RelativeLayout contentRl;

	/**
	 * Passed to the fragment when it is created; nothing in this class changes it from -1.
	 */
	private int selectedIndex = -1;

	private ReplyMessage replyMessage;

	private FragmentTransaction fragmentTransaction;

	private PageList<AppointmentRecord> dateList;

	private DateListAdapter listAdapter;

	private NearbyDateFragment dateFragment;

	private AppointmentRecord selectedItem;

	private ListDialog replyDialog;

	private CreditDialog confirmDialog;

	private DateTimeSelectDialog optionDialog;

	private List<String> dateOptions;
	private List<String> defaultOptions;

	private String[] dateOptionArray;

	private String[] defaultOptionArray;

	private SimpleDateFormat dateFormat = new SimpleDateFormat(StringLookup.decode(""));
	private SimpleDateFormat timeFormat = new SimpleDateFormat(StringLookup.decode(""));
	private SimpleDateFormat weekFormat = new SimpleDateFormat(StringLookup.decode(""));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no logged-in user no layout is set: ActivityLauncher is asked to start this screen
		// again and this instance finishes.
		if(MyApplication.currentUser == null){
			ActivityLauncher.startActivityIfLoggedIn(getCurrentContext(), CreateDateListActivity.class);
			finish();
		}else{
			setContentView(R.layout.yh_date_createdatelist);
			initViews();
			// The adapter and the fragment share this list, so items removed through
			// listAdapter.pageList leave the fragment's list after notifyDataSetChanged.
			dateList = new PageList();
			listAdapter = new DateListAdapter(messageHandler, getCurrentContext(), dateList);
			this.dateFragment = new NearbyDateFragment(listAdapter, selectedIndex);
			fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.createdatelist_content_rl, dateFragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecks the create tab and refreshes the unread badge on each resume; a count of zero
		// or less hides it.
		topBar.onRadioChecked(topBar.createDateRadio);
		if (MyApplication.appConfig.getCount() > 0) {
			topBar.newsText.setVisibility(View.VISIBLE);
			topBar.newsText.setText("" + MyApplication.appConfig.getCount());
		} else {
			topBar.newsText.setVisibility(View.GONE);
		}
	}

	void initViews() {
		topBar = new DateManageBar(getCurrentContext(), findViewById(R.id.datemanage_top));
		contentRl = (RelativeLayout) findViewById(R.id.createdatelist_content_rl);
	}

	/**
	 * Builds the picker choices: one leading entry, then today and the 13 days after it, 15
	 * entries on the first call, with today at index 1. dateOptions keeps its entries between
	 * calls, so a second call appends 15 more and gives 30.
	 */
	protected void buildDateOptions() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		if (this.dateOptions == null) {
			dateOptions = new ArrayList();
		}
		this.dateOptions.add(StringLookup.decode(""));
		this.dateOptions.add(dateFormat.format(calendar.getTime()));
		for (int i = 0; i < 7 * 2 - 1; i++) {
			// Calendar is lenient by default, so a DATE one past the month end rolls into the next
			// month.
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
			dateOptions.add(dateFormat.format(calendar.getTime()));
		}

		int size = dateOptions.size();
		dateOptionArray = (String[]) dateOptions.toArray(new String[size]);

		// The four fixed option labels are built on the first call only and reused afterwards.
		if (defaultOptionArray == null) {
			if (defaultOptions == null) {
				defaultOptions = new ArrayList<String>();
				this.defaultOptions.add(StringLookup.decode(""));
				this.defaultOptions.add(StringLookup.decode(""));
				this.defaultOptions.add(StringLookup.decode(""));
				this.defaultOptions.add(StringLookup.decode(""));
			}
			int dSize = defaultOptions.size();
			defaultOptionArray = (String[]) defaultOptions.toArray(new String[dSize]);
		}
	}

	/**
	 * Created while the activity is constructed, so it runs on the main looper; the adapter sends
	 * row events here with the row's AppointmentRecord as message.obj.
	 */
	private Handler messageHandler = new Handler() {

		Intent intent;

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				// Code 33 clears the row's age field and stores the date id and the user id in
				// Prefs for the reply list. It then waits for that screen's result under request
				// code 3.
				case 33 :
					selectedItem = (AppointmentRecord) message.obj;
					selectedItem.setAge(0);
					listAdapter.notifyDataSetChanged();
					intent = new Intent(CreateDateListActivity.this, ReplyListActivity.class);
					Prefs.saveLong(StringLookup.decode(""), selectedItem.getDateMessage().getId());
					Prefs.saveLong(StringLookup.decode(""), MyApplication.currentUser.getUserId());
					Prefs.saveString(StringLookup.decode(""), StringLookup.decode(""));
					Prefs.saveInt(StringLookup.decode(""), 0);
					startActivityForResult(intent, 3);
					break;
				case 34 :
					selectedItem = (AppointmentRecord) message.obj;
					Long ownerId = selectedItem.getUser().getUserId();
					Long myId = MyApplication.currentUser.getUserId();
					// Boxed ids are compared with equals, so equal Long values outside the small
					// cached range still match; the user's own row opens the self profile.
					if (ownerId == null ? myId == null : ownerId.equals(myId))
						openActivity(MeHomeActivity.class);
					else {
						Prefs.saveLong(StringLookup.decode(""), selectedItem.getUser().getUserId());
						openActivity(OthersHomeActivity.class);
					}
					break;
				case 36 : // 点击列表中的某一项
					selectedItem = (AppointmentRecord) message.obj;
					// Passes the date id and the user id to the detail page through Prefs, not
					// through intent extras.
					Prefs.saveLong(StringLookup.decode(""), selectedItem.getDateMessage().getId());
					Prefs.saveLong(StringLookup.decode(""), MyApplication.currentUser.getUserId());
					Prefs.saveString(StringLookup.decode(""), StringLookup.decode(""));
					openActivity(DetailTestActivitiy.class);
					break;
				// Code 50 asks for confirmation before sending action 113 with the row's date id;
				// a successful response removes the row.
				case 50 :
					selectedItem = (AppointmentRecord) message.obj;
					replyDialog = new ListDialog(CreateDateListActivity.this, R.style.Dialog);
					replyDialog.setTitleText(StringLookup.decode(""));
					replyDialog.setFirstListener(new ListDialog.OnFirstItemClickListener() {

						@Override
						public void onFirstClick() {
							showLoading(null);
							ApiRequestBuilder.buildActionRequest(null, selectedItem.getDateMessage().getId() + "", 0)
									.send(getCurrentContext(), 113);
						}
					});
					replyDialog.show();
					break;
				case 51 :
					selectedItem = (AppointmentRecord) message.obj;
					confirmDialog = new CreditDialog(CreateDateListActivity.this, R.style.Dialog);

					confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A null creditScore means no score was picked, so only a toast is
							// shown and the dialog stays open.
							if (confirmDialog.creditScore == null) {
								showToast(StringLookup.decode(""));
							} else {
								confirmDialog.dismiss();
								showLoading(StringLookup.decode(""));
								// The chosen score is multiplied by 20 before sending, so a score
								// of 4 sends 80; a successful action 117 marks the row as
								// credited.
								ApiRequestBuilder.buildRangeRequest(confirmDialog.creditScore * 20, selectedItem.getUser().getUserId(), selectedItem.getDateMessage().getId())
										.send(getCurrentContext(), 117, StringLookup.decode(""));

							}

						}
					});
					confirmDialog.show();
					break;
				case 52 :
					selectedItem = (AppointmentRecord) message.obj;
					buildDateOptions();
					// The dialog and its options come from the first build only. The listener
					// reads selectedItem when a time is chosen, so it acts on the latest tapped
					// row.
					if (optionDialog == null) {
						optionDialog = DateTimeSelectDialog.create(getCurrentContext(), R.style.Dialog, dateOptionArray[1], dateOptionArray, defaultOptionArray);
						optionDialog.setOnTimeSelectListener(new DateTimeSelectDialog.OnTimeSelectListener() {

							@Override
							public void onTimeSelected(String dateOption, int mode) {
								sendDateRequest(dateOption, mode, selectedItem);
							}
						});
					}
					optionDialog.show();
					break;
				default :
					break;
			}
		}
	};

	/**
	 * Maps the picker mode to a date type: 0 to 1, 1 to 3, 2 to 4 and 3 to 5, while any other mode
	 * keeps -1. An option containing the marker text switches to type 2, with content set to the
	 * date seven days ahead plus a suffix. Any other option text is put before the text for the
	 * mode, so mode 2 sends that option followed by the mode 2 text with type 4.
	 */
	private void sendDateRequest(String dateOption, int mode, AppointmentRecord appointmentRecord) {
		int dateType = -1;
		String content = null;
		switch (mode) {
			case 0 :
				dateType = 1;
				content = StringLookup.decode("");
				break;
			case 1 :
				dateType = 3;
				content = StringLookup.decode("");
				break;
			case 2 :
				dateType = 4;
				content = StringLookup.decode("");
				break;
			case 3 :
				content = StringLookup.decode("");
				dateType = 5;
				break;
		}
		if (dateOption.contains(StringLookup.decode(""))) {
			dateType = 2;
			String suffix = StringLookup.decode("");
			Calendar calendar = Calendar.getInstance();
			// Counts seven days from now, whatever option was chosen.
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 7);
			content = dateFormat.format(calendar.getTime()) + suffix;
		} else
			content = dateOption + content;

		this.showLoading(StringLookup.decode(""));
		// Sent as action 118; on success onResponse restarts the fragment's list refresh to show
		// the new state.
		ApiRequestBuilder.buildAdminRequest(content, dateType, appointmentRecord.getDateMessage().getId())
				.send(getCurrentContext(), 118, StringLookup.decode(""));
	}

	@Override
	public void onResponse(ApiResponse resp, int actionId) {
		JSONObject json = resp.getJsonObject();
		// Each branch dismisses the loading dialog first; a code of 0 is success, and otherwise
		// the server message is shown.
		if (actionId == 117) {
			dismissLoading();
			if (json.optInt(StringLookup.decode("")) == 0) {
				showToast(StringLookup.decode(""));
				selectedItem.setCreditFlag(Integer.valueOf(1));
				listAdapter.notifyDataSetChanged();
			} else
				showToast(json.optString(StringLookup.decode("")));
		} else if (actionId == 118) {
			dismissLoading();
			if (json.optInt(StringLookup.decode("")) == 0) {
				showToast(StringLookup.decode(""));
				dateFragment.listView.startRefresh();
			} else
				showToast(json.optString(StringLookup.decode("")));
		} else if (actionId == 113) {
			dismissLoading();
			if (json.optInt(StringLookup.decode("")) == 0) {
				showToast(StringLookup.decode(""));
				// Removes the row selected when the cancel dialog opened, unless a newer message
				// has replaced selectedItem.
				listAdapter.pageList.removeItem(selectedItem);
				listAdapter.notifyDataSetChanged();
			} else
				showToast(json.optString(StringLookup.decode("")));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 3 brings back a reply from the list opened by message 33; its message, user
		// and read flag are copied into the selected row, and its appointment id is set to 1.
		if (resultCode == 3) {
			replyMessage = (ReplyMessage) data.getExtras().get(StringLookup.decode(""));
			if (replyMessage != null) {
				selectedItem.setAppointmentId(1);
				selectedItem.setMessage(replyMessage.getMessage());
				selectedItem.setUser(replyMessage.getUser());
				// intValue unboxes the read flag, so a reply without one throws
				// NullPointerException.
				selectedItem.setReadFlag(replyMessage.getReadFlag().intValue());
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The bar handles back first, and the default handling still runs because the super result
		// is always returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			topBar.handleBackKey();
		}
		return super.onKeyDown(keyCode, event);
	}
}
