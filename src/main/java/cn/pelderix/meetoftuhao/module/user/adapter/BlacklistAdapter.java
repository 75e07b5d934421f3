/*
 * Adapts a Vector of users to blacklist rows built by ItemRow, each with a remove action. A tap on
 * the row posts the row's User to the handler as message 110, and a tap on the action posts it as
 * 1111. The adapter never removes entries itself, so the list changes only through setItems or the
 * public items field.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;

import java.util.Vector;

/**
 * 黑名单: 头像和昵称; 点一行打开其主页(110), 点右边的操作弹出移出黑名单的对话框(1111)
 */
public class BlacklistAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	/**
	 * Public and never null after construction; assigning it directly skips notifyDataSetChanged.
	 */
	public Vector<User> items;

	public BlacklistAdapter(Context context, Vector<User> items, Handler handler) {
		this.context = context;
		// A null list becomes an empty Vector, so getCount returns 0 instead of failing.
		this.items = items == null ? new Vector<User>() : items;
		this.handler = handler;
	}

	public void setItems(Vector<User> items) {
		this.items = items == null ? new Vector<User>() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemRow views;
		if (convertView == null) {
			views = new ItemRow();
			// addAction must follow createUser because it appends to the row createUser built; the
			// row's tag is this ItemRow, which recycled rows get back below.
			convertView = views.createUser(context);
			views.addAction();
		} else {
			views = (ItemRow) convertView.getTag();
		}

		final User user = items.get(position);
		views.show(user.getAvatarUrl(), user.getChannel());
		views.actionText.setText(R.string.blacklist_remove);
		// Both listeners are set on every bind, so a recycled row reports its current user, not
		// the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(110, user).sendToTarget();
			}
		});
		views.actionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(1111, user).sendToTarget();
			}
		});
		return convertView;
	}
}
