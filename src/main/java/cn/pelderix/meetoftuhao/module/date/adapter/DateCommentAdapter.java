/*
 * Shows a date's full comment list by reusing CommentAdapter's rows. After the superclass binds a
 * row, the nickname of any comment written by the date's publisher gets the date_comment_host
 * suffix.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Comments;

import java.util.List;

/**
 * 约会详情的全部评论: 同热门评论的条目, 约会发起人的评论在昵称后加标注
 */
public class DateCommentAdapter extends CommentAdapter {

	private long publisherId;

	public DateCommentAdapter(Context context, Class loginClass, List<Comments> list, Handler handler, long publisherId) {
		super(context, loginClass, list, handler);
		this.publisherId = publisherId;
	}

	public void setData(List<Comments> list) {
		// Replaces the superclass's comments list that getView and the row count read, then
		// redraws.
		this.comments = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Comments comment = comments.get(position);
		// The suffix is written after super.getView has bound the plain name, so it overrides that
		// text on every bind, and rows by other users keep the name set by the superclass.
		if (comment.getUser() != null && comment.getUser().getUserId() == publisherId) {
			CommentHolder holder = (CommentHolder) view.getTag();
			holder.name.setText(comment.getUser().getNickname() + view.getContext().getString(R.string.date_comment_host));
		}
		return view;
	}
}
