package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.util.Prefs;

/**
 * 关注列表和粉丝列表: 头像, 昵称和关注操作. 关系值存在 User 的 age 里(页面收到关注结果后写入), 0 为未关注对方.
 * 关注列表里取消关注发 226; 粉丝列表里未关注的回关发 227, 已关注的取消发 228.
 */
public class UserAdapter extends PageAdapter<User> {
	private Handler handler;
	private boolean fansList;

	public UserAdapter(Context context, PageList<User> pageList, Handler handler, String cacheKey) {
		super(context, pageList, cacheKey);
		this.handler = handler;
		this.fansList = cacheKey != null && cacheKey.startsWith(StringLookup.get(""));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViews views;
		if (convertView == null) {
			views = new ItemViews();
			convertView = views.create();
		} else {
			views = (ItemViews) convertView.getTag();
		}

		final User user = getPageItem(position);
		views.avatarImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(user.getAvatarUrl())));
		views.nameText.setText(user.getChannel());
		final boolean followed = user.getAge() != null && user.getAge().intValue() != 0;
		final int what;
		if (!fansList) {
			what = 226;
			views.actionText.setText(StringLookup.get(""));
		} else if (followed) {
			what = 228;
			views.actionText.setText(StringLookup.get(""));
		} else {
			what = 227;
			views.actionText.setText(StringLookup.get(""));
		}
		views.actionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(what, user).sendToTarget();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openHome(user);
			}
		});
		return convertView;
	}

	private void openHome(User user) {
		if (MyApplication.currentUser == null || user.getRegisterTime() == null) {
			return;
		}
		Intent intent = new Intent();
		if (user.getRegisterTime().longValue() == MyApplication.getCurrentUserId().longValue()) {
			intent.setClass(context, MeHomeActivity.class);
		} else {
			Prefs.saveLong(StringLookup.get(""), user.getRegisterTime());
			intent.setClass(context, OthersHomeActivity.class);
		}
		context.startActivity(intent);
	}

	@Override
	public String getItemKey(User item) {
		return "" + item.getRegisterTime();
	}

	@Override
	public String getPageKey() {
		return "1";
	}

	@Override
	public String getCacheTag() {
		return "" + getPageList().getNextPageIndex();
	}

	private class ItemViews {
		SimpleDraweeView avatarImage;
		TextView nameText;
		TextView actionText;

		View create() {
			int padding = MyApplication.deviceInfo.dpToPx(12);
			int avatarSize = MyApplication.deviceInfo.dpToPx(44);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			avatarImage = new SimpleDraweeView(context);
			row.addView(avatarImage, new LinearLayout.LayoutParams(avatarSize, avatarSize));
			nameText = new TextView(context);
			nameText.setTextSize(15);
			nameText.setSingleLine(true);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			params.leftMargin = padding;
			row.addView(nameText, params);
			actionText = new TextView(context);
			actionText.setTextSize(14);
			actionText.setPadding(padding, padding / 2, 0, padding / 2);
			row.addView(actionText);
			row.setTag(this);
			return row;
		}
	}
}
