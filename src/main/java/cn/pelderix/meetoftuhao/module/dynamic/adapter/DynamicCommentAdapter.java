/*
 * Adapter for the comment list under a dynamic. Items whose getSection() is not null are parts of
 * a long post and are drawn as text plus a full-width image; the rest are comments with avatar,
 * name, time and text. All rows share one code-built layout held by ItemViews and recovered
 * through the view tag. Each branch of getView therefore resets the visibility and click handler
 * the other branch may have left on a recycled row. Tapping a comment sends 511 or 512, depending
 * on whether the current user wrote it or owns the dynamic.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情的评论列表(长文动态时先列出正文各段).
 * 点别人的评论发511回复, 点自己的评论或自己动态下的评论发512删除; arg1为列表位置(含表头), arg2为该行底边的高度
 */
public class DynamicCommentAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	/**
	 * Owner of the dynamic, compared with the current user as text when a comment is tapped.
	 */
	private Long ownerId;
	private List<DynamicComment> comments;

	public DynamicCommentAdapter(Context context, Dynamic dynamic, Handler handler, Long ownerId) {
		this.context = context;
		this.handler = handler;
		this.ownerId = ownerId;
		// A null comment list becomes an empty one, so getCount and getView never see null.
		this.comments = dynamic.getComments() == null ? new ArrayList<DynamicComment>() : dynamic.getComments();
	}

	/**
	 * 换成给定的评论
	 */
	public void setComments(List<DynamicComment> comments) {
		this.comments = comments == null ? new ArrayList<DynamicComment>() : comments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViews views;
		if (convertView == null) {
			views = new ItemViews();
			convertView = views.create();
		} else {
			views = (ItemViews) convertView.getTag();
		}

		final DynamicComment comment = comments.get(position);
		LongContentSection section = comment.getSection();
		if (section != null) {
			// 长文的一段正文
			views.avatarImage.setVisibility(View.GONE);
			views.nameText.setVisibility(View.GONE);
			views.timeText.setVisibility(View.GONE);
			views.contentText.setText(section.getText());
			if (TextUtils.isEmpty(section.getImageUrl())) {
				views.sectionImage.setVisibility(View.GONE);
			} else {
				views.sectionImage.setVisibility(View.VISIBLE);
				int width = MyApplication.deviceInfo.screenWidth;
				// Keeps the image's aspect ratio at screen width: a 1080 px screen and an 800x600
				// image give 810 px, and an image width of 0 or less gives a square.
				views.sectionImage.getLayoutParams().height = section.getImageWidth() > 0
						? (int) (width * section.getImageHeight() / section.getImageWidth()) : width;
				views.sectionImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(section.getImageUrl())));
			}
			// Otherwise a recycled comment row would keep its tap handler on a post section.
			convertView.setOnClickListener(null);
			return convertView;
		}

		// Undoes what a section row hid or showed, for recycled rows.
		views.sectionImage.setVisibility(View.GONE);
		views.avatarImage.setVisibility(View.VISIBLE);
		views.nameText.setVisibility(View.VISIBLE);
		views.timeText.setVisibility(View.VISIBLE);
		views.avatarImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(comment.getAvatar())));
		views.nameText.setText(comment.getUserName());
		views.timeText.setText(comment.getCreateTime());
		if (TextUtils.isEmpty(comment.getReplyUserName())) {
			views.contentText.setText(comment.getContent());
		} else {
			// The reply target's name and the comment text are both filled into one formatted
			// string.
			views.contentText.setText(context.getString(R.string.comment_reply_to, comment.getReplyUserName(),
					comment.getContent()));
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing when the comment has no user id or MyApplication.currentUser is
				// null.
				if (comment.getUserId() == null || MyApplication.currentUser == null) {
					return;
				}
				// Ids are compared as strings, so a comment user id "42" matches current user 42.
				String currentId = "" + MyApplication.getCurrentUserId();
				boolean mine = comment.getUserId().equals(currentId);
				boolean myDynamic = ownerId != null && currentId.equals("" + ownerId);
				// One is added for the list's header row, so adapter item 0 is list position 1.
				int listPosition = position + 1;
				// The height of the tapped row goes in arg2.
				int offset = v.getHeight();
				if (mine || myDynamic) {
					handler.obtainMessage(512, listPosition, offset, comment).sendToTarget();
				} else {
					handler.obtainMessage(511, listPosition, offset, comment).sendToTarget();
				}
			}
		});
		return convertView;
	}

	private class ItemViews {
		SimpleDraweeView avatarImage;
		TextView nameText;
		TextView timeText;
		TextView contentText;
		SimpleDraweeView sectionImage;

		View create() {
			int padding = MyApplication.deviceInfo.dpToPx(12);
			int avatarSize = MyApplication.deviceInfo.dpToPx(36);

			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(padding, padding, padding, padding);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));

			avatarImage = new SimpleDraweeView(context);
			LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
			avatarParams.rightMargin = padding;
			row.addView(avatarImage, avatarParams);

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			LinearLayout titleRow = new LinearLayout(context);
			titleRow.setOrientation(LinearLayout.HORIZONTAL);
			texts.addView(titleRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			nameText = new TextView(context);
			nameText.setTextColor(Color.GRAY);
			titleRow.addView(nameText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			timeText = new TextView(context);
			timeText.setTextColor(Color.GRAY);
			timeText.setTextSize(12);
			titleRow.addView(timeText);

			contentText = new TextView(context);
			contentText.setTextColor(Color.DKGRAY);
			texts.addView(contentText);

			sectionImage = new SimpleDraweeView(context);
			texts.addView(sectionImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			// The holder is stored on the row, and getView reads it back from the tag for recycled
			// rows.
			row.setTag(this);
			return row;
		}
	}
}
