/*
 * Lets a logged-in user compose a date invitation and send it: date type, day and time slot,
 * place, who pays, whether they bring a car, a theme and an optional cover picture. onCreate
 * checks login and invitation binding, restores a saved place from preferences, then initViews
 * wires the widgets, dialogs and a Handler that applies place choices. On send, validateForm runs
 * first and collectFormData copies the fields into a CreateDate bean. The result is then either a
 * picture upload (request 333) followed by the create request (112), a direct create, or, when the
 * free quota is used up, a cached form and a jump to the VIP or charge screen. onResponse advances
 * this chain by request code, and request 51 fills the recommended place list.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.CreateDate;
import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.date.adapter.RecommendPlaceAdapter;
import cn.pelderix.meetoftuhao.module.date.view.CreateDateTimeDialog;
import cn.pelderix.meetoftuhao.module.date.view.CreateDateTypeDialog;
import cn.pelderix.meetoftuhao.module.date.view.DatePickerDialog;
import cn.pelderix.meetoftuhao.module.date.view.PayTypeDialog;
import cn.pelderix.meetoftuhao.module.date.view.PlaceSelectDialog;
import cn.pelderix.meetoftuhao.module.date.view.SolveHLvScrollView;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BindInvitationCodeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.SelectImgActivity;
import cn.pelderix.meetoftuhao.module.user.view.MediaChooseDialog;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventReporter;
import frame.image.BitmapUtil;
import frame.d.upload.ApiResponse;
import frame.util.CacheManager;
import frame.util.Logger;
import frame.util.Prefs;
import frame.util.UriUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CreateDateActivity extends BaseActivity implements RecommendPlaceAdapter.PlaceAdapterListener {

	/**
	 * Filled with eleven looked-up key/value pairs in initViews.
	 */
	private HashMap<String, String> typeMap = new HashMap<String, String>();
	WindowManager windowManager;
	
	LinearLayout backLy;
	ImageView backBtn;
	LinearLayout descLayout;
	private RelativeLayout uploadLayout;
	private RelativeLayout picDisplayLayout;
	private SimpleDraweeView picImage;
	private LinearLayout topLayout;
	private SolveHLvScrollView contentScroll;
	
	/**
	 * Both are written only by onStateChanged.
	 */
	boolean keyboardShown, flag;

	Button btnDate;
	Button btnTime;
	Button btnSend;
	Button btnSelectAddress;
	ImageView btnTimeIcon;
	
	TextView tvDateType;
	TextView tvByCar;
	TextView tvPayType;
	TextView tvSelectAddress;
	EditText mTheme;

	/**
	 * Created in initViews and handed to the adapter; what 111 applies a selected place (or clears
	 * it when the message carries no place).
	 */
	Handler placeHandler;
	
	private String defaultText = "";
	
	RadioButton rb_paytyp_aa;
	RadioButton rb_paytyp_my;
	RadioButton rb_paytyp_you;
	RadioGroup  rg_paytyp;

	/**
	 * Despite its name, when the address is locked initViews parses this saved text as the date
	 * type index into MyApplication.keyNames.
	 */
	private String payTypeIndexText;
	/**
	 * Payment split sent as createDate.payType: 2 for the AA radio button, 0 for "my", 1 for
	 * "you"; the default 2 matches the AA button that initViews checks. PayTypeDialog can also
	 * overwrite it, and the last choice wins.
	 */
	private int payType = 2;
	// 是否有车
	private int byCar = 0;

	/**
	 * sdfDate labels the day options and formats the seven-day fallback, and sdfDateTime parses
	 * the combined day and time button text in getMinutesUntilDate.
	 */
	SimpleDateFormat sdfDate = new SimpleDateFormat(StringLookup.get(""));
	SimpleDateFormat sdfDay = new SimpleDateFormat(StringLookup.get(""));
	SimpleDateFormat sdfDateTime = new SimpleDateFormat(StringLookup.get(""));

	private CreateDate createDate = new CreateDate();

	private String todayDate; 
	private ArrayList<String> dateOptions;

	/**
	 * Overwritten in onCreate from an intent extra, so it may be null from then on.
	 */
	private String fromPage = StringLookup.get("");
	/**
	 * Set to -1 in onCreate when the intent has no such extra.
	 */
	private int dateTypeIndex = 0;//传入的约会主题
	/**
	 * -1 means no time slot picked; collectFormData maps 0, 1 and 2 to timeType 3, 4 and 5.
	 */
	private int timeIndex = -1;
	/**
	 * 0 is the first, looked-up day option; collectFormData then sends a time seven days ahead
	 * with timeType 2.
	 */
	private int dateIndex = -1;
	
	/**
	 * Used as the request code for uploading the cover picture file, whose response sets picUrl.
	 */
	private static final int RESULT_BIND_CARD = 333;

	/**
	 * Replaced as a whole by response 51; the adapter, the place dialog and the place selection
	 * callback all index into it.
	 */
	List<RecommendPlace> recommendPlaces = new ArrayList<>();
	RecommendPlaceAdapter adapter;

	private CreateDateTypeDialog dateTypeDialog;
	private DatePickerDialog  dateDialog;
	private CreateDateTimeDialog timeDialog;
	private PayTypeDialog payTypeDialog;
	private PlaceSelectDialog placeDialog;

	/**
	 * The picture chosen from the camera (result 1) or the selector (result 3); send uploads it
	 * only when it is non-null.
	 */
	private File file;
	/**
	 * Set by openCamera before the camera starts and read back when result 1 arrives.
	 */
	private Uri uriForFile;

	/**
	 * Filled from the map screen result (3333); collectFormData uses them only when the place
	 * coordinates are empty.
	 */
	private String latText;
	private String lngText;
	
	/**
	 * Restored from preferences in onCreate, changed by place selection and cleared after a
	 * successful create.
	 */
	private String placeId;
	private String addressName;
	private String longitude;
	private String latitude;
	private String picPath;
	private String picUrl;
	private String coverPicUrl;

	/**
	 * Set from response 111 and copied into createDate by collectFormData; bizPrice and bizTitle
	 * are only stored.
	 */
	private String bizId;
	private String bizPrice;
	private String bizGroup;
	private String bizTitle;

	/**
	 * Checks only that both strings are non-empty, not that they parse as numbers.
	 */
	protected boolean isLocationValid(String latitude, String longitude) {
		return !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude);
	}

	/**
	 * True when the restored preferences hold both addressName and placeId; the address text and
	 * the date type field are then shown read-only.
	 */
	private boolean addressLocked;

	/**
	 * Returns true only if both looked-up permissions are already granted; otherwise it asks for
	 * them, and onRequestPermissionsResult opens the map once they are granted.
	 */
	protected boolean checkLocationPermission() {
		return checkPermissions(new String[]{
				StringLookup.get(""),
				StringLookup.get("")}, REQ_LOCATION);
	}

	/**
	 * Returns false when it has just asked for the permission, so the caller must wait for
	 * onRequestPermissionsResult to continue.
	 */
	public boolean checkPermission(String permission, int requestCode) {
		boolean hasPermission = false;

		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
		} else {
			hasPermission = true;
		}

		return hasPermission;
	}

	/**
	 * Collects the missing permissions into deniedPermissions but requests the whole array
	 * whenever any one is missing.
	 */
	public boolean checkPermissions(String[] permissions, int requestCode) {
		boolean hasPermission = false;

		deniedPermissions.clear();

		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				deniedPermissions.add(permission);
			}
		}

		if (deniedPermissions.size() > 0) {
			ActivityCompat.requestPermissions(this, permissions, requestCode);
		} else {
			hasPermission = true;
		}

		return hasPermission;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQ_TAKE_PHOTO) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			}
		} else if (requestCode == REQ_LOCATION) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openMap();
			}
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the login and invitation checks come first, the layout must be set before
		// initViews looks up views, fromPage and dateTypeIndex must be read before initViews uses
		// them, and refreshPlaceList(false) needs the Handler that initViews creates.
		super.onCreate(savedInstanceState);

		Logger.debug(StringLookup.get(""), StringLookup.get(""));

		// Without a logged-in user this screen hands off to ActivityLauncher and closes before any
		// view is built.
		if (MyApplication.currentUser == null) {
			ActivityLauncher.startActivityIfLoggedIn(getActivity(), CreateDateActivity.class);
			finish();
			return;
		}

		// PS: 如果未绑定邀请码
		if (MyApplication.currentUser.getInviteState() == 0 && TextUtils.isEmpty(MyApplication.currentUser.getInviteCode())) {
			openActivity(BindInvitationCodeActivity.class);
			finish();
			return;
		}

		CacheManager.remove(StringLookup.get(""));
		CacheManager.remove(StringLookup.get(""));

		// Restores the place saved earlier; the success branch of response 112 writes null to
		// these preferences.
		addressName = Prefs.readStringOr(StringLookup.get(""), null);
		placeId = Prefs.readStringOr(StringLookup.get(""), null);
		longitude = Prefs.readStringOr(StringLookup.get(""), null);
		latitude = Prefs.readStringOr(StringLookup.get(""), null);
		coverPicUrl = Prefs.readStringOr(StringLookup.get(""), null);

		payTypeIndexText = Prefs.readStringOr(StringLookup.get(""), null);

		setContentView(R.layout.meet_date_createdate);
		fromPage = getIntent().getStringExtra(StringLookup.get(""));
		dateTypeIndex = getIntent().getIntExtra(StringLookup.get(""), -1);
		initViews();
		refreshPlaceList(false);
	}
	
	@Override
	protected void onResume() {
		// Reads the current intent, which onNewIntent may have replaced; when the looked-up extra
		// matches, it opens DetailTestActivitiy, clears the extra so a later resume does not
		// repeat this, and closes.
		super.onResume();
		Intent intent = getIntent();
		boolean skip = TextUtils.equals(intent.getStringExtra(StringLookup.get("")),
				StringLookup.get(""));
		if (skip) {
			Logger.debug(StringLookup.get(""), StringLookup.get(""));
			openActivity(DetailTestActivitiy.class);
			getIntent().putExtra(StringLookup.get(""), (Serializable)null);
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Needed so onResume sees the new intent's extras rather than the original ones.
		setIntent(intent);
		Logger.debug(StringLookup.get(""), StringLookup.get(""));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug(StringLookup.get(""), StringLookup.get(""));
	}

	private void requestPlaces(int dateTypeIndex) {
		// With no network nothing is sent and the place list stays as it is; otherwise the loading
		// view shown here is hidden in onResponse case 51.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			showLoading(StringLookup.get(""));
			ApiRequestBuilder.buildRateRequest(MyApplication.getStoredNickname(), dateTypeIndex)
					.send(getActivity(), 51, StringLookup.get(""));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	void initViews() {
		// Builds the place Handler, finds and wires all views, applies the locked-address state,
		// builds the 15 day options and creates the date, time and pay dialogs.
		Calendar c;
		placeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int position;
				RecommendPlace place;
				switch (msg.what) {
				case 111:
					place = (RecommendPlace) msg.obj;
					position = msg.arg1;

					// A real place sets placeId (null when its id is 0), the name, the coordinates
					// as strings and addressName. The map button is enabled only when both
					// coordinates exist, and the place picture replaces the upload area.
					if (place != null) {
						placeId = place.getId() == 0 ? null : place.getId() + "";
						tvSelectAddress.setText(place.getName());
						latitude = place.getLatitude() == null ? null : place.getLatitude() + "";
						longitude = place.getLongitude() == null ? null : place.getLongitude() + "";
						addressName = place.getAddress();

						tvSelectAddress.setInputType(InputType.TYPE_NULL);
						btnSelectAddress.setEnabled(isLocationValid(latitude, longitude));
						showPicture(true);
						picImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(place.getPicUrl())));
						picImage.setTag(StringLookup.get(""));
					} else {
						tvSelectAddress.setText(addressName);
						longitude = null;
						latitude = null;
						placeId = null;
						picImage.setTag(StringLookup.get(""));
						showPicture(false);
					}
					adapter.notifyDataSetChanged();


					picImage.requestLayout();
					
					// Posted so it runs after the layout pass and the measured height is valid. It
					// scrolls by the description's screen y minus the scroll view height, clamped
					// at 0: a description at y=1500 in a 1200 px scroll view scrolls to 300.
					contentScroll.post(new Runnable() {
						@Override
						public void run() {
							int[] ints = new int[2];
							descLayout.getLocationOnScreen(ints);
							int top = ints[1] - contentScroll.getMeasuredHeight();
							if (top < 0) {
								top = 0;
							}
							contentScroll.smoothScrollTo(0, top);
						}	
					});
					break;
				case 112:
					position = msg.arg1;
					place = (RecommendPlace) msg.obj;
					break;
				}

			}
		};
		
		
		descLayout = (LinearLayout) findViewById(R.id.meet_date_createdate_desc_ll);

		picDisplayLayout = (RelativeLayout) findViewById(R.id.yh_createdate_pic_display_rl);
		uploadLayout = (RelativeLayout) findViewById(R.id.yh_createdate_upload_pic_rl);
		uploadLayout.setOnClickListener(clickListener);
		picImage = (SimpleDraweeView) findViewById(R.id.createdate_pic_img);
		picImage.setOnClickListener(clickListener);
		picImage.setTag(StringLookup.get(""));
		topLayout = (LinearLayout) findViewById(R.id.createdate_top_ly);
		
		contentScroll = (SolveHLvScrollView) findViewById(R.id.createdate_content_sv);

		backLy = (LinearLayout)findViewById(R.id.createdate_back_ll);
		backLy.setOnClickListener(clickListener);

		backBtn = (ImageView)findViewById(R.id.createdate_back_img);
		backBtn.setOnClickListener(clickListener);

		windowManager = getWindowManager();

		btnDate = (Button) findViewById(R.id.createdate_date_btn);
		btnDate.setBackgroundResource(R.drawable.meet_date_createdate_bg);
		btnDate.setOnClickListener(clickListener);
		btnTime = (Button) findViewById(R.id.createdate_time_btn);
		btnTime.setOnClickListener(clickListener);
		btnTimeIcon = (ImageView)findViewById(R.id.createdate_time_img);

		btnSend = (Button) findViewById(R.id.createdate_issue_btn);
		btnSend.setOnClickListener(clickListener);

		btnSelectAddress = (Button) findViewById(R.id.createdate_address_btn);
		btnSelectAddress.setOnClickListener(clickListener);
		
		tvPayType = (TextView)findViewById(R.id.createdate_paytype_tv);
		tvPayType.setOnClickListener(clickListener);
		
		tvByCar = (TextView)findViewById(R.id.createdate_bycar_tx);
		tvByCar.setOnClickListener(clickListener);

		tvSelectAddress = (TextView) findViewById(R.id.createdate_address_tv);
		tvSelectAddress.setOnClickListener(clickListener);

		// A locked address is shown without a cursor, and the map button is enabled only when its
		// coordinates are missing.
		if (!TextUtils.isEmpty(addressName) && !TextUtils.isEmpty(placeId)) {
			addressLocked = true;// 地址已经被锁定
			tvSelectAddress.setText(addressName);
			tvSelectAddress.setInputType(InputType.TYPE_NULL);// 无光标
			if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
				btnSelectAddress.setEnabled(true);
			} else {
				btnSelectAddress.setEnabled(false);
			}
		}
		tvDateType = (TextView) findViewById(R.id.createdate_datetype_tv);
		tvDateType.setOnClickListener(clickListener);

		rg_paytyp = (RadioGroup) findViewById(R.id.createdate_paytype_rg);
		rb_paytyp_aa = (RadioButton) findViewById(R.id.createdate_paytype_aa_rb);
		rb_paytyp_my = (RadioButton) findViewById(R.id.createdate_paytype_my_rb);
		rb_paytyp_you = (RadioButton) findViewById(R.id.createdate_paytype_you_rb);
		rb_paytyp_aa.setChecked(true);
		rg_paytyp.setOnCheckedChangeListener(payTypeChangeListener);

		mTheme = (EditText) findViewById(R.id.createdate_theme_et);

		// Day options are index 0 (a looked-up label), index 1 (today plus a suffix) and indexes 2
		// to 14 (the next 13 days), 15 in all. Calendar rolls months over, so Jan 31 plus one
		// gives Feb 1.
		c = Calendar.getInstance();
		c.setTime(new Date());

		String firstOption = StringLookup.get("");
		btnDate.setText(firstOption);
		dateIndex  = 0;

		dateOptions = new ArrayList<String>();
		dateOptions.add(firstOption);

		dateOptions.add(sdfDate.format(c.getTime()) + StringLookup.get(""));
		// Kept without the suffix; when index 1 is picked, the date button shows this plain date
		// instead of the option label.
		todayDate =  sdfDate.format(c.getTime());

		for (int i = 0; i < 13; i++) {
			c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
			dateOptions.add(sdfDate.format(c.getTime()));
		}



		dateDialog = new DatePickerDialog(this, R.style.Dialog, dateOptions);
		dateDialog.setListener(new DatePickerDialog.DatePickListener() {
			@Override
			public void onDatePicked(String date, Integer dateIndex) {
				CreateDateActivity.this.dateIndex = dateIndex;
				btnDate.setText(date);
				if (dateIndex == 0) {
					btnTime.setVisibility(View.GONE);//隐藏时间
					btnTimeIcon.setVisibility(View.GONE);//隐藏时间图标
				} else if (dateIndex == 1) {
					btnTime.setVisibility(View.VISIBLE);
					btnTimeIcon.setVisibility(View.VISIBLE);
					btnDate.setText(todayDate);
				} else {
					btnTime.setVisibility(View.VISIBLE);
					btnTimeIcon.setVisibility(View.VISIBLE);
				}
			}
		});
		btnTime.setText(StringLookup.get(""));

		typeMap.put(StringLookup.get(""), StringLookup.get(""));
		typeMap.put(StringLookup.get(""), StringLookup.get(""));
		typeMap.put(StringLookup.get(""), StringLookup.get(""));
		typeMap.put(StringLookup.get(""), StringLookup.get(""));
		typeMap.put(StringLookup.get(""), StringLookup.get(""));
		typeMap.put(StringLookup.get(""), StringLookup.get(""));
		typeMap.put(StringLookup.get(""), StringLookup.get(""));
		typeMap.put(StringLookup.get(""), StringLookup.get(""));
		typeMap.put(StringLookup.get(""), StringLookup.get(""));
		typeMap.put(StringLookup.get(""), StringLookup.get(""));
		typeMap.put(StringLookup.get(""), StringLookup.get(""));


		// When the address is not locked and fromPage equals a looked-up value, the type dialog
		// opens at once.
		if (!addressLocked) {
			if (StringLookup.get("").equals(fromPage)) {
				dateTypeDialog = new CreateDateTypeDialog(this, R.style.Dialog);
				dateTypeDialog.setListener(new No30Listener());
				dateTypeDialog.show();
			}
		} else {
			// When locked, the type comes from the saved index, and the field is disabled and
			// loses its click listener.
			dateTypeIndex  = Integer.parseInt(payTypeIndexText);
			tvDateType.setText(MyApplication.keyNames[dateTypeIndex]);

			tvDateType.setInputType(InputType.TYPE_NULL);// 无光标
			tvDateType.setEnabled(false);
			tvDateType.setOnClickListener(null);//设置成为空监听器
		}



		// This runs after the locked branch, so a non-empty fromPage replaces the type text and
		// re-enables the field even when locked, while its click listener stays removed; places
		// are requested for the current index.
		if (!TextUtils.isEmpty(fromPage)) {
			tvDateType.setText(fromPage);
			tvDateType.setEnabled(true);
			requestPlaces(dateTypeIndex);
		}

		timeDialog = new CreateDateTimeDialog(this, R.style.Dialog);
		timeDialog.setListener(new CreateDateTimeDialog.OnTimeSelectedListener() {

			@Override
			public void onTimeSelected(String time, Integer x) {
				// x is -1 when no slot is chosen; the button then goes back to a looked-up label.
				timeIndex = x;
				if(x==-1){
					btnTime.setText(StringLookup.get(""));
				}else{
					btnTime.setText(time);
				}
			}
		});
		
		
		
		if(!TextUtils.isEmpty(coverPicUrl)) {
			Logger.debug(StringLookup.get(""), StringLookup.get(""));
			// Height keeps a 312:720 ratio to the screen width; on a 1080 px wide screen, 1080 *
			// 312 / 720 = 468 px.
			picDisplayLayout.getLayoutParams().height = MyApplication.deviceInfo.screenWidth * 312 / 720;
			picImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(coverPicUrl)));
			picImage.setTag(StringLookup.get(""));
			picImage.setClickable(true);
			picImage.setVisibility(View.VISIBLE);
		}

		payTypeDialog = new PayTypeDialog(this, R.style.Dialog);
		payTypeDialog.setListener(new PayTypeDialog.OnPayTypeSelectedListener() {
			@Override
			public void onPaySelected(String payType, int payIntType) {
				// Sets payType directly, separately from the radio group, so whichever of the two
				// changed last is sent.
				payTypeDialog.dismiss();
				tvPayType.setText(payType);
				CreateDateActivity.this.payType = payIntType;
			}
		});
	}

	private void refreshPlaceList(boolean updateOnly) {
		// false builds the adapter over the current list and placeHandler. true pushes the list in
		// again, because response 51 replaces the recommendPlaces object that the adapter was
		// given.
		if (!updateOnly) {
			adapter = new RecommendPlaceAdapter(this, placeHandler, recommendPlaces);
		} else {
			adapter.setPlaces(recommendPlaces);
		}
	}

	private void showPicture(boolean show) {
		if (show) {
			uploadLayout.setVisibility(View.GONE);
			picImage.setVisibility(View.VISIBLE);
			// The picture is 375 dp high and the full screen width.
			picImage.getLayoutParams().height = AppUtils2.dpToPx(this, 375.0F);
			picImage.getLayoutParams().width = MyApplication.deviceInfo.screenWidth;
		} else {
			uploadLayout.setVisibility(View.VISIBLE);
			picImage.setVisibility(View.GONE);
		}
	}

	private void openMap() {
		// With a complete saved place, DateMapActivity only displays it and returns no result.
		// Otherwise MapActivity is started for result 3333, which sets lngText, latText and the
		// address text.
		if (!TextUtils.isEmpty(addressName) && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			Intent intent = new Intent(this, DateMapActivity.class);
			intent.putExtra(StringLookup.get(""), Double.parseDouble(latitude));
			intent.putExtra(StringLookup.get(""), Double.parseDouble(longitude));
			intent.putExtra(StringLookup.get(""), addressName);
			intent.putExtra(StringLookup.get(""), StringLookup.get(""));
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, MapActivity.class);
			startActivityForResult(intent, 3333);
		}
	}


	private RadioGroup.OnCheckedChangeListener payTypeChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i) {
			// Reads the checked id from the group rather than the callback argument.
			switch (radioGroup.getCheckedRadioButtonId()) {
			case R.id.createdate_paytype_aa_rb:
				payType = 2;
				break;

			case R.id.createdate_paytype_my_rb:
				payType = 0;
				break;

			case R.id.createdate_paytype_you_rb:
				payType = 1;
				break;
			}
		}
	};

	/**
	 * REQ_TAKE_PHOTO is a permission request code, while openPhotoSelector's 3 is an activity
	 * result code; they arrive in different callbacks, so the shared value does not collide.
	 */
	private static final int REQ_LOCATION = 6;
    private static final int REQ_TAKE_PHOTO = 3;
	/**
	 * Emptied and refilled on each checkPermissions call.
	 */
	private List<String> deniedPermissions = new ArrayList<>();
	View.OnClickListener clickListener = new View.OnClickListener() {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.createdate_back_ll:
				finish();
				break;
			case R.id.yh_createdate_upload_pic_rl:
			// Both the empty upload area and a shown picture open the same chooser for camera or
			// gallery.
			case R.id.createdate_pic_img:
				final MediaChooseDialog picChooseDlg = new MediaChooseDialog(CreateDateActivity.this, R.style.Dialog);
				picChooseDlg.show();
				picChooseDlg.setListener(new MediaChooseDialog.PhotoChoiceListener() {
					@Override
					public void onHeadOptionSelected(String type) {
						//打开系统相机拍摄
						if (TextUtils.equals(type, StringLookup.get(""))) {
							// The camera opens here only if permission is already granted;
							// otherwise onRequestPermissionsResult opens it after the grant.
							if (checkPermission(StringLookup.get(""), REQ_TAKE_PHOTO)) {
								openCamera();
							}
							//打开图片选择页面
						} else if (TextUtils.equals(type, StringLookup.get(""))) {
							openPhotoSelector();
						}
					}
				});
				break;

			case R.id.createdate_datetype_tv:
				// Created lazily, since initViews creates it only when fromPage matches.
				if (dateTypeDialog == null) {
					dateTypeDialog = new CreateDateTypeDialog(CreateDateActivity.this, R.style.Dialog);
					dateTypeDialog.setListener(new No30Listener());
				}
				dateTypeDialog.show();
				break;

			case R.id.createdate_paytype_tv:
				payTypeDialog.show();
				break;

			case R.id.createdate_date_btn:
				dateDialog.show();
				break;

			case R.id.createdate_time_btn:	
				timeDialog.show();
				break;

			case R.id.createdate_address_tv:
				// A new dialog over the current list is built on each tap. A position below 0
				// means typed text, so the Handler receives a null place.
				placeDialog = new PlaceSelectDialog(CreateDateActivity.this, R.style.Dialog, recommendPlaces);
				placeDialog.setListener(new PlaceSelectDialog.PlaceSelectListener() {
					@Override
					public void onPlaceSelected(String text, int position) {
						placeDialog.dismiss();
						addressName = text;
						RecommendPlace place = null;
						if (position >= 0) {
							place = recommendPlaces.get(position);
						}
						placeHandler.obtainMessage(111, position, 0, place).sendToTarget();
					}
				});
				placeDialog.show();
				break;

			case R.id.createdate_address_btn:
				if (checkLocationPermission()) {
					openMap();
				}
				break;

			case R.id.createdate_bycar_tx:
				// Toggles between 0 and 1 and swaps the text color and check icon to match.
				if (byCar == 1) {
					tvByCar.setTextColor(getResources().getColor(R.color.default_checkbox2));
					tvByCar.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.issuedate_btn_choose2_nor),null,null,null);
					byCar = 0;
				} else {
					tvByCar.setTextColor(getResources().getColor(R.color.meet_text_color));
					tvByCar.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.issuedate_btn_choose2_pre),null,null,null);
					byCar = 1;
				}
				break;

			case R.id.createdate_issue_btn:
				if (validateForm()) {
					showLoadingDialog(StringLookup.get(""));
					// A picture is uploaded only when the image tag matches a looked-up marker and
					// a picture file exists. In the quota check, a limit of -1 means unlimited;
					// otherwise the user's date count must stay below the limit (limit 3, count 2
					// is allowed; count 3 is not).
					if (StringLookup.get("").equals((String)picImage.getTag()) && file != null) {
						if (MyApplication.userConfig.getFreeDateLimit() == -1 || MyApplication.userConfig.getFreeDateLimit() > MyApplication.userConfig.getDateCount()) {

							try {
								// The upload's response (333) stores picUrl and then sends the
								// create request.
								ApiRequestBuilder.buildCertUploadRequest(file)
										.send(getActivity(), RESULT_BIND_CARD, StringLookup.get(""));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						} else {
							// Quota used up: the form and the picture file are cached so the pay
							// path can use them after this screen, and loading is hidden before
							// leaving.
							hideLoading();
							collectFormData();
							CacheManager.put(StringLookup.get(""), file);
							CacheManager.put(StringLookup.get(""), createDate);
							EventTracker.trackInvite();
							goPayOrCharge();
						}
					} else {
						Logger.debug(StringLookup.get(""), StringLookup.get("") + MyApplication.userConfig.getFreeDateLimit()
								+ StringLookup.get("") + MyApplication.userConfig.getDateCount());
						// No picture: the create request (112) is sent directly when quota
						// remains, otherwise the form is cached without a file.
						if (MyApplication.userConfig.getFreeDateLimit() == -1 || MyApplication.userConfig.getFreeDateLimit() > MyApplication.userConfig.getDateCount()) {

							collectFormData();
							ApiRequestBuilder.buildCreateDateRequest(createDate)
									.send(getActivity(), 112, StringLookup.get(""));
						} else {
							hideLoading();
							collectFormData();
							CacheManager.put(StringLookup.get(""), createDate);
							EventTracker.trackInvite();
							goPayOrCharge();
						}
					}

				}

				break;
			}
		}
	};

    private void openCamera() {
        // The camera writes to a file in externalFilesPath2 whose name holds the current
        // milliseconds, so each shot gets a new file; result 1 sends it to the crop screen. If no
        // camera app exists, the exception is printed and nothing opens.
        Intent intent = new Intent(StringLookup.get(""));
        uriForFile = Uri.fromFile(new File(MyApplication.externalFilesPath2,
                StringLookup.get("") + String.valueOf(System.currentTimeMillis()) + StringLookup.get("")));
        intent.putExtra(StringLookup.get(""), uriForFile);
        try {
            intent.putExtra(StringLookup.get(""), true);
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openPhotoSelector() {
        Intent intent;
        intent = new Intent(this, PhotoSelectorActivity.class);
        // The selector's result (3) carries a path that is then sent to SelectImgActivity for
        // result 4.
        intent.putExtra(StringLookup.get(""), false);

        startActivityForResult(intent, 3);
    }

	
	protected void goPayOrCharge() {
		// Non-VIP users go to VipActivity with this class as an extra; VIP users go to
		// ChargeCreateDateActivity.
		if (!MyApplication.isVip()) {
			openActivity(VipActivity.class, StringLookup.get(""), CreateDateActivity.class);
		} else {
			openActivity(ChargeCreateDateActivity.class);
		}
	}
	
	public void collectFormData() {
		// An absent place id becomes 0.
		createDate.placeId = !TextUtils.isEmpty(placeId) ? Long.parseLong(placeId) : 0;
		createDate.dateType = dateTypeIndex;
		createDate.theme = mTheme.getText().toString();

		String dateTime = "";
		// timeIndex maps -1 to timeType 1, 0 to 3, 1 to 4 and 2 to 5, each with its own looked-up
		// time text. Any other index leaves timeType as it was and the suffix empty.
		if (timeIndex == -1) {
			dateTime = StringLookup.get("");
			createDate.timeType = 1;
		} else  {
			if (timeIndex == 0) {
				dateTime = StringLookup.get("");
				createDate.timeType = 3;
			} else if (timeIndex == 1) {
				dateTime = StringLookup.get("");
				createDate.timeType = 4;
			} else if (timeIndex == 2) {
				dateTime = StringLookup.get("");
				createDate.timeType = 5;
			}
		}

		// The first day option overrides timeType with 2 and sends today plus seven days,
		// formatted by sdfDate, a space and a looked-up text. Otherwise the time is the date
		// button text plus the slot text.
		if (dateIndex == 0) {
			createDate.timeType = 2;
			Calendar c = Calendar.getInstance();
			c.set(Calendar.DATE, c.get(Calendar.DATE) + 7);
			createDate.time = sdfDate.format(c.getTime())+" " +StringLookup.get("");
		} else {
			createDate.time = btnDate.getText().toString()+dateTime;
		}
		createDate.address = tvSelectAddress.getText().toString();
		// Coordinates from a chosen place win; otherwise the map screen's latText and lngText are
		// used, which may be null.
		if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
			createDate.setLocation(latitude, longitude);
		} else {
			createDate.setLocation(latText, lngText);
		}
		createDate.dateTypeName = tvDateType.getText().toString();
		createDate.payType = payType;
		createDate.byCar = byCar;
		createDate.bizGroup = bizGroup;
		createDate.bizId = bizId;
		createDate.picUrl = picUrl;
	}

	Boolean validateForm() {
		// Checks in order: type chosen, meeting not in the past, at most 43200 minutes (30 days ×
		// 24 h × 60 min) ahead, address entered, non-empty theme. Only the first failure is shown
		// as a toast.
		Boolean flag = false;
		if (tvDateType.getText().toString().equals("")) { 
			showToast(StringLookup.get(""));
		} else if (getMinutesUntilDate() < 0) {
			showToast(StringLookup.get(""));
		} else if (getMinutesUntilDate() > 43200) {
			showToast(StringLookup.get(""));
		} else if (tvSelectAddress.getText().toString().equals("")) {
			showToast(StringLookup.get(""));
		}  else if (replaceWithSpace(mTheme.getText().toString().trim()).equals("")) {
			showToast(StringLookup.get(""));
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取距离集合时间的分钟数
	 */
	long getMinutesUntilDate() {
		// Parses the date and time button texts joined by a space. Now is formatted and parsed
		// back so both sides share the pattern's precision, and the millisecond gap is divided
		// down to whole minutes, truncated: 90.5 minutes ahead gives 90. Any exception leaves the
		// result 0, which passes both range checks in validateForm.
		long bedianjiumi = 0;
		try {
			Date dMeet = sdfDateTime.parse(btnDate.getText().toString() + " " + btnTime.getText().toString());
			Date dNow = sdfDateTime.parse(sdfDateTime.format(new Date()).toString());

			bedianjiumi = (dMeet.getTime() - dNow.getTime()) / 1000 / 60;

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bedianjiumi;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored. Camera (1) and selector (3) both lead to
		// SelectImgActivity (4), whose returned path is shown; 3333 is the map pick.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Resolves the camera output uri to a file path; the file is kept for the later
				// upload.
				file = new File(UriUtils.getPath(getActivity(), uriForFile));
				Intent intent = new Intent(CreateDateActivity.this, SelectImgActivity.class);
				intent.putExtra(StringLookup.get(""), file.getPath());
				startActivityForResult(intent, 4);
				break;
			case 2:
				// Writes the returned bitmap as a full-quality PNG to a fixed-name file in
				// externalFilesPath2; any failure is shown as a toast.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable(StringLookup.get(""));
					try {
						File ff = new File(MyApplication.externalFilesPath2, StringLookup.get(""));
						ff.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(ff);
						photo.compress(Bitmap.CompressFormat.PNG, 100, out);
					} catch (Exception e) {
						e.printStackTrace();
						showToast(StringLookup.get(""));
					}

				}
				break;
			case 3:
				String photoPath = data.getStringExtra(StringLookup.get(""));
				try {
					file = new File(photoPath);
					Logger.debug(StringLookup.get(""), "" + Uri.decode(file.getPath()));
					Intent intent2 = new Intent(this, SelectImgActivity.class);
					intent2.putExtra(StringLookup.get(""), Uri.decode(file.getPath()));
					startActivityForResult(intent2, 4);
				} catch (Exception e) {
					showToast(StringLookup.get(""));
				}

				break;
			case 4:
				picPath = data.getStringExtra(StringLookup.get(""));
				Logger.debug(StringLookup.get(""), "" + picPath);
				// The edited image is shown only when a source file was set by result 1 or 3.
				if (file != null) {
					Bitmap bitmap = BitmapUtil.loadBitmap(picPath);
					picImage.setVisibility(View.VISIBLE);
					picImage.setImageBitmap(bitmap);
					picImage.setTag(StringLookup.get(""));
					
					showPicture(true);
				}
				break;
			case 3333:
				// The map result's extras fill the fallback coordinates and the address text, not
				// placeId.
				lngText = data.getExtras().getString(StringLookup.get(""));
				latText = data.getExtras().getString(StringLookup.get(""));
				tvSelectAddress.setText(data.getExtras().getString(StringLookup.get("")));
				break;

			default:
				break;
			}
		}
	}

	

	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		if (requestCode == 111) {
			if (response.getJson().optInt(StringLookup.get("")) == 0) {
				bizId = response.getJson().optString(StringLookup.get(""));
				bizTitle = response.getJson().optString(StringLookup.get(""));
				bizPrice = response.getJson().optString(StringLookup.get(""));
				bizGroup = response.getJson().optString(StringLookup.get(""));
				collectFormData();
				ApiRequestBuilder.buildCreateDateRequest(createDate)
						.send(getActivity(), 112, StringLookup.get(""));
			} else {
				hideLoading();
				showToast(response.getJson().optString(StringLookup.get("")));
			}
		} else if (requestCode == 112) {
			hideLoading();
			if (response.getJson().optInt(StringLookup.get("")) == 0) {
				// The toast text depends on whether the user config needs review.
				if (MyApplication.userConfig != null && MyApplication.userConfig.needsReview()) {
					showToast(StringLookup.get(""));
				} else {
					showToast(StringLookup.get(""));
				}
				// Saves the new id from the response and the current user id. The five null writes
				// clear the place that onCreate restores, and the matching fields are reset too.
				Prefs.saveLong(StringLookup.get(""), response.getJson().optLong(StringLookup.get("")));
				Prefs.saveLong(StringLookup.get(""), MyApplication.getCurrentUserId());
				Prefs.saveString(StringLookup.get(""), StringLookup.get(""));

				Prefs.saveString(StringLookup.get(""), null);
				Prefs.saveString(StringLookup.get(""), null);
				Prefs.saveString(StringLookup.get(""), null);
				Prefs.saveString(StringLookup.get(""), null);
				Prefs.saveString(StringLookup.get(""), null);

				addressName = null;
				longitude = null;
				latitude = null;
				placeId = null;
				coverPicUrl = null;

				addressLocked = false;

				openActivity(DetailTestActivitiy.class);

				// Increments the local date count so the next quota check in send sees this date.
				MyApplication.userConfig.setDateCount(MyApplication.userConfig.getDateCount() + 1);
				MyApplication.saveUserData();
				
				EventTracker.trackMatch();
				EventReporter.reportDateCreated();
				finish();
			} else {
				showToast(response.getJson().optString(StringLookup.get("")));
			}
		} else if (requestCode == RESULT_BIND_CARD) {
			if (response.getJson().optInt(StringLookup.get("")) == 0) {
				picUrl = response.getJson().optString(StringLookup.get(""));
				collectFormData();
				ApiRequestBuilder.buildCreateDateRequest(createDate)
						.send(getActivity(), 112, StringLookup.get(""));
			} else {
				hideLoading();
				showToast(response.getJson().optString(StringLookup.get("")));
			}
		} else if (requestCode == 51) {
			hideLoading();
			if (response.getJson().optInt(StringLookup.get("")) == 0) {
				recommendPlaces = ResponseParser.parseRecommendPlaces(response.getJson());
				// A null or empty result still replaces the field the place dialog reads, but the
				// adapter is refreshed only for a non-empty list.
				if (recommendPlaces != null && recommendPlaces.size() > 0) {
					refreshPlaceList(true);
				}
			} else {
				showToast(response.getJson().optString(StringLookup.get("")));
			}
		}
	}

	/**
	 * Handles type dialog picks from both the automatic and the tap-opened dialog.
	 */
	class No30Listener implements CreateDateTypeDialog.OnTypeSelectedListener{

		@Override
		public void onTypeSelected(String type,Integer x) {
			// The index is stored even for an empty type; only a non-empty type updates the label
			// and requests places.
			dateTypeIndex = x;
			if(!"".equals(type)){
				tvDateType.setText(type);
				tvDateType.setEnabled(true);
				requestPlaces(dateTypeIndex);
			}
		
		}
		
	}
	@Override
	public void onRequestFailed(int x) {
		super.onRequestFailed(x);
	}

	/**
	 * 将匹配的内容替换成一个空格
	 */
	protected String replaceWithSpace(String str) {
		// The regex is looked up; validateForm applies this to the trimmed theme.
		return str.replaceAll(StringLookup.get(""), " ");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes both the down and up events for DPAD center and Enter, so no view on this
		// screen receives them.
		switch (event.getKeyCode()) {
		// 屏蔽确认键和回车键
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return true;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onStateChanged(boolean show, boolean isIssuing) {
		// Only stores the two flags.
		this.keyboardShown = show;
		this.flag = isIssuing;
	}

}
