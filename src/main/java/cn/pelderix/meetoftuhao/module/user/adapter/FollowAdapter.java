package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageAdapter;
import frame.base.bean.PageList;

/**
 * 选择一个关注的人: 头像和昵称, 点一行把这个人交给页面(111)
 */
public class FollowAdapter extends PageAdapter<User> {
	private Handler handler;

	public FollowAdapter(Context context, PageList<User> pageList, Handler handler) {
		super(context, pageList);
		this.handler = handler;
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
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(111, user).sendToTarget();
			}
		});
		return convertView;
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
			row.setTag(this);
			return row;
		}
	}
}
