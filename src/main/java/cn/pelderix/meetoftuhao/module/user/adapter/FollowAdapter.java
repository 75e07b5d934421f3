/*
 * Lists followed users as plain rows with no action text. Tapping a row posts message 111 with the
 * User to the handler instead of opening that user's home page. Paging, item keys and the cache
 * tag are inherited from UserAdapter.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.bean.User;

import frame.base.bean.PageList;

/**
 * 选择一个关注的人: 头像和昵称, 点一行把这个人交给页面(111); 分页与条目的键同关注列表
 */
public class FollowAdapter extends UserAdapter {

	public FollowAdapter(Context context, PageList<User> pageList, Handler handler) {
		// A null cache key makes UserAdapter treat this as a non-fans list, though the getView
		// below never reads that setting.
		super(context, pageList, handler, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemRow views;
		if (convertView == null) {
			views = new ItemRow();
			convertView = views.createUser(context);
		} else {
			views = (ItemRow) convertView.getTag();
		}

		// The listener is replaced on every bind, so a recycled row posts its current user.
		final User user = getPageItem(position);
		views.show(user.getAvatarUrl(), user.getChannel());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(111, user).sendToTarget();
			}
		});
		return convertView;
	}
}
