/*
 * Lets the user pick one followed user and returns that user to the caller as the result. A
 * GoodsUserList fragment shows the list through a FollowAdapter that shares the handler, and a 111
 * message from a tap ends the screen with the chosen user in the result intent. When the caller
 * passes a Goods extra, a prompt shows its quantity and type name, and a user whose
 * getMaritalStatus value is greater than that quantity is refused.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;
import cn.pelderix.meetoftuhao.module.user.adapter.FollowAdapter;
import cn.pelderix.meetoftuhao.module.user.fragment.GoodsUserList;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;

import org.json.JSONObject;

public class ChoiceFollowActivity extends BaseActivity {

	private LinearLayout promptLayout;
	private TextView promptText;
	private FollowAdapter followAdapter;
	private GoodsUserList followFragment;
	private PageList<User> users;
	private Goods goods;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a user id, the launcher is asked for this same activity and the current instance
		// closes.
		if (MyApplication.getCurrentUserId() == null) {
			ActivityLauncher.startActivityIfLoggedIn(getActivityContext(), ChoiceFollowActivity.class);
			finish();
		} else {
		setContentView(R.layout.yh_user_myfollows);
		// Both extras are optional: a missing title falls back to a default string, and a missing
		// goods hides the prompt and skips the quantity check.
		title = getIntent().getStringExtra(StringLookup.lookup(""));
		goods=(Goods)getIntent().getSerializableExtra(StringLookup.lookup(""));
		// initPrompt reads goods, so it has to run after the extra is read.
		initPrompt();
		if(TextUtils.isEmpty(title))title=StringLookup.lookup("");
		TitleBar topBar = new TitleBar(getActivityContext(), findViewById(R.id.yh_top));
		topBar.setLeft(R.drawable.x_yh_top_back, title);
		topBar.leftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The empty PageList goes to the adapter, and the fragment receives that adapter together
		// with the current user id and goods.
		users = new PageList<User>();
		followAdapter = new FollowAdapter(getActivityContext(), users, handler);
		
        followFragment = new GoodsUserList(followAdapter, MyApplication.getCurrentUserId(), goods);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.choice_myfollows_rl, followFragment);
		transaction.commit();
	  }
    }

	private void initPrompt(){
		promptLayout=(LinearLayout)findViewById(R.id.choice_promt_ll);
		promptText=(TextView)findViewById(R.id.choice_promt_tx);		
		if(goods!=null){
			String goodName=getGoodsTypeName();
			int quantity=goods.getQuantity();
			promptText.setText(StringLookup.lookup("") + quantity + StringLookup.lookup("") + goodName
					+ StringLookup.lookup(""));
			promptLayout.setVisibility(View.VISIBLE);						
		}else promptLayout.setVisibility(View.GONE);
	}

	private String getGoodsTypeName(){
		String name="";
		// Only types 0 and 1 have names; any other type keeps the empty string, so the prompt
		// shows no type name.
		switch (goods.getType()) {
		case 0:
			name=StringLookup.lookup("");
			break;
		case 1:
			name=StringLookup.lookup("");
			break;
		}
		return name;		
	}
	
	
	private User selectedUser;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				selectedUser = (User) msg.obj;
				// Example: with a goods quantity of 3, a user whose value is 5 is refused with a
				// toast and the screen stays open, while a value of 3 or a null value is accepted.
				if(goods != null && selectedUser.getMaritalStatus() != null && selectedUser.getMaritalStatus() > goods.getQuantity()) {
					showToast(StringLookup.lookup(""));
					return;
				}
				Intent intent = new Intent();
				// The whole User object goes back in the result, which putExtra accepts only if
				// User is Parcelable or Serializable.
				intent.putExtra(StringLookup.lookup(""), selectedUser);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		};
	};

	@Override
	public void onResponse(ApiResponse result, int callbackId) {
		JSONObject json = result.getJson();
		int errNo = json.optInt(StringLookup.lookup(""));

		if (errNo != 0) {
			String errMsg = json.optString(StringLookup.lookup(""));
			showToast("" + errMsg);
		}
		// Success for callback 662 closes with RESULT_OK and an empty intent, unlike the handler
		// path, which returns a user.
		if (errNo == 0 && callbackId == 662) {
			showToast(StringLookup.lookup(""));
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
