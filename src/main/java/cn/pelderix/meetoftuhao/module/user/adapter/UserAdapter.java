/*
 * Binds paged users to ItemRow rows with one action text. Clicking the action posts the row's User
 * to the handler with a message code chosen per row, and clicking the row opens that user's home
 * through ItemRow.openHome. Whether this is a fans list is fixed at construction from the cache
 * key's prefix. Items are keyed by getRegisterTime, and the cache tag follows the page list's next
 * page index.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.User;

import frame.base.PageAdapter;
import frame.base.bean.PageList;

/**
 * 关注列表和粉丝列表: 头像, 昵称和关注操作. 关系值存在 User 的 age 里(页面收到关注结果后写入), 0 为未关注对方.
 * 关注列表里取消关注发 226; 粉丝列表里未关注的回关发 227, 已关注的取消发 228.
 */
public class UserAdapter extends PageAdapter<User> {
	/**
	 * Protected so that subclasses such as FollowAdapter can post their own messages.
	 */
	protected Handler handler;
	private boolean fansList;

	public UserAdapter(Context context, PageList<User> pageList, Handler handler, String cacheKey) {
		super(context, pageList, cacheKey);
		this.handler = handler;
		// A null cache key, or one without the prefix, gives a non-fans list.
		this.fansList = cacheKey != null && cacheKey.startsWith(StringLookup.get(""));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemRow views;
		if (convertView == null) {
			views = new ItemRow();
			convertView = views.createUser(context);
			views.addAction();
		} else {
			views = (ItemRow) convertView.getTag();
		}

		final User user = getPageItem(position);
		views.show(user.getAvatarUrl(), user.getChannel());
		// A null age counts as not followed, the same as 0; any other value, for example 1 or 2,
		// counts as followed.
		final boolean followed = user.getAge() != null && user.getAge().intValue() != 0;
		final int what;
		// Outside the fans list the action is always unfollow, whatever the relation value is.
		if (!fansList) {
			what = 226;
			views.actionText.setText(R.string.user_unfollow);
		} else if (followed) {
			what = 228;
			views.actionText.setText(R.string.user_following);
		} else {
			what = 227;
			views.actionText.setText(R.string.user_follow);
		}
		// Both listeners are replaced on every bind, so a recycled row reports its current user
		// and code.
		views.actionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(what, user).sendToTarget();
			}
		});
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
		// A null id becomes the text "null" through string concatenation.
		return "" + item.getRegisterTime();
	}

	@Override
	public String getPageKey() {
		return "1";
	}

	@Override
	public String getCacheTag() {
		// Changes as pages are loaded; for example, it is "3" once the next page index is 3.
		return "" + getPageList().getNextPageIndex();
	}
}
