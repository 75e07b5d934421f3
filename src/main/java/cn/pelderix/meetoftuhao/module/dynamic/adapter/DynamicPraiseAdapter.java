/*
 * Lists the users who praised a dynamic, page by page from a PageList, one row each with avatar
 * and channel, and opens a user's home when the row is tapped. Rows are reused: a new row builds
 * an ItemRow, and a recycled one brings its ItemRow back through the view tag.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.adapter.ItemRow;

import frame.base.PageAdapter;
import frame.base.bean.PageList;

/**
 * 给一条动态点赞的用户: 头像和昵称, 点击进入其主页
 */
public class DynamicPraiseAdapter extends PageAdapter<User> {

	public DynamicPraiseAdapter(Context context, PageList<User> pageList) {
		super(context, pageList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemRow views;
		if (convertView == null) {
			views = new ItemRow();
			convertView = views.create(context, 40, 15);
		} else {
			views = (ItemRow) convertView.getTag();
		}

		final User user = getPageItem(position);
		views.show(user.getAvatarUrl(), user.getChannel());
		// The listener is set again on every bind, so a recycled row opens the user it now shows,
		// not the one it held before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ItemRow.openHome(context, user);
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
		return StringLookup.get("");
	}

	@Override
	public String getCacheTag() {
		return getPageList().tag;
	}
}
