/*
 * Renders a theme's long content as a list of sections, each with optional text and an optional
 * image. The image is scaled to the row's content width at the section's own aspect ratio. Rows
 * are built in code and reused through ViewHolder. A null list from the constructor or setData is
 * stored as an empty list.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题详情的图文长内容: 每段一段文字和/或一张按原比例铺满宽度的图
 */
public class LongContentAdapter extends BaseAdapter {

	private Context context;
	private List<LongContentSection> sections;

	public LongContentAdapter(Context context, List<LongContentSection> sections) {
		this.context = context;
		this.sections = sections == null ? new ArrayList<LongContentSection>() : sections;
	}

	public void setData(List<LongContentSection> sections) {
		this.sections = sections == null ? new ArrayList<LongContentSection>() : sections;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public Object getItem(int position) {
		return sections.get(position);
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
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setPadding(pad, pad / 2, pad, pad / 2);
			holder.contentText = new TextView(context);
			item.addView(holder.contentText);
			holder.image = new SimpleDraweeView(context);
			// The image starts at height 0; getView sets the real height each time a section with
			// an image is bound.
			item.addView(holder.image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			convertView = item;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LongContentSection section = sections.get(position);
		holder.contentText.setText(section.getContent());
		// Empty text is hidden, so an image-only section has no blank line above the picture.
		holder.contentText.setVisibility(TextUtils.isEmpty(section.getContent()) ? View.GONE : View.VISIBLE);
		if (TextUtils.isEmpty(section.getImageUrl())) {
			holder.image.setVisibility(View.GONE);
		} else {
			// The content width is the list width minus the row's horizontal padding.
			int width = parent.getWidth() - convertView.getPaddingLeft() - convertView.getPaddingRight();
			if (width <= 0) {
				// Before layout the parent width can be 0, and then the screen width is used
				// instead.
				width = context.getResources().getDisplayMetrics().widthPixels;
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
			// Height follows the image's ratio. For example, a width of 1000 with an 800x600 image
			// gives 1000 * 600 / 800 = 750. If the image width is missing (0 or less), the image
			// is drawn square.
			params.height = section.getImageWidth() > 0 ? (int) (width * section.getImageHeight() / section.getImageWidth()) : width;
			holder.image.setLayoutParams(params);
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setImageURI(Uri.parse(AppUtils2.normalizeUrl(section.getImageUrl())));
		}
		return convertView;
	}

	class ViewHolder {
		TextView contentText;
		SimpleDraweeView image;
	}
}
