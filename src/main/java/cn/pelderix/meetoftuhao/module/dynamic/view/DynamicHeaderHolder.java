/*
 * Builds the header of a dynamic's detail list from one inflated layout and keeps its child views
 * in fields, most of them public so the owning screen can fill them directly. The setters fill the
 * author's name and age, the comment count, and the like count with the names of the users who
 * liked; tapping those names opens DynamicPraiseActivity. Video takes two steps: setVoice stores
 * the URL and shows the idle play icon, then a tap runs playVideo, which switches to the video
 * area and posts a PlayTask. Only the newest PlayTask counts, because starting one marks the
 * previous one cancelled.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicPraiseActivity;
import cn.pelderix.meetoftuhao.utils.VideoLoader;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 动态详情列表的表头: 发布者, 正文, 图片或视频, 点赞和评论数.
 * 点赞用户一栏点开点赞列表; 视频动态点播放图标后下载并播放
 */
public class DynamicHeaderHolder {
	public View view;
	public SimpleDraweeView avatarImage;
	public TextView timeText;
	public TextView contentText;
	public TextView loveStateText;
	public View loveStateDivider;

	public View longContentLayout;
	public SimpleDraweeView longCoverImage;
	public View pictureLayout;
	public SimpleDraweeView pictureImage;
	public HorizontalListView pictureListView;
	public View voicePlayIcon;
	public TextureVideoView voicePlayer;
	/**
	 * The most recent play request, replaced on every tap; it is public so code outside this class
	 * can set its cancelled flag.
	 */
	public PlayTask voiceTask;

	public View anchorView;
	public LinearLayout sayHiLayout;
	public ImageView sayHiImage;
	public TextView sayHiText;
	public TextView viewCountText;
	public View likeLayout;
	public ImageView likeImage;
	public TextView likeCountText;
	public View commentLayout;
	public View commentTitleLayout;
	public TextView commentCountText;
	public TextView noCommentView;

	public View topicLayout;
	public View imageLayout;
	public View videoLayout;
	public View playLayout;
	public View videoBadge;

	protected Context context;
	private TextView nameText;
	private TextView ageText;
	private View likeUsersLayout;
	private TextView likeUsersText;
	private ProgressBar videoProgress;
	private TextView videoStateText;
	/**
	 * Stored by setVoice and read by playVideo when the icon is tapped; null or empty means there
	 * is nothing to play.
	 */
	private String videoUrl;

	public DynamicHeaderHolder(Context context) {
		this.context = context;
		// Inflated without a parent, so the layout's root params are not applied here, and the
		// owner decides where view goes.
		view = LayoutInflater.from(context).inflate(R.layout.dynamic_detail_header_item, null);

		avatarImage = (SimpleDraweeView) view.findViewById(R.id.dynamic_header_avatar_img);
		nameText = (TextView) view.findViewById(R.id.dynamic_header_name_tx);
		ageText = (TextView) view.findViewById(R.id.dynamic_header_age_tx);
		timeText = (TextView) view.findViewById(R.id.dynamic_header_time_tx);
		loveStateText = (TextView) view.findViewById(R.id.dynamic_header_love_state_tx);
		loveStateDivider = view.findViewById(R.id.dynamic_header_love_state_divider);
		topicLayout = view.findViewById(R.id.dynamic_header_topic_ll);
		contentText = (TextView) view.findViewById(R.id.dynamic_header_content_tx);

		longContentLayout = view.findViewById(R.id.dynamic_header_long_content_ll);
		longCoverImage = (SimpleDraweeView) view.findViewById(R.id.dynamic_header_long_cover_img);
		pictureLayout = view.findViewById(R.id.dynamic_header_picture_rl);
		pictureImage = (SimpleDraweeView) view.findViewById(R.id.dynamic_header_picture_img);
		imageLayout = view.findViewById(R.id.dynamic_header_image_fl);
		videoLayout = view.findViewById(R.id.dynamic_header_video_fl);
		voicePlayer = (TextureVideoView) view.findViewById(R.id.dynamic_header_video_vv);
		videoProgress = (ProgressBar) view.findViewById(R.id.dynamic_header_video_pb);
		videoStateText = (TextView) view.findViewById(R.id.dynamic_header_video_state_tx);
		playLayout = view.findViewById(R.id.dynamic_header_play_fl);
		voicePlayIcon = view.findViewById(R.id.dynamic_header_play_img);
		videoBadge = view.findViewById(R.id.dynamic_header_video_badge_img);
		pictureListView = (HorizontalListView) view.findViewById(R.id.dynamic_header_picture_hlv);

		anchorView = view.findViewById(R.id.dynamic_header_anchor_vw);
		sayHiLayout = (LinearLayout) view.findViewById(R.id.dynamic_header_sayhi_ll);
		sayHiImage = (ImageView) view.findViewById(R.id.dynamic_header_sayhi_img);
		sayHiText = (TextView) view.findViewById(R.id.dynamic_header_sayhi_tx);
		viewCountText = (TextView) view.findViewById(R.id.dynamic_header_view_count_tx);
		likeLayout = view.findViewById(R.id.dynamic_header_like_ll);
		likeImage = (ImageView) view.findViewById(R.id.dynamic_header_like_img);
		likeCountText = (TextView) view.findViewById(R.id.dynamic_header_like_count_tx);
		commentLayout = view.findViewById(R.id.dynamic_header_comment_ll);
		likeUsersLayout = view.findViewById(R.id.dynamic_header_like_users_ll);
		likeUsersText = (TextView) view.findViewById(R.id.dynamic_header_like_users_tx);
		commentTitleLayout = view.findViewById(R.id.dynamic_header_comment_title_ll);
		((TextView) view.findViewById(R.id.dynamic_header_comment_title_tx)).setText(R.string.dynamic_comments_title);
		commentCountText = (TextView) view.findViewById(R.id.dynamic_header_comment_count_tx);
		noCommentView = (TextView) view.findViewById(R.id.dynamic_header_no_comment_tx);
		noCommentView.setText(R.string.dynamic_no_comments);

		// A tap does nothing until setVoice has stored a non-empty URL.
		voicePlayIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playVideo();
			}
		});
	}

	/**
	 * 显示发布者的昵称和年龄
	 */
	public void setUser(User user) {
		// A null user leaves the previous name and age on screen.
		if (user == null) {
			return;
		}
		nameText.setText(user.getName());
		ageText.setText(user.getAge() == null ? "" : user.getAge() + "");
	}

	public void setCommentCount(int count) {
		commentCountText.setText(count + "");
	}

	/**
	 * 显示点赞数与点赞用户, 点开该动态的点赞列表
	 */
	public void setLikeUsers(List<User> users, int count, final Long dynamicId) {
		likeCountText.setText(count + "");
		// The count is written even when it is hidden, so a count of 0 sets the text "0" but keeps
		// it out of view.
		likeCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		// With no users the row is hidden and no listener is set, so any earlier listener stays
		// attached but cannot be tapped while the row is gone.
		if (users == null || users.isEmpty()) {
			likeUsersLayout.setVisibility(View.GONE);
			return;
		}
		likeUsersLayout.setVisibility(View.VISIBLE);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < users.size(); i++) {
			if (i > 0) {
				names.append(context.getString(R.string.words_name_separator));
			}
			// Each entry prefers the user's name and falls back to the channel when the name is
			// empty. For example, names "A", "" (channel "c2") and "C" join as A, separator, c2,
			// separator, C.
			names.append(TextUtils.isEmpty(users.get(i).getName()) ? users.get(i).getChannel() : users.get(i).getName());
		}
		likeUsersText.setText(names.toString());
		likeUsersLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is boxed so a missing one can be passed in; the tap then does nothing.
				if (dynamicId == null) {
					return;
				}
				Intent intent = new Intent(context, DynamicPraiseActivity.class);
				// The activity receives the id as a primitive long extra under the key from
				// StringLookup.
				intent.putExtra(StringLookup.a(""), dynamicId.longValue());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 视频动态: 显示播放图标, 点击后播放 url
	 */
	public void setVoice(String url, int position) {
		videoUrl = url;
		// An empty URL hides the whole play area. In every case the icon is made visible and the
		// video area hidden, so a header rebound for another dynamic goes back to its idle state.
		playLayout.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
		voicePlayIcon.setVisibility(View.VISIBLE);
		videoLayout.setVisibility(View.GONE);
	}

	private void playVideo() {
		if (TextUtils.isEmpty(videoUrl)) {
			return;
		}
		// Flagging the previous task stops it only if it has not run yet; a playback that has
		// already started is not stopped here.
		if (voiceTask != null) {
			voiceTask.cancelled = true;
		}
		voiceTask = new PlayTask(videoUrl);
		voicePlayIcon.setVisibility(View.GONE);
		videoLayout.setVisibility(View.VISIBLE);
		videoProgress.setVisibility(View.VISIBLE);
		// Posting runs the task later on the view's main-thread queue rather than inside this
		// click, so a cancel that arrives before then prevents the playback.
		view.post(voiceTask);
	}

	/**
	 * 一次播放: 界面停下后置 cancelled, 尚未开始的播放就不再开始
	 */
	public class PlayTask implements Runnable {
		public boolean cancelled;
		private String url;

		PlayTask(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// The flag is checked only once, at the start; setting it afterwards has no effect on
			// a VideoLoader that is already playing.
			if (!cancelled) {
				new VideoLoader(url, url).play(videoStateText, voicePlayer, videoProgress);
			}
		}
	}
}
