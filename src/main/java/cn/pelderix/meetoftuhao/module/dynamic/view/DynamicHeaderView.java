/*
 * Exposes DynamicHeaderHolder under different names: the constructor copies the parent's view
 * references into alias fields, and the bind methods call the parent's setters unchanged.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 图片/视频动态详情的表头: 与 DynamicHeaderHolder 同一表头, 以详情页2所用的名字取用
 */
public class DynamicHeaderView extends DynamicHeaderHolder {
	public View rootView;
	public View playIcon;
	public SimpleDraweeView pictureView;
	public SimpleDraweeView avatarView;
	public HorizontalListView multiPictureList;
	public TextView statusText;
	public TextureVideoView videoPlayer;

	public DynamicHeaderView(Context context) {
		super(context);
		// The aliases are copied once and point at the same View objects as the parent fields;
		// reassigning either field later does not update the other.
		rootView = view;
		playIcon = voicePlayIcon;
		pictureView = pictureImage;
		avatarView = avatarImage;
		multiPictureList = pictureListView;
		statusText = likeCountText;
		videoPlayer = voicePlayer;
	}

	public void bindAuthor(User user) {
		setUser(user);
	}

	/**
	 * dynamicId may be null, and the likes row then opens nothing when tapped.
	 */
	public void bindLikes(List<User> users, int count, Long dynamicId) {
		setLikeUsers(users, count, dynamicId);
	}

	public void bindCommentCount(int count) {
		setCommentCount(count);
	}

	/**
	 * 视频动态: 显示播放图标, 点击后播放 mediaPath
	 */
	public void bindImage(String mediaPath, int position) {
		setVoice(mediaPath, position);
	}
}
