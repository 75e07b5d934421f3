/*
 * Binds one row of a dynamic list from an inflated layout, keeping most child views in public
 * fields for the list adapter to fill, and turns taps on like, comment and comment lines into
 * Handler messages. The click listeners are created once in the constructor and read handler,
 * position and dynamic from fields. So setHandler, setPosition and setDynamic must be called on
 * every bind for a tap to report the row now shown. Every tap is ignored until a handler is set
 * and MyApplication.currentUser is non-null, and comment taps send 513 unless
 * MyApplication.isPaidUser() holds or the dynamic is the current user's own.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 动态列表的一行. 点赞发600(obj为位置); 评论发510, 回复别人的评论发511, 删除评论发512
 * (510/511 的 arg1 为列表位置(含表头), arg2 为该行的高度; 512 的 arg1 为位置); 无权评论时发513
 */
public class DynamicViewHolder {
	/** 最多显示的评论条数 */
	private static final int MAX_COMMENTS = 3;

	public View rootView;
	public LinearLayout dynamicLayout;
	public LinearLayout topicPushLayout;
	public SimpleDraweeView topicImage;
	public TextView topicNameText;
	public TextView topicIntroText;
	public TextView topicTimeText;
	public Button topicButton;

	public SimpleDraweeView avatarImage;
	public TextView nicknameText;
	public TextView timeText;
	public View topFlag;
	public TextView contentText;
	public TextView moreView;

	public RelativeLayout coverLayout;
	public SimpleDraweeView coverImage;
	public TextureVideoView videoView;
	public ImageView playButton;
	public ProgressBar videoLoadingView;
	public TextView videoStatusText;
	public View videoTagLayout;
	public HorizontalListView pictureList;
	public RelativeLayout singleImageLayout;
	public SimpleDraweeView singleImage;
	public LinearLayout triggerLayout;
	public TextView triggerText;

	public TextView browseCountText;
	public TextView praiseCountText;
	public TextView commentCountText;
	public LinearLayout praiseLayout;
	public LinearLayout commentLayout;
	public LinearLayout commentSummaryLayout;
	public TextView commentSummaryText;

	private Context context;
	private TextView userText;
	private LinearLayout likeButton;
	private ImageView likeImage;
	private LinearLayout commentButton;
	private TextView praiseNamesText;
	private LinearLayout commentsLayout;

	/**
	 * Set through setHandler; while it is null, all taps are dropped.
	 */
	private Handler handler;
	/**
	 * Set through setPosition. 510 and 511 add one to it because the header takes the first list
	 * slot, while 600 and 512 send it as is.
	 */
	private int position;
	private Dynamic dynamic;

	public DynamicViewHolder(Context context) {
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.dynamic_view_holder_item, null);

		dynamicLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_holder_dynamic_ll);
		topicPushLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_holder_topic_push_ll);
		topicImage = (SimpleDraweeView) rootView.findViewById(R.id.dynamic_holder_topic_img);
		topicNameText = (TextView) rootView.findViewById(R.id.dynamic_holder_topic_name_tx);
		topicIntroText = (TextView) rootView.findViewById(R.id.dynamic_holder_topic_intro_tx);
		topicTimeText = (TextView) rootView.findViewById(R.id.dynamic_holder_topic_time_tx);
		topicButton = (Button) rootView.findViewById(R.id.dynamic_holder_topic_btn);

		avatarImage = (SimpleDraweeView) rootView.findViewById(R.id.dynamic_holder_avatar_img);
		nicknameText = (TextView) rootView.findViewById(R.id.dynamic_holder_nickname_tx);
		userText = (TextView) rootView.findViewById(R.id.dynamic_holder_user_tx);
		timeText = (TextView) rootView.findViewById(R.id.dynamic_holder_time_tx);
		topFlag = rootView.findViewById(R.id.dynamic_holder_top_flag_img);
		contentText = (TextView) rootView.findViewById(R.id.dynamic_holder_content_tx);
		moreView = (TextView) rootView.findViewById(R.id.dynamic_holder_more_tx);
		moreView.setText(R.string.dynamic_more);

		coverLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_holder_cover_rl);
		coverImage = (SimpleDraweeView) rootView.findViewById(R.id.dynamic_holder_cover_img);
		videoView = (TextureVideoView) rootView.findViewById(R.id.dynamic_holder_video_vv);
		playButton = (ImageView) rootView.findViewById(R.id.dynamic_holder_play_img);
		videoLoadingView = (ProgressBar) rootView.findViewById(R.id.dynamic_holder_video_pb);
		videoStatusText = (TextView) rootView.findViewById(R.id.dynamic_holder_video_state_tx);
		videoTagLayout = rootView.findViewById(R.id.dynamic_holder_video_tag_img);
		pictureList = (HorizontalListView) rootView.findViewById(R.id.dynamic_holder_picture_hlv);
		singleImageLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_holder_single_rl);
		singleImage = (SimpleDraweeView) rootView.findViewById(R.id.dynamic_holder_single_img);
		triggerLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_holder_trigger_ll);
		triggerText = (TextView) rootView.findViewById(R.id.dynamic_holder_trigger_tx);

		browseCountText = (TextView) rootView.findViewById(R.id.dynamic_holder_browse_tx);
		likeButton = (LinearLayout) rootView.findViewById(R.id.dynamic_holder_like_ll);
		likeImage = (ImageView) rootView.findViewById(R.id.dynamic_holder_like_img);
		praiseCountText = (TextView) rootView.findViewById(R.id.dynamic_holder_praise_tx);
		commentButton = (LinearLayout) rootView.findViewById(R.id.dynamic_holder_comment_btn_ll);
		commentCountText = (TextView) rootView.findViewById(R.id.dynamic_holder_comment_count_tx);
		praiseLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_holder_praise_ll);
		praiseNamesText = (TextView) rootView.findViewById(R.id.dynamic_holder_praise_names_tx);
		commentLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_holder_comment_ll);
		commentsLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_holder_comments_ll);
		commentSummaryLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_holder_comment_summary_ll);
		commentSummaryText = (TextView) rootView.findViewById(R.id.dynamic_holder_comment_summary_tx);

		likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null && MyApplication.currentUser != null) {
					// The position goes in obj as an Integer, not in arg1, and the like icon is
					// not changed here; resetViews redraws it from the dynamic.
					handler.obtainMessage(600, Integer.valueOf(position)).sendToTarget();
				}
			}
		});
		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler == null || MyApplication.currentUser == null) {
					return;
				}
				// A user who fails the paid check may comment only under their own dynamic;
				// otherwise 513 is sent and nothing else happens.
				if (!MyApplication.isPaidUser() && !isOwnDynamic()) {
					handler.obtainMessage(513).sendToTarget();
				} else {
					// For example, the third row (position 2) sends arg1 3. arg2 is the row's
					// current height, which is 0 before the row has been laid out.
					handler.obtainMessage(510, position + 1, rootView.getHeight()).sendToTarget();
				}
			}
		});
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setDynamic(Dynamic dynamic) {
		this.dynamic = dynamic;
	}

	private boolean isOwnDynamic() {
		// Every id must be present. The ids are compared as long values, because == on two Long
		// objects compares references and could fail for equal ids.
		return dynamic != null && dynamic.getUser() != null && dynamic.getUser().getUserId() != null
				&& MyApplication.getCurrentUserId() != null
				&& dynamic.getUser().getUserId().longValue() == MyApplication.getCurrentUserId().longValue();
	}

	/**
	 * 显示最新的几条评论; 点别人的评论回复, 点自己的评论或自己动态下的评论删除
	 */
	public void bindComments(List<DynamicComment> comments, int count, final Long ownerId) {
		// Old comment lines are cleared first, because a reused holder would otherwise stack lines
		// from a previous dynamic.
		commentsLayout.removeAllViews();
		if (comments == null || comments.isEmpty()) {
			commentsLayout.setVisibility(View.GONE);
			return;
		}
		commentsLayout.setVisibility(View.VISIBLE);
		// At most MAX_COMMENTS lines are shown, capped further by count when count is positive: 5
		// comments with count 2 show 2, with count 0 show 3, and 2 comments with count 10 show 2.
		int shown = Math.min(Math.min(comments.size(), count > 0 ? count : comments.size()), MAX_COMMENTS);
		for (int i = 0; i < shown; i++) {
			final DynamicComment comment = comments.get(i);
			TextView line = new TextView(context);
			line.setTextColor(Color.DKGRAY);
			line.setPadding(0, MyApplication.deviceInfo.dpToPx(3), 0, MyApplication.deviceInfo.dpToPx(3));
			// Without a reply target the line uses the two-argument format; otherwise it uses the
			// three-argument reply format, which names both users.
			if (TextUtils.isEmpty(comment.getReplyUserName())) {
				line.setText(context.getString(R.string.comment_line, comment.getUserName(), comment.getContent()));
			} else {
				line.setText(context.getString(R.string.comment_line_reply, comment.getUserName(),
						comment.getReplyUserName(), comment.getContent()));
			}
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (handler == null || MyApplication.currentUser == null || comment.getUserId() == null) {
						return;
					}
					// The current id is compared as text against both the comment's user id and
					// the owner id.
					String currentId = "" + MyApplication.getCurrentUserId();
					// Delete comes before reply: a commenter tapping their own comment, or the
					// dynamic's owner tapping any comment, always sends 512 with the position not
					// shifted, even without the paid check.
					if (comment.getUserId().equals(currentId) || currentId.equals("" + ownerId)) {
						handler.obtainMessage(512, position, 0, comment).sendToTarget();
					} else if (!MyApplication.isPaidUser() && !isOwnDynamic()) {
						handler.obtainMessage(513).sendToTarget();
					} else {
						handler.obtainMessage(511, position + 1, rootView.getHeight(), comment).sendToTarget();
					}
				}
			});
			commentsLayout.addView(line);
		}
	}

	/**
	 * 按当前动态恢复点赞状态
	 */
	public void resetViews() {
		// A null dynamic counts as not liked.
		boolean liked = dynamic != null && dynamic.isLiked();
		likeImage.setImageResource(liked ? R.drawable.yh_dynamic_item_zan2 : R.drawable.yh_dynamic_item_zan1);
		// Hides moreView on every reset; nothing in this class shows it again.
		moreView.setVisibility(View.GONE);
	}

	/**
	 * 显示点赞用户的昵称, 没人点赞时隐藏
	 */
	public void bindPraiseList(List<User> users) {
		if (users == null || users.isEmpty()) {
			praiseLayout.setVisibility(View.GONE);
			return;
		}
		praiseLayout.setVisibility(View.VISIBLE);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < users.size(); i++) {
			if (i > 0) {
				names.append(context.getString(R.string.words_name_separator));
			}
			// Unlike the detail header, only the channel is shown here, with no fallback to the
			// name.
			names.append(users.get(i).getChannel());
		}
		praiseNamesText.setText(names.toString());
	}

	/**
	 * 显示发布者的年龄
	 */
	public void bindUser(User user) {
		// A missing user or age blanks the text, so a reused row does not keep the previous
		// author's age.
		if (user == null || user.getAge() == null) {
			userText.setText("");
		} else {
			userText.setText(user.getAge() + "");
		}
	}
}
