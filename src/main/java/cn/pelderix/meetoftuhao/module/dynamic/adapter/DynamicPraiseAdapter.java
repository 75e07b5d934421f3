package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
 * 给一条动态点赞的用户: 头像和昵称, 点击进入其主页
 */
public class DynamicPraiseAdapter extends PageAdapter<User> {

	public DynamicPraiseAdapter(Context context, PageList<User> pageList) {
		super(context, pageList);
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
		views.nameText.setText(user.getChannel());
		views.avatarImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(user.getAvatarUrl())));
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
		return StringLookup.get("");
	}

	@Override
	public String getCacheTag() {
		return getPageList().tag;
	}

	private class ItemViews {
		SimpleDraweeView avatarImage;
		TextView nameText;

		View create() {
			int padding = MyApplication.deviceInfo.dpToPx(12);
			int avatarSize = MyApplication.deviceInfo.dpToPx(40);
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
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			params.leftMargin = padding;
			row.addView(nameText, params);
			row.setTag(this);
			return row;
		}
	}
}
