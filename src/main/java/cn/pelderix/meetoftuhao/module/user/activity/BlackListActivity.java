/*
 * Shows the user's blocked users and lets them open a profile or unblock someone. The list loads
 * with request 1111 into a BlacklistAdapter, which reports taps through the handler. A 110 message
 * opens a profile, and a 1111 message opens a one-item dialog whose choice sends an unblock
 * request with callback 99. selectedUser is set by each handler message, and it is the row removed
 * from the adapter after a successful unblock response or after a profile result that flags a
 * change.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;
import cn.pelderix.meetoftuhao.module.user.adapter.BlacklistAdapter;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;
import frame.util.Prefs;

import java.util.Vector;

import org.json.JSONObject;

public class BlackListActivity extends BaseActivity {

	private ListView listView;
	private BlacklistAdapter blacklistAdapter;
	private User selectedUser;
	/**
	 * Request code for the OthersHomeActivity screen, checked again in onActivityResult.
	 */
	private final int requestCode = 114;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a user id, the launcher is asked for this same activity and the current instance
		// closes.
		if (MyApplication.getCurrentUserId() == null) {
			ActivityLauncher.startActivityIfLoggedIn(getActivityContext(), BlackListActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_user_blacklist);
			TitleBar topBar = new TitleBar(getActivityContext(), findViewById(R.id.yh_top));
			topBar.setLeft(R.drawable.x_yh_top_back, StringLookup.lookup(""));
			topBar.leftLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			listView = (ListView) findViewById(R.id.user_blacklist_listview);
			// The adapter starts with null items; setItems fills it when the 1111 response
			// arrives.
			blacklistAdapter = new BlacklistAdapter(getActivityContext(), null, handler);
			listView.setAdapter(blacklistAdapter);
			showLoading(null);			
			ApiRequestBuilder.buildClearRequest().execute(getActivityContext(),1111);				
		}
	}
	private Handler handler = new Handler() {
		// Message codes come from the adapter: 110 for a profile tap and 1111 for the operations
		// dialog; this 1111 is separate from the request callback id of the same value.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 110:
				selectedUser = (User) msg.obj;
				// With no current user, a profile tap does nothing.
				if(MyApplication.currentUser!=null){
					// Comparing longValue avoids comparing the two Long objects by reference; a
					// match means the row is the signed-in user, who gets MeHomeActivity.
					if(selectedUser.getRegisterTime().longValue()==MyApplication.currentUser.getRegisterTime().longValue()){
						openActivity(MeHomeActivity.class);
					}else{
					// The other user's register time is handed over through Prefs rather than as
					// an intent extra.
					Prefs.saveLong(StringLookup.lookup(""),selectedUser.getRegisterTime());
					Intent intent = new Intent(BlackListActivity.this, OthersHomeActivity.class);
					startActivityForResult(intent, requestCode);
					}
				}
				break;					
			case 1111:
				selectedUser = (User) msg.obj;
				showOperationDialog();
				break;
			}
		};
	};

	@Override
	public void onResponse(ApiResponse result, int callbackId) {
		// Loading is dismissed for every response, whichever request it answers.
		dismissLoading();
		JSONObject json = result.getJson();
		int errNo = json.optInt(StringLookup.lookup(""));

		// Any non-zero status shows the server message whatever the callback id is; the branches
		// below run only on zero.
		if (errNo != 0) {
			String errMsg = json.optString(StringLookup.lookup(""));
			showToast("" + errMsg);
		}
		if (callbackId == 1111&&errNo == 0) {
			Vector<User> users = ResponseParser.parseUsers(json);
			blacklistAdapter.setItems(users);
		}
		if (callbackId == 99 && errNo == 0) {
			// Removal relies on selectedUser still being the row picked in the dialog, since every
			// handler message reassigns it.
			blacklistAdapter.items.remove(selectedUser);
			blacklistAdapter.notifyDataSetChanged();
		}
	}

	private void showOperationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
		builder.setTitle(selectedUser.getChannel());
		builder.setItems(new String[] { StringLookup.lookup("") }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					showLoading(StringLookup.lookup(""));
					// The selected user's register time is the key sent to unblock.
					ApiRequestBuilder.unblock(selectedUser.getRegisterTime()).execute(getActivityContext(),99, StringLookup.lookup(""));
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == this.requestCode) {
				// Only a result carrying a true flag in this extra removes the row; a null intent
				// or a missing flag leaves the list unchanged.
				if(data!=null&&data.getBooleanExtra(StringLookup.lookup(""), false)){
				blacklistAdapter.items.remove(selectedUser);
				blacklistAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
