/*
 * Builds list rows in code: a square image on the left, a name area that takes the remaining
 * width, and optional action texts on the far right. The ItemRow is stored as the row's tag, so
 * adapters get it back from a recycled view through getTag. create must run before addAction, and
 * subclasses replace the name area through middle, which create calls while building. openHome is
 * a static helper the user adapters call on row clicks.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.util.Prefs;

/**
 * 列表的一行: 左边方形图片(头像), 右边占满余下宽度的名称, 可再加最右边的操作文字; 行的 tag 是这个对象.
 * 用户列表点一行打开其主页也在这里(openHome).
 */
public class ItemRow {
	public SimpleDraweeView image;
	public TextView nameText;
	public TextView actionText;
	private LinearLayout row;
	/**
	 * 12dp in pixels, set by create and reused by addAction for its insets.
	 */
	private int padding;

	/**
	 * 建一行: 图片 imageDp 见方, 名称的字号 nameSize
	 */
	public View create(Context context, int imageDp, float nameSize) {
		padding = MyApplication.deviceInfo.dpToPx(12);
		int imageSize = MyApplication.deviceInfo.dpToPx(imageDp);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		// AbsListView layout params, because the row is returned as a list item view.
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		image = new SimpleDraweeView(context);
		row.addView(image, new LinearLayout.LayoutParams(imageSize, imageSize));
		nameText = new TextView(context);
		nameText.setTextSize(nameSize);
		// Width 0 with weight 1 gives the name all the width left after the image and any action
		// texts.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		params.leftMargin = padding;
		// middle is called during create, so any fields a subclass sets there are ready once
		// create returns.
		row.addView(middle(context, nameText), params);
		// Adapters recover this object from a recycled view through getTag.
		row.setTag(this);
		return row;
	}

	/**
	 * 建用户的一行: 44dp 见方的头像, 单行 15sp 的昵称
	 */
	public View createUser(Context context) {
		View view = create(context, 44, 15);
		// Long nicknames are cut to one line, so every user row keeps the same height.
		nameText.setSingleLine(true);
		return view;
	}

	/**
	 * 图片右边占满余下宽度的那块, 默认就是名称
	 */
	protected View middle(Context context, TextView nameText) {
		return nameText;
	}

	/**
	 * 在行的最右边加上操作文字, 并返回它
	 */
	public TextView addAction() {
		// Each call appends a new text at the far right and replaces actionText, so after two
		// calls only the last one is reachable through the field.
		actionText = new TextView(row.getContext());
		actionText.setTextSize(14);
		// Padding goes on the left and half-height above and below; for example, 12dp of padding
		// gives 12dp on the left and 6dp vertically.
		actionText.setPadding(padding, padding / 2, 0, padding / 2);
		row.addView(actionText);
		return actionText;
	}

	/**
	 * 显示网址上的图片和名称
	 */
	public void show(String imageUrl, CharSequence name) {
		// AppUtils2 normalizes the URL before it is parsed.
		image.setImageURI(Uri.parse(AppUtils2.normalizeUrl(imageUrl)));
		nameText.setText(name);
	}

	/**
	 * 打开用户的主页: 自己的进 MeHomeActivity, 别人的记下其 id 后进 OthersHomeActivity; 未登录或用户没有 id 时不动
	 */
	public static void openHome(Context context, User user) {
		// getRegisterTime serves as the user id here; with no logged-in user or no id, nothing
		// opens.
		if (MyApplication.currentUser == null || user.getRegisterTime() == null) {
			return;
		}
		Intent intent = new Intent();
		if (user.getRegisterTime().longValue() == MyApplication.getCurrentUserId().longValue()) {
			intent.setClass(context, MeHomeActivity.class);
		} else {
			// Another user's id is saved in Prefs rather than put into the intent.
			Prefs.saveLong(StringLookup.get(""), user.getRegisterTime());
			intent.setClass(context, OthersHomeActivity.class);
		}
		context.startActivity(intent);
	}
}
