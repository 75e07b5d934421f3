/*
 * Binds a list of Comments to ListView rows, and each row reuses its child views through a holder
 * kept in the view's tag. Each row shows the author's nickname and avatar, a floor label and two
 * text fields. The second text field is coloured in two parts when the like count is not -1.
 * Tapping the avatar opens the user's own profile screen, or saves the author's id in Prefs and
 * then opens another user's profile. Tapping the row, when someone is signed in, toggles the
 * comment's gender flag and status count in place, reports the change to the caller's Handler as
 * message 100 and redraws; otherwise it forces a login.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Comments;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.AvatarLoader;
import frame.util.Logger;
import frame.util.Prefs;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's own changes to the list show after notifyDataSetChanged,
	 * and the row click changes its elements in place.
	 */
	public List<Comments> comments;
	private Context context;

	private LayoutInflater inflater;
	/**
	 * Receives message 100 from row clicks; loginClass is the screen launched when no user is
	 * signed in.
	 */
	public Handler handler;
	public Class loginClass;
	/**
	 * Overwritten on every row that takes the coloured branch, so it only ever holds the prefix of
	 * the row being bound in the current getView call.
	 */
	private String prefix = "";
	private String avatarUrl;

	public CommentAdapter(Context context, Class loginClass,List<Comments> list,Handler handler) {
		this.context = context;
		this.loginClass = loginClass;
		this.handler = handler;
		this.comments = list;
		inflater = LayoutInflater.from(context);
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
		// The position doubles as the id, so an id belongs to a slot in the list rather than to a
		// particular comment.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CommentHolder holder;
		 // A fresh row is inflated and its children looked up once; a recycled row already carries
		 // its holder in the tag, so findViewById is not repeated on every bind.
		 if (convertView == null){
			convertView = inflater.inflate(R.layout.yh_detail_hotcomment_item, null);
			holder = new CommentHolder();
			holder.leftRl = (RelativeLayout) convertView.findViewById(R.id.detail_hot_comment_left_rl);
			holder.allRl = (RelativeLayout) convertView.findViewById(R.id.detail_hot_comment_all_rl);
			holder.name = (TextView) convertView.findViewById(R.id.detail_hot_comment_item_name_tx);
			holder.time = (TextView) convertView.findViewById(R.id.detail_hot_comment_item_time_tx);
			holder.content = (TextView) convertView.findViewById(R.id.detail_hot_comment_item_content_tx);
			holder.head = (ImageView) convertView.findViewById(R.id.detail_hot_comment_item_head_img);
			holder.floorNum = (TextView) convertView.findViewById(R.id.detail_hot_comment_item_floorNum_tx);
			 convertView.setTag(holder);
		 }else{
			holder = (CommentHolder) convertView.getTag();  
		 }
		 
		final Comments comment = comments.get(position);

		holder.name.setText(comment.getUser().getNickname());
		// comment_floor is used as a format string filled with getType() turned into text, so a
		// type of 3 is passed as "3".
		String floorNum = String.format(context.getResources().getString(R.string.comment_floor), comment.getType()+"");
		holder.floorNum.setText(floorNum);
		holder.time.setText(comment.getContent());
		String content = String.valueOf(comment.getCreateTime());
		// A like count of -1 means the plain text is shown; any other value builds a prefix around
		// getPicture() and gives the prefix and the body separate colour spans over one
		// SpannableStringBuilder.
		if (comment.getLikeCount() != -1) {
			// the prefix and the comment body are shown in different colours
			prefix = StringLookup.decode("") + comment.getPicture()
					+ StringLookup.decode("");
			holder.content.setText("");

			content = prefix + content;
			SpannableStringBuilder styledText = new SpannableStringBuilder(content);
			styledText.setSpan( new ForegroundColorSpan(context.getResources().getColor(R.color.meet_tag_font_narmal)), 0, prefix.indexOf(StringLookup.decode(""))+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan( new ForegroundColorSpan(context.getResources().getColor(R.color.default_text)), prefix.indexOf(StringLookup.decode("")), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.content.setText(styledText);
		}else {										
			holder.content.setText(content);
		}

		avatarUrl = comment.getUser().getAvatarUrl();
		// The avatar key joins getContent() with the row position, and 100 is passed as the size
		// in both calls together with login_avatar_default.
		new AvatarLoader(avatarUrl, comment.getContent()+position, 100).load(holder.head, R.drawable.login_avatar_default, 100) ;
		// Listeners are set again on every bind, so a recycled row always acts on the comment and
		// position it currently shows.
		holder.head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				long tempUserId = comment.getUser().getUserId();
				// A tap on one's own avatar goes to MeHomeActivity; any other id is saved to Prefs
				// first and only then is OthersHomeActivity started.
				if (tempUserId == MyApplication.getLoginUserId()) {
					Intent intent = new Intent(context,MeHomeActivity.class);
					context.startActivity(intent);
				}else {
					Prefs.saveLong(StringLookup.decode(""), tempUserId);	

					Intent intent = new Intent(context,OthersHomeActivity.class);
					context.startActivity(intent);
				}
			}
		});
		
		// Only logs a tap on the left area.
		holder.leftRl.setOnClickListener(new View.OnClickListener() {						//左侧的区域，不操作
			
			@Override
			public void onClick(View v) {
				Logger.log(StringLookup.decode(""), StringLookup.decode(""));
			}
		});
		holder.allRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.log(StringLookup.decode(""), StringLookup.decode(""));
				if (MyApplication.currentUser!=null) {
					
					// Gender 0 becomes 1 with status plus one, and gender 1 becomes 0 with status
					// minus one. For example status 5 with gender 0 turns into 6 and 1, and a
					// second tap brings back 5 and 0. Any other gender leaves both fields as they
					// are, but the message is still sent.
					if (comment.getGender().intValue() == 0) {
						comment.setStatus(comment.getStatus().intValue() + 1);
						comment.setGender(1);
					}else if (comment.getGender().intValue() == 1) {
						comment.setStatus(comment.getStatus().intValue() - 1);
						comment.setGender(0);
					}

					// Message 100 carries the position in arg1, the changed Comments in obj, the
					// new status in arg2 and the new gender in the bundle, so the handler can act
					// on the change without reading the adapter.
					Message message = handler.obtainMessage(100);	
					message.arg1 = position;
					message.obj = comment;
					message.arg2 = comment.getStatus();
					Bundle bundle=new Bundle();  
					bundle.putString(StringLookup.decode(""), StringLookup.decode(""));
					bundle.putInt(StringLookup.decode(""),comment.getGender());
					message.setData(bundle);
					handler.sendMessage(message);
					// The comment was changed inside the list itself, so the redraw shows the new
					// values at once.
					notifyDataSetChanged();
				}else {
					// With no current user nothing is changed, and the login class given to the
					// constructor is launched.
					ActivityLauncher.startActivityOrLoginForced(context, loginClass);
				}
			}
		});
		return convertView;
	}
		
	/**
	 * Caches a row's child views so that a recycled row can be rebound without looking them up
	 * again.
	 */
	public class CommentHolder{
		public RelativeLayout allRl;
		public RelativeLayout leftRl;
		public TextView name;
		public TextView time;
		public TextView content;
		public ImageView head;
		public TextView floorNum;
	}

}
