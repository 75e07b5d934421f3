/*
 * Binds "want to go" places to inflated list rows: ViewHolder caches the image, name and area
 * views in the row's tag, and each bind loads the image through AppUtils2.normalizeUrl and sets
 * the two texts. Row taps go to the page's handler as message 111; unlike VideoAdapter, the
 * position travels in arg2 and arg1 is 0. setList replaces the data and redraws.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.WantGo;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Vector;

/**
 * 我想去的地方: 图片, 名称和区域; 点一行把位置交给页面(111, arg2 为位置)
 */
public class WantGoAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	private Vector<WantGo> list;

	public WantGoAdapter(Context context, Vector<WantGo> list, Handler handler) {
		this.context = context;
		// A null list becomes an empty Vector, here and in setList, so the count is 0 instead of a
		// crash.
		this.list = list == null ? new Vector<WantGo>() : list;
		this.handler = handler;
	}

	public void setList(Vector<WantGo> list) {
		this.list = list == null ? new Vector<WantGo>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from each WantGo's own id rather than its position, so callers reading
		// getItemId get the place's id.
		return list.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with the parent and false takes layout params from the list without
			// attaching the row, which the list does itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.user_me_home_want_go_content_item, parent, false);
			holder = new ViewHolder();
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.user_me_home_want_go_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.user_me_home_want_go_site);
			holder.areaText = (TextView) convertView.findViewById(R.id.user_me_home_want_go_area);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WantGo wantGo = list.get(position);
		holder.image.setImageURI(Uri.parse(AppUtils2.normalizeUrl(wantGo.getImage())));
		holder.nameText.setText(wantGo.getName());
		holder.areaText.setText(wantGo.getArea());
		// A new listener is set on every bind so a recycled row reports its current position, not
		// the one it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(111, 0, position).sendToTarget();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView image;
		TextView nameText;
		TextView areaText;
	}
}
