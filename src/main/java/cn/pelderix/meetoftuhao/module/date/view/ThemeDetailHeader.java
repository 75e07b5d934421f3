/*
 * Builds and updates the header of a theme detail screen. It shows the picture, the title, a card
 * with the want-to-go count, a toggle icon, a map link and a row of up to six avatar slots. Taps
 * never change data here; they post messages to the given Handler: what 10 with obj 1 or 0 for the
 * toggle, 16 for the map, and 12 for an avatar. The owner of the Handler acts on those messages.
 * bind fills the header from a title, a user list, a flag and a count, moving the current user to
 * the front of the list. updateAvatar then adds or removes slots in reportLayout, using wantGoNum,
 * wantGo and the kept userList to choose which avatars refill freed slots.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.DateThemeDetail;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.util.Logger;

import java.util.List;

/**
 * 约主题详情activity头部
 */
public class ThemeDetailHeader {

	/**
	 * Holds the avatar slots; updateAvatar keeps it at six children or fewer, the sixth possibly
	 * being an overflow marker.
	 */
	public LinearLayout reportLayout; //头像布局
	
	public SimpleDraweeView headerPic; //主题图片
	
	private TextView titleText; //主题标题
	
	private RelativeLayout headerNumLayout; //顶部卡片
	
	private LinearLayout numLayout; //想去人数
	
	private TextView wantGoNumText; //想去人数
	
	private LinearLayout defaultNumLayout; //卡片默认信息
	
	private TextView defaultNumText; //卡片默认信息
	
	private LinearLayout wantGoImgLayout; //想去点击
	
	private ImageView wantGoImage; //想去图标
	
	private TextView mapText; //地图
	
	private View divider; //分割线
	
	private Handler handler;
	
	private Context context;
	
	private List<User> userList;

	/**
	 * Total want-to-go count; the avatar logic compares it with 6 and 7 to decide whether an
	 * overflow marker is shown.
	 */
	public long wantGoNum;
	
	/**
	 * Set by bind; when true, the current user sits at index 0 of userList, which shifts by one
	 * the index used to refill a slot.
	 */
	private boolean wantGo;
	
	public View headView;
	
	private int currentState=1;
	
	public ThemeDetailHeader(final Context context, final Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		headView = LayoutInflater.from(context).inflate(
				R.layout.yh_date_theme_detail_head, null);
		initViews();
	}
	
	private void initViews() {
		headerPic = (SimpleDraweeView) headView
				.findViewById(R.id.yh_theme_detail_pic);
		titleText = (TextView) headView.findViewById(R.id.yh_theme_detail_title_tx);
		headerNumLayout = (RelativeLayout) headView
				.findViewById(R.id.yh_theme_detail_header_num_rl);
		numLayout = (LinearLayout) headView
				.findViewById(R.id.yh_theme_detail_header_num_ll);
		wantGoNumText = (TextView) headView
				.findViewById(R.id.yh_theme_detail_wantgo_num_tx);
		defaultNumLayout = (LinearLayout) headView.findViewById(R.id.yh_theme_detail_header_num_default_ll);
		defaultNumText = (TextView) headView.findViewById(R.id.yh_theme_detail_wantgo_num_default_tx);
		reportLayout = (LinearLayout) headView
				.findViewById(R.id.report);
		wantGoImgLayout = (LinearLayout) headView
				.findViewById(R.id.yh_theme_detail_wantgo_img_ll);
		wantGoImage = (ImageView) headView
				.findViewById(R.id.yh_theme_detail_wantgo_img);
		divider = headView
				.findViewById(R.id.yh_theme_detail_view);
		mapText = (TextView) headView.findViewById(R.id.yh_theme_detail_map);
		
		// The icon's tag carries the toggle state as a string; the click handler and
		// updateWantGoState compare it against looked-up values.
		wantGoImage.setTag(StringLookup.lookup(""));
		wantGoImgLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no logged-in user, the tap goes to ActivityLauncher.startActivityOrLogin
				// instead of toggling, and no message is sent.
				if (MyApplication.currentUser == null) {
					ActivityLauncher.startActivityOrLogin(context,
							DateThemeDetailActivity.class, StringLookup.lookup(""), true);
				} else if ((StringLookup.lookup("")).equals(wantGoImage.getTag())) {
					wantGoImage.setImageResource(R.drawable.wheredetails_btn_want_pre);
					wantGoImage.setTag(StringLookup.lookup(""));
					// The icon and tag change before the message is sent, so the header shows the
					// new state without waiting for the Handler's owner.
					handler.obtainMessage(10, 1).sendToTarget();
				} else {
					wantGoImage.setImageResource(R.drawable.wheredetails_btn_want_nor);
					wantGoImage.setTag(StringLookup.lookup(""));
					handler.obtainMessage(10, 0).sendToTarget();
				}
			}
		});
		mapText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.obtainMessage(16, 0).sendToTarget();
			}
		});
	}
	
	/**
	 * 修改头像
	 * @param flag 0 减少 1新增
	 * @param user
	 * @param position
	 */
	public void updateAvatar(int flag, final User user, int position) {
		// Gap in dp added as the right margin of an avatar slot inserted into a non-empty row,
		// converted to pixels through deviceInfo.dpToPx.
		int log_size=11;
		View imageView = LayoutInflater.from(context).inflate(R.layout.imageview, null);
		SimpleDraweeView addImg = (SimpleDraweeView) imageView.findViewById(R.id.add_img);
		RelativeLayout allRl = (RelativeLayout) imageView.findViewById(R.id.all_rl);
		LayoutParams paras = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Adding: with 1 to 5 slots, the avatar is inserted at position with a right margin. With
		// 0 slots, it goes to index 0 with no margin. With 6 slots, the row is trimmed and the
		// method recurses, and an overflow marker (allRl shown, image hidden) may then be placed
		// at index 5.
		if (1==flag) {
			//如果当前显示的图片个数大于0 小于6
			if (reportLayout.getChildCount() > 0
					&& reportLayout.getChildCount() < 6) {
				// A null user in this branch leaves the slot without an image.
				if (user != null) {
					addImg.setImageURI(Uri.parse(AppUtils2.normalizeUrl(user.getVersion())));	
				}
				paras.setMargins(0, 0, MyApplication.deviceInfo.dpToPx(log_size), 0);

			} else if (reportLayout.getChildCount() == 6) {	//当前显示的图片个数为6
				if (user != null) {
					// With seven or more wanters, slot 5 is already the marker, so only the avatar
					// at index 4 is dropped. The recursive add then puts the user at index 0, and
					// return skips adding a second marker.
					if (wantGoNum>=7) {
						Logger.log(StringLookup.lookup(""), StringLookup.lookup(""));
						reportLayout.removeViewAt(4);
						updateAvatar(1, user, 0);
						return ;
					}else{
						Logger.log(StringLookup.lookup(""), StringLookup.lookup(""));
						// Fewer than seven: removing indexes 4 and 5 leaves four slots, and the
						// recursion inserts the user at index 0. Execution then continues below
						// and appends a new marker at index 5, giving six slots again.
						reportLayout.removeViews(4, 2);
						updateAvatar(1, user, 0);	
					}
				}else {
					// A null user turns the last slot into the overflow marker. Example: bind with
					// 8 users and wantGoNum 8 fills six avatars, then its null call removes index
					// 5 and adds the marker there.
					reportLayout.removeViewAt(5);
				}
				allRl.setVisibility(View.VISIBLE);
				addImg.setVisibility(View.GONE);
				paras.setMargins(0, 0, 0, 0);
				position = 5;
			} else {
				if (user != null) {
					addImg.setImageURI(Uri.parse(AppUtils2.normalizeUrl(user.getVersion())));	
				}
				paras.setMargins(0, 0, 0, 0);
				position = 0;
			}
			imageView.setLayoutParams(paras);
			reportLayout.addView(imageView, position);
		} else if (flag==0) {
			if (reportLayout.getChildCount() > 0
					&& reportLayout.getChildCount() < 6) {
					reportLayout.removeViewAt(0);
			} else if (reportLayout.getChildCount()==6) {
				// Example with six slots: the marker and the first avatar are removed, leaving
				// four. Two avatars from userList are then added at 4 and 5, giving six plain
				// avatars and no marker.
				if (wantGoNum==7) {
					reportLayout.removeViewAt(5);
					reportLayout.removeViewAt(0);
					if (wantGo) {
						updateAvatar(1, userList.get(5), 4);
						updateAvatar(1, userList.get(6), 5);
					}else {
						updateAvatar(1, userList.get(4), 4);
						updateAvatar(1, userList.get(5), 5);
					}
				}else if (wantGoNum>7) {
					reportLayout.removeViewAt(0);
					if (wantGo) {
						updateAvatar(1, userList.get(5), 4);
					}else{
						updateAvatar(1, userList.get(4), 4);
					}
				}else{
					reportLayout.removeViewAt(0);
				}
			}
		}

		// Set even when flag is 0, where this freshly inflated view is never added to the row.
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.obtainMessage(12).sendToTarget();
			}
		});
	}
		
	/**
	 * Sets the count and the toggle icon first, then builds the row only for a non-empty list. The
	 * passed list is reordered in place and kept as userList, which later removals read by index.
	 */
	public void bind(String title, List<User> userlist, boolean wantGo, long wantGoNum2) {
		wantGoNum = wantGoNum2;
		showWantGoNum(wantGoNum);
		this.wantGo = wantGo;
		if (wantGo) {
			wantGoImage.setImageResource(R.drawable.wheredetails_btn_want_pre);
			wantGoImage.setTag(StringLookup.lookup(""));
		}else {
			wantGoImage.setImageResource(R.drawable.wheredetails_btn_want_nor);
			wantGoImage.setTag(StringLookup.lookup(""));
		}
		if (userlist != null && userlist.size()>0) {
			if (wantGo && MyApplication.currentUser != null) {
				int position = -1;
				for (int i = 0; i < userlist.size(); i++) {
					// The current user is found by comparing the current user id with each user's
					// getRegisterTime value; the first match moves to index 0.
					if (MyApplication.getCurrentUserId().longValue() == userlist.get(i).getRegisterTime().longValue()) {
						position = i;
						break;
					}
				}
				if (-1 != position) {
					if (position > 0) {
						User user = userlist.get(position);
						userlist.remove(position);
						userlist.add(0, user);
					}
				}
			}
			userList = userlist;
			// Example: 8 users give userCount 5 and 3 users give 2. The loop runs from the highest
			// index down, inserting each at position 0, so the row ends in list order.
			int userCount = userlist.size()>6?5:userlist.size()-1;
			for (int i = userCount; i >= 0; i--) {
				updateAvatar(1, userlist.get(i), 0);
				if (i==0) {
					// Checked once, after the first user is placed; a count above six swaps the
					// last slot for the overflow marker.
					if (wantGoNum>6) {
						updateAvatar(1, null, 0);
					}
				}
			}	
		}
		titleText.setText(title);
	}

	/**
	 * Zero hides the card, the count layout and the divider. Any other value shows them with the
	 * number and hides the default layout, which only that branch touches.
	 */
	public void showWantGoNum(long wantGoNum2) {
		if (0 == wantGoNum2) {
			headerNumLayout.setVisibility(View.GONE);
			numLayout.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}else{
			wantGoNumText.setText((wantGoNum2) + "");
			defaultNumLayout.setVisibility(View.GONE);
			headerNumLayout.setVisibility(View.VISIBLE);
			numLayout.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断是否显示地图
	 */
	public void updateMapVisibility(DateThemeDetail dateThemeDetail2) {
		// The map link shows only when longitude is non-null and not NaN and latitude is nonzero
		// and not NaN.
		if (dateThemeDetail2.getLongitude() != null && !dateThemeDetail2.getLongitude().isNaN() && dateThemeDetail2.getLatitude() != 0 && !dateThemeDetail2.getLatitude().isNaN()) {
			mapText.setVisibility(View.VISIBLE);
		}else{
			mapText.setVisibility(View.GONE);
		}
	}

	/**
	 * Syncs the icon from outside without posting a Handler message; it redraws only when the tag
	 * differs, and values other than 0 and 1 change nothing.
	 */
	public void updateWantGoState(Integer wantGoState) {
		if (wantGoState == 1) {//选中
			if (!StringLookup.lookup("").equals(wantGoImage.getTag())) {
				wantGoImage.setImageResource(R.drawable.wheredetails_btn_want_pre);
				wantGoImage.setTag(StringLookup.lookup(""));
			}
		}else if (wantGoState == 0) {//未选中
			if (!StringLookup.lookup("").equals(wantGoImage.getTag())) {
				wantGoImage.setImageResource(R.drawable.wheredetails_btn_want_nor);
				wantGoImage.setTag(StringLookup.lookup(""));
			}
		}
	}
}
