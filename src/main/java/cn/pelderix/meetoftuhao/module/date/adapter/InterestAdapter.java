/*
 * Shows the people interested in a place, one row per Interest, each with an avatar, a nickname
 * and an invite button built in code. Clicks are not handled here: an avatar click sends message
 * 11 and an invite click sends message 12 to the given Handler, each with the row's User as obj. A
 * null list from the constructor or setItems is stored as an empty list.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Interest;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 对某地点感兴趣的人: 头像(点开主页, 消息11), 昵称, 邀约按钮(消息12)
 */
public class InterestAdapter extends BaseAdapter {

	private Context context;
	private List<Interest> items;
	private Handler handler;

	public InterestAdapter(Context context, List<Interest> items, Handler handler) {
		this.context = context;
		// Storing an empty list in place of null keeps getCount and getItem from failing before
		// data arrives.
		this.items = items == null ? new ArrayList<Interest>() : items;
		this.handler = handler;
	}

	public void setItems(List<Interest> items) {
		this.items = items == null ? new ArrayList<Interest>() : items;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 10dp in pixels; the avatar is 5 times that, 50dp square.
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			holder.headImage = new SimpleDraweeView(context);
			row.addView(holder.headImage, new LinearLayout.LayoutParams(pad * 5, pad * 5));
			holder.nameText = new TextView(context);
			holder.nameText.setPadding(pad, 0, pad, 0);
			// Zero width with weight 1 lets the name fill the row between the avatar and the
			// button.
			row.addView(holder.nameText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.inviteButton = new Button(context);
			holder.inviteButton.setText(R.string.interest_invite);
			row.addView(holder.inviteButton);
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each Interest is expected to carry a User; the row reads it without a null check.
		final User user = items.get(position).getUser();
		holder.nameText.setText(user.getNickname());
		holder.headImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(user.getAvatar())));
		// Both listeners are set again on every bind, so a recycled row always sends the user it
		// currently shows.
		holder.headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(11, user).sendToTarget();
			}
		});
		holder.inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(12, user).sendToTarget();
			}
		});
		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView headImage;
		TextView nameText;
		Button inviteButton;
	}
}
