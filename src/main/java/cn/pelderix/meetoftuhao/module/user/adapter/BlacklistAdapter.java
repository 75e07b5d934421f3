package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Vector;

/**
 * 黑名单: 头像和昵称; 点一行打开其主页(110), 点右边的操作弹出移出黑名单的对话框(1111)
 */
public class BlacklistAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	public Vector<User> items;

	public BlacklistAdapter(Context context, Vector<User> items, Handler handler) {
		this.context = context;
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
		ItemViews views;
		if (convertView == null) {
			views = new ItemViews();
			convertView = views.create();
		} else {
			views = (ItemViews) convertView.getTag();
		}

		final User user = items.get(position);
		views.avatarImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(user.getAvatarUrl())));
		views.nameText.setText(user.getChannel());
		views.actionText.setText(StringLookup.get(""));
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
