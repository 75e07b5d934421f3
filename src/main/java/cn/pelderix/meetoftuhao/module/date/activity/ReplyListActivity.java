/*
 * Lists the replies that one date has received, building the whole layout in code: a bar with back
 * and title, an empty-state text and a ListView. The date id is read from Prefs in onCreate, and a
 * reply-list request is sent with request code 1. onResponse then replaces the replies list that
 * ReplyAdapter reads directly and refreshes the view. A row click returns the chosen reply as
 * result code 3, but only if a caller started this screen for a result. Avatar clicks open a home
 * page, and gift-icon clicks show a gift dialog.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.module.date.view.GiftDialog2;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.d.upload.ApiResponse;
import frame.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 某个约会收到的回应列表. 由"我创建的约会"打开(等结果)时, 点一条回应即选定它并带回(结果码3)
 */
public class ReplyListActivity extends BaseActivity {

	private long dateId;
	/**
	 * The list is replaced as a whole in onResponse rather than changed in place, and the adapter
	 * and click listener always read this field at the time they are called.
	 */
	private List<ReplyMessage> replies = new ArrayList<ReplyMessage>();
	private ReplyAdapter adapter;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dateId = Prefs.readLong(StringLookup.decode(""));
		setContentView(buildContent());
		showLoading(getString(R.string.words_loading));
		// The request code 1 here is the one onResponse checks; other codes are ignored there.
		ApiRequestBuilder.buildUserListRequest(dateId, 1).execute(this, 1);
	}

	private View buildContent() {
		// 12dp converted to pixels; for example, density 3 gives 36px.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout topBar = new LinearLayout(this);
		topBar.setGravity(Gravity.CENTER_VERTICAL);
		topBar.setPadding(pad, pad, pad, pad);
		TextView backText = new TextView(this);
		backText.setText(R.string.words_back);
		backText.setOnClickListener(finishListener);
		topBar.addView(backText);
		TextView titleText = new TextView(this);
		titleText.setText(R.string.reply_list_title);
		titleText.setGravity(Gravity.CENTER);
		// Zero width with weight 1 lets the title take all the space left after the back text.
		topBar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(topBar);

		emptyText = new TextView(this);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setPadding(pad, pad, pad, pad);
		emptyText.setVisibility(View.GONE);
		root.addView(emptyText);

		ListView listView = new ListView(this);
		adapter = new ReplyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header, so the click position indexes replies directly.
				chooseReply(replies.get(position));
			}
		});
		// Zero height with weight 1 gives the list the space below the bar and the empty text.
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	/** 等结果打开时把选定的回应带回 */
	private void chooseReply(ReplyMessage reply) {
		// getCallingActivity is null unless this screen was started for a result, so in that case
		// a click does nothing.
		if (getCallingActivity() != null) {
			Intent data = new Intent();
			data.putExtra(StringLookup.decode(""), reply);
			setResult(3, data);
			finish();
		}
	}

	private void openUser(ReplyMessage reply) {
		// The id used for the comparison and saved for OthersHomeActivity comes from
		// getRegisterTime of the reply's user.
		long userId = reply.getUser().getRegisterTime();
		// The user's own home page opens when the id matches the logged-in user; otherwise the id
		// is saved to Prefs before OthersHomeActivity opens. The null check covers the case where
		// no one is logged in.
		if (MyApplication.getCurrentUserId() != null && userId == MyApplication.getCurrentUserId().longValue()) {
			openActivity(MeHomeActivity.class);
		} else {
			Prefs.saveLong(StringLookup.decode(""), userId);
			openActivity(OthersHomeActivity.class);
		}
	}

	private void showGift(Goods goods) {
		GiftDialog2 dialog = new GiftDialog2(this, R.style.Dialog);
		dialog.headImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(goods.getIcon())));
		dialog.titleText.setText(goods.getName());
		// The stock is formatted into the reply_list_gift_stock string resource.
		dialog.numText.setText(getString(R.string.reply_list_gift_stock, goods.getStock()));
		dialog.show();
	}

	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		// The progress indicator is dismissed for every response, including failures and unknown
		// request codes.
		dismissProgress();
		JSONObject json = response.getJson();
		if (requestCode == 1) {
			// A status field equal to 0 counts as success; any other value shows the server's
			// message as a toast and leaves the current list unchanged.
			if (json.optInt(StringLookup.decode("")) == 0) {
				List<ReplyMessage> list = ResponseParser.parseReplyList(json);
				// A null parse result is turned into an empty list, so getCount and isEmpty never
				// see null.
				replies = list == null ? new ArrayList<ReplyMessage>() : list;
				adapter.notifyDataSetChanged();
				emptyText.setText(R.string.reply_list_empty);
				// The empty text is shown only after a successful load that returned no replies.
				emptyText.setVisibility(replies.isEmpty() ? View.VISIBLE : View.GONE);
			} else {
				showToast(json.optString(StringLookup.decode("")));
			}
		}
	}

	class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public Object getItem(int position) {
			return replies.get(position);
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
				int pad = (int) (10 * getResources().getDisplayMetrics().density);
				LinearLayout row = new LinearLayout(ReplyListActivity.this);
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setPadding(pad, pad, pad, pad);
				holder.headImage = new SimpleDraweeView(ReplyListActivity.this);
				// The avatar is 5 times the 10dp padding, which is 50dp square; the gift icon
				// below is 40dp.
				row.addView(holder.headImage, new LinearLayout.LayoutParams(pad * 5, pad * 5));
				LinearLayout texts = new LinearLayout(ReplyListActivity.this);
				texts.setOrientation(LinearLayout.VERTICAL);
				texts.setPadding(pad, 0, pad, 0);
				holder.nameText = new TextView(ReplyListActivity.this);
				holder.contentText = new TextView(ReplyListActivity.this);
				texts.addView(holder.nameText);
				texts.addView(holder.contentText);
				row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				holder.giftImage = new SimpleDraweeView(ReplyListActivity.this);
				row.addView(holder.giftImage, new LinearLayout.LayoutParams(pad * 4, pad * 4));
				convertView = row;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ReplyMessage reply = replies.get(position);
			// When a reply has no user, the name, avatar and avatar click are not set, so a
			// recycled row keeps those from the reply it showed before.
			if (reply.getUser() != null) {
				holder.nameText.setText(reply.getUser().getChannel());
				holder.headImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(reply.getAvatar())));
				holder.headImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openUser(reply);
					}
				});
			}
			holder.contentText.setText(reply.getContent());
			final Goods goods = reply.getGoods();
			if (goods != null) {
				// The gift icon appears only for replies that carry goods; each click shows a
				// dialog for that reply's goods.
				holder.giftImage.setVisibility(View.VISIBLE);
				holder.giftImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(goods.getIcon())));
				holder.giftImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showGift(goods);
					}
				});
			} else {
				holder.giftImage.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	class ViewHolder {
		SimpleDraweeView headImage;
		TextView nameText;
		TextView contentText;
		SimpleDraweeView giftImage;
	}
}
