/*
 * Binds a list of Dynamic posts to list rows, reusing inflated rows through a DynamicViewHolder
 * kept as each row's tag. Each getView call fills one row from the post and its User: the greeting
 * button state, the media area chosen by post type, the content text with topic substitution,
 * counters, icons and location. Clicks are not handled here; they post Handler messages carrying
 * the row position (701 to open the post or its comments, 703 for the greeting button, 705 with
 * the Dynamic itself for a like), and whoever owns the handler decides what to do. setDynamics
 * swaps in a new list and asks the widget to redraw.
 */
package cn.pelderix.meetoftuhao.module.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppConfig;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动态列表
 *
 */
public class DynamicAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Backing list read on every getCount and getView call; changes made to it from outside only
	 * appear after notifyDataSetChanged or setDynamics.
	 */
	public List<Dynamic> dynamics;
	/**
	 * Receives every click as a Message; the greeting, comment and row taps use it without a null
	 * check, so it must be non-null before any of those can be tapped.
	 */
	private Handler handler;
	private AppConfig config;
	private int contentWidth;
	private int imageSize;
	/**
	 * Per-bind flag: reset near the start of each getView, set only for type -2 posts, and read
	 * later in the same call to prefix the content with seven spaces.
	 */
	private boolean indentTheme;

	public DynamicAdapter(Context context, Handler handler, List<Dynamic> dynamics) {
		super();
		this.dynamics = dynamics;
		this.handler = handler;
		this.context = context;
		this.config = MyApplication.deviceInfo;
		contentWidth = config.windowWidth - config.dpToPx(104);
		imageSize = 150;
	}

	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the post id rather than the position, so an item's id follows its post when the
		// list is reordered.
		return dynamics.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DynamicViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder caches every child
		// lookup so recycled rows skip findViewById.
		if (convertView == null) {
			// Inflating with a null root means the parent does not supply layout params for the
			// row's root view.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.meet_infos_list, null);
			holder = new DynamicViewHolder();
			holder.itemImage = ((SimpleDraweeView) convertView.findViewById(R.id.yh_home_dynamics_item_img));
			holder.themeText = ((TextView) convertView.findViewById(R.id.yh_home_dynamics_item_theme_tx));
			holder.themeImage = ((ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_theme_img));
			holder.headImage = ((SimpleDraweeView) convertView.findViewById(R.id.yh_home_dynamics_item_head_img));
			holder.nameText = ((TextView) convertView.findViewById(R.id.yh_home_dynamics_item_name_tx));
			holder.cityText = ((TextView) convertView.findViewById(R.id.yh_home_dynamics_item_city_tx));
			holder.videoImage = ((ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_video_img));
			holder.imageContainer = ((RelativeLayout) convertView.findViewById(R.id.yh_home_dynamics_item_img_rl));
			holder.multiImageContainer = ((RelativeLayout) convertView.findViewById(R.id.yh_home_dynamics_item_multi_img_rl));
			holder.multiImageText = ((TextView) convertView.findViewById(R.id.yh_home_dynamics_item_multi_img_tx));
			holder.vipImage = ((ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_vipLevel_img));
			holder.sayHelloButton = ((LinearLayout) convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_btn));
			holder.sayHelloText = ((TextView) convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_tv));
			holder.sayHelloImage = ((ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_sayhello_img));
			holder.ageText = ((TextView) convertView.findViewById(R.id.yh_home_dynamics_item_woman_age_tx));
			holder.temperamentText = ((TextView) convertView.findViewById(R.id.yh_home_dynamics_item_temperament_tx));
			holder.likeCountText = ((TextView) convertView.findViewById(R.id.yh_home_dynamics_item_zan_no_tx));
			holder.likeLayout = ((LinearLayout) convertView.findViewById(R.id.yh_home_dynamics_item_zan_ly));
			holder.likeButton = ((Button) convertView.findViewById(R.id.yh_home_dynamics_item_zan_btn));
			holder.loveStateText = ((TextView) convertView.findViewById(R.id.yh_home_dynamics_item_love_state_tx));
			holder.sexView = convertView.findViewById(R.id.yh_home_dynamics_item_sex_view);
			holder.ageIcon = ((ImageView) convertView.findViewById(R.id.yh_home_dynamics_item_woman_age_img));
			holder.timeText = ((TextView) convertView.findViewById(R.id.yh_home_dynamics_item_time_tx));
			holder.viewLayout = ((LinearLayout) convertView.findViewById(R.id.yh_home_dynamics_item_look_ly));
			holder.viewCountText = ((TextView) convertView.findViewById(R.id.yh_home_dynamics_item_look_tx));
			holder.commentsLayout = ((LinearLayout) convertView.findViewById(R.id.yh_home_dynamics_item_comments_ly));
			holder.commentsText = ((TextView) convertView.findViewById(R.id.yh_home_dynamics_item_comments_tx));
			convertView.setTag(holder);
		} else {
			// A recycled row still shows the previous post, which is why the code below sets
			// visibility, text and drawables again for each bind.
			holder = (DynamicViewHolder) convertView.getTag();
		}
		final Dynamic dynamic = dynamics.get(position);
		final User user = dynamic.getUser();
		Logger.log(StringLookup.decode(""), StringLookup.decode("") + user.getSayHelloState());

		// Only a greeting state of exactly 0 gives the disabled look, with the icon hidden and no
		// new listener; null or any other value enables the button and wires it to message 703.
		if ((user.getSayHelloState() != null) && (user.getSayHelloState() == 0)) {
			holder.sayHelloImage.setVisibility(View.GONE);
			holder.sayHelloImage.setImageResource(R.drawable.dynamic_btn_sayhi_pre);
			holder.sayHelloText.setText(StringLookup.decode(""));
			holder.sayHelloText.setTextColor(Color.parseColor(StringLookup.decode("")));
			holder.sayHelloButton.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_pre_bg);
			// Disabling blocks taps even if a recycled row still carries a listener from an
			// earlier bind.
			holder.sayHelloButton.setEnabled(false);
		} else {
			holder.sayHelloImage.setVisibility(View.VISIBLE);
			holder.sayHelloImage.setImageResource(R.drawable.dynamic_icon_sayhi);
			holder.sayHelloText.setText(StringLookup.decode(""));
			holder.sayHelloText.setTextColor(Color.parseColor(StringLookup.decode("")));
			holder.sayHelloButton.setBackgroundResource(R.drawable.meet_home_dynamics_item_btn_bg2);
			holder.sayHelloButton.setEnabled(true);

			holder.sayHelloButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The message object is the boxed row position, captured when the row was
					// bound.
					handler.obtainMessage(703, position).sendToTarget();
				}
			});
		}

		String imagePath = "";

		// Reset here so a recycled row that last showed a theme post does not keep the indent.
		indentTheme = false;
		// The multi-image badge starts hidden; only type 1 posts with more than one image show it
		// again.
		holder.multiImageContainer.setVisibility(View.GONE);
		// A null type skips all media handling for this bind.
		if (dynamic.getType() != null) { // postType
			switch (dynamic.getType()) {
			case 1: //普通帖子
				holder.imageContainer.setVisibility(View.VISIBLE);
				holder.videoImage.setVisibility(View.GONE);
				holder.themeImage.setVisibility(View.GONE);
				// The image URL takes priority over the cover URL; when both are empty, imagePath
				// stays empty and is still passed to normalizeUrl.
				if (!TextUtils.isEmpty(dynamic.getImageUrl())) {
					int width = 0;
					int height = 0;
					width = dynamic.getImageWidth();
					height = dynamic.getImageHeight();
					imagePath = dynamic.getImageUrl();
				} else if (!TextUtils.isEmpty(dynamic.getCoverUrl())) {
					int width = 0;
					int height = 0;

					width = Double.valueOf(dynamic.getCoverWidth()).intValue();
					height = Double.valueOf(dynamic.getCoverHeight()).intValue();
					imagePath = dynamic.getCoverUrl();
				}
				holder.itemImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(imagePath)));
				Logger.log(StringLookup.decode(""), "" + imagePath);
				// For example, a count of 3 shows the badge with the text 3, while a count of 1
				// leaves it hidden from the reset above.
				if (dynamic.getImageCount() > 1) { // 大于一张图就显示
					holder.multiImageContainer.setVisibility(View.VISIBLE);
					holder.multiImageText.setText("" + dynamic.getImageCount());
				}
				break;
			// Same image choice as type 1, plus the video overlay icon and no multi-image badge.
			case 0: //普通帖子，且有视频
				holder.imageContainer.setVisibility(View.VISIBLE);
				holder.videoImage.setVisibility(View.VISIBLE);
				holder.themeImage.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(dynamic.getImageUrl())) {
					int width = 0;
					int height = 0;
					width = dynamic.getImageWidth();
					height = dynamic.getImageHeight();
					imagePath = dynamic.getImageUrl();
				} else if (!TextUtils.isEmpty(dynamic.getCoverUrl())) {
					int width = 0;
					int height = 0;

					width = Double.valueOf(dynamic.getCoverWidth()).intValue();
					height = Double.valueOf(dynamic.getCoverHeight()).intValue();

					imagePath = dynamic.getCoverUrl();
				}
				holder.itemImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(imagePath)));

				break;
			// Text-only posts hide the whole image container; the video icon inside it is not
			// touched.
			case 2:  //文字类型
				Logger.log(StringLookup.decode(""), StringLookup.decode(""));
				holder.imageContainer.setVisibility(View.GONE);
				holder.themeImage.setVisibility(View.GONE);
				break;
			// Theme posts show the theme icon and set indentTheme, which the content step below
			// turns into a seven-space prefix.
			case -2://主题帖子，需要向右缩进7个空格
				indentTheme = true;
				holder.imageContainer.setVisibility(View.VISIBLE);
				holder.videoImage.setVisibility(View.GONE);
				holder.themeImage.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(dynamic.getImageUrl())) {
					int width = 0;
					int height = 0;
					width = dynamic.getImageWidth();
					height = dynamic.getImageHeight();
					imagePath = dynamic.getImageUrl();
				} else if (!TextUtils.isEmpty(dynamic.getCoverUrl())) {
					int width = 0;
					int height = 0;

					width = Double.valueOf(dynamic.getCoverWidth()).intValue();
					height = Double.valueOf(dynamic.getCoverHeight()).intValue();

					imagePath = dynamic.getCoverUrl();
				}
				holder.itemImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(imagePath)));
				break;
			// Any other type leaves the media views as they were.
			default:
				break;
			}
		}

		String content = dynamic.getContent();
		// Empty or null content hides the text view completely.
		if (TextUtils.isEmpty(content)) {
			holder.themeText.setVisibility(View.GONE);
		} else {
			holder.themeText.setVisibility(View.VISIBLE);

			// With a non-empty topic, the content is searched for matches of the lookup pattern;
			// only whether any were found is used, not their offsets.
			if ((dynamic.getTopic() != null) && (!dynamic.getTopic().equals(""))) {
				List<Integer> indexs = new ArrayList<Integer>();
				Pattern p = Pattern.compile(StringLookup.decode(""));
				Matcher m = p.matcher(content);
				while (m.find()) {
					indexs.add(Integer.valueOf(m.start()));
				}
				if (indexs.size() > 0) {
					// String.replace is a literal substitution, separate from the regex used to
					// detect matches, so each occurrence of the lookup text is swapped for the
					// topic.
					content = content.replace(StringLookup.decode(""), dynamic.getTopic());

					// The same indent rule runs in all three branches, so theme posts get the
					// prefix whether or not a topic was substituted.
					if (indentTheme) {
						holder.themeText.setText("       " + content);
					} else {
						holder.themeText.setText(content);
					}

				} else {
					if (indentTheme) {
						holder.themeText.setText("       " + content);
					} else {
						holder.themeText.setText(content);
					}
				}
			} else {
				if (indentTheme) {
					holder.themeText.setText("       " + content);
				} else {
					holder.themeText.setText(content);
				}
			}
		}
		// The avatar URL goes through normalizeUrl in the same way as post images.
		holder.headImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(user.getVersion())));
		holder.nameText.setText(user.getChannel());
		holder.viewCountText.setText("" + dynamic.getViewCount());
		holder.commentsText.setText("" + dynamic.getCommentCount());
		// getVipLevel must be non-null here; 0 and 1 pick the icon, and other values leave
		// whatever icon the recycled row had.
		if (dynamic.getUser().getVipLevel().intValue() == 0) {
			holder.ageIcon.setImageResource(R.drawable.datedetails_icon_woman);
		} else if (dynamic.getUser().getVipLevel().intValue() == 1) {
			holder.ageIcon.setImageResource(R.drawable.datedetails_icon_wan);
		}
		holder.ageText.setVisibility(View.VISIBLE);
		holder.ageText.setText("" + dynamic.getUser().getRating());
		// Zero or null clears the text; any other value is an index into MyApplication.tagNamesAlt
		// and must be below that array's length, e.g. 2 shows tagNamesAlt[2].
		if ((user.getSalary() == null) || (user.getSalary().intValue() == 0)) {
			holder.temperamentText.setText("");
		} else {
			holder.temperamentText.setText(MyApplication.tagNamesAlt[user.getSalary().intValue()]);
		}
		holder.likeCountText.setText("" + dynamic.getLikeCount());
		// With a zodiac value, the view is hidden first and cases 1 to 5 only choose its text;
		// sexView is hidden in both branches.
		if (user.getZodiac() != null) {
			holder.loveStateText.setVisibility(View.GONE);
			holder.sexView.setVisibility(View.GONE);
			switch (user.getZodiac().intValue()) {
			case 3:
				holder.loveStateText.setText(StringLookup.decode(""));
				break;
			case 2:
				holder.loveStateText.setText(StringLookup.decode(""));
				break;
			case 4:
				holder.loveStateText.setText(StringLookup.decode(""));
				break;
			case 1:
				holder.loveStateText.setText(StringLookup.decode(""));
				break;
			case 5:
				holder.loveStateText.setText(StringLookup.decode(""));
				break;
			default:
				holder.loveStateText.setVisibility(View.GONE);
			}
		} else {
			holder.loveStateText.setVisibility(View.GONE);
			holder.sexView.setVisibility(View.GONE);
		}

		holder.timeText.setText(dynamic.getTimeText());

		// The VIP badge ends hidden in both branches; a positive income only sets its background.
		Integer income = user.getIncome();
		if ((income != null) && (income.intValue() > 0)) {
			holder.vipImage.setVisibility(View.GONE);
			holder.vipImage.setBackgroundResource(R.drawable.vip_label_vip);
		} else {
			holder.vipImage.setVisibility(View.GONE);
		}

		String city = user.getCommunity();
		String region = user.getStreet();

		// When both fields equal their fixed lookup values, they are replaced with the values from
		// MyApplication.getStoredNickname and getStoredPassword.
		if ((TextUtils.equals(city, StringLookup.decode(""))) && (TextUtils.equals(region, StringLookup.decode("")))) {
			city = MyApplication.getStoredNickname();
			region = MyApplication.getStoredPassword();
		}

		// Both parts are needed; if either is null the text is cleared. buildDisplayName takes the
		// region first.
		if ((city != null) && (region != null)) {

			holder.cityText.setText(AppUtils2.buildDisplayName(region, city));
		} else {
			holder.cityText.setText("");
		}

		// The comments area and the whole row send the same message 701, so both lead to the same
		// action in the handler.
		holder.commentsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.obtainMessage(701, position).sendToTarget();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				handler.obtainMessage(701, position).sendToTarget();
			}
		});
		// The like drawable is reset on each bind so recycled rows reflect this post's state.
		if (dynamic.isLiked()) {
			holder.likeButton.setBackgroundResource(R.drawable.yh_dynamic_item_zan2);
		} else {
			holder.likeButton.setBackgroundResource(R.drawable.yh_dynamic_item_zan1);
		}

		holder.likeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (handler != null) {
					// arg1 is the position, arg2 is 0 and obj is the Dynamic itself, so the
					// receiver can update the post directly.
					handler.obtainMessage(705, position, 0, dynamic).sendToTarget();
				}

			}
		});

		return convertView;
	}

	// 刷新列表
	public void setDynamics(List<Dynamic> dynamics) {
		// Replaces the reference rather than copying, so the previous list is no longer read;
		// notifyDataSetChanged then makes the widget query getCount and getView again.
		this.dynamics = dynamics;
		Logger.log(StringLookup.decode(""), StringLookup.decode(""));
		notifyDataSetChanged();
	}

	/**
	 * Holds one row's child views; it is created when the row is inflated and found again through
	 * the view tag.
	 */
	class DynamicViewHolder {
		SimpleDraweeView itemImage; // 帖子图片
		TextView themeText; // 内容
		ImageView themeImage; // 主题小图标
		SimpleDraweeView headImage; // 用户头像
		TextView nameText;
		TextView cityText; // 城市，距离
		TextView multiImageText; // 多图提示
		RelativeLayout multiImageContainer;
		RelativeLayout imageContainer; // 图片布局
		ImageView vipImage; // vip图标
		TextView sayHelloText; // 打招呼
		ImageView sayHelloImage; // 打招呼 的图标
		LinearLayout sayHelloButton; // sayHello整体框
		ImageView videoImage; // 视频
		TextView ageText; // 年龄
		TextView temperamentText; // 气质
		TextView likeCountText; // 点赞数
		LinearLayout likeLayout; // 点赞布局
		Button likeButton; // 点赞图标
		TextView loveStateText; // 情感状态
		View sexView; // 性别
		ImageView ageIcon; // 女人 和玩美 图标
		TextView timeText; // 时间
		LinearLayout viewLayout; // 查看布局
		TextView viewCountText; // 查看数
		LinearLayout commentsLayout; // 评论布局
		TextView commentsText; // 评论数
	}
}
