/*
 * Shows a paged goods list for one mall section with sort and sex filters, and runs the purchase
 * and gifting flow. Each sort or filter change rebuilds GoodsPageFragment around the one
 * GoodsAdapter, using the current sortType and sexFilter. GoodsAdapter and GoodsBuyDialog both
 * receive the Message handler, and its message codes drive the flow. A buy message opens the
 * dialog, 235 picks a recipient through ChoiceFollowActivity, and 411 or 412 sends a reward
 * request. onResponse then uses the reply to update the cached user, record the gift and send a
 * chat message. selectedGoods, purchaseDialog, user and targetUserId are shared across these steps
 * and are set in that order.
 */
package cn.pelderix.meetoftuhao.module.mall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.mall.adapter.GoodsAdapter;
import cn.pelderix.meetoftuhao.module.mall.fragment.GoodsPageFragment;
import cn.pelderix.meetoftuhao.module.mall.view.MallSearchBar;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.GoodsBuyDialog;

import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MallDetailActivity extends BaseActivity{
	private MallSearchBar headerHelper;
	private TextView defaultText;
	private TextView newText;
	private TextView priceText;
	private TextView sexText;
	private LinearLayout defaultLayout;
	private LinearLayout newLayout;
	private LinearLayout priceLayout;
	private LinearLayout sexLayout;
	private ImageView priceArrowImage;
	private ImageView sexArrowImage;
	private int sortType;//排序方式，0为默认，1为最新，2、3为价格排序
	private int sexFilter=2;//性别过滤，0为女性，1为男性，2为全部
	private PageList<Goods> goodsList;
	private GoodsAdapter goodsAdapter;
	private GoodsPageFragment listFragment;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Taken from MyApplication.giftTargetUser when the activity is constructed. onActivityResult
	 * replaces it with the follower picked as recipient, and sendRichMessage addresses messages to
	 * it.
	 */
	private User user = MyApplication.giftTargetUser;
	private Goods selectedGoods;
	/**
	 * Only written by messages 411 and 412, and only when their obj is not -1.
	 */
	private Long targetUserId;
	private GoodsBuyDialog purchaseDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same login gate as the mall home screen: the launcher gets this class and the activity
		// finishes without inflating anything.
		if (MyApplication.currentUser == null) {
			ActivityLauncher.startActivityIfLoggedIn(getActivityContext(),MallDetailActivity.class);
			this.finish();
		} else {
			setContentView(R.layout.yh_mall_detail);
			headerHelper=new MallSearchBar(getActivityContext(),findViewById(R.id.mall_head));
				
			defaultText=(TextView) findViewById(R.id.mall_detail_default_tx);
			newText=(TextView) findViewById(R.id.mall_detail_new_tx);
			priceText=(TextView) findViewById(R.id.mall_detail_price_tx);
			sexText=(TextView) findViewById(R.id.mall_detail_sex_tx);
			defaultLayout=(LinearLayout) findViewById(R.id.mall_detail_default_ly);
			newLayout=(LinearLayout) findViewById(R.id.mall_detail_new_ly);
			priceLayout=(LinearLayout) findViewById(R.id.mall_detail_price_ly);
			sexLayout=(LinearLayout) findViewById(R.id.mall_detail_sex_ly);
			priceArrowImage=(ImageView) findViewById(R.id.mall_detail_price_img);
			sexArrowImage=(ImageView) findViewById(R.id.mall_detail_sex_img);
			
			// Concatenating with an empty string turns the title into text, so a null title would
			// display as "null".
			headerHelper.titleText.setText(MyApplication.jumpMall.title+"");
			headerHelper.searchButton.setVisibility(View.GONE);
			defaultLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					resetSortColors();
					defaultText.setTextColor(Color.parseColor(StringLookup.lookup("")));
					sortType=0;
					reloadFragment();
				}
			});
			newLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					resetSortColors();
					newText.setTextColor(Color.parseColor(StringLookup.lookup("")));
					sortType=1;
					reloadFragment();
				}
			});
			priceLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is read before resetSortColors runs, because that call always writes
					// 1 back to it. Trace: on the first click the tag goes from null to 1, giving
					// sortType 2 and tag 2. The second click reads 2, giving sortType 3 and tag 1.
					// Successive clicks therefore alternate between 2 and 3.
					int tag;
					if(priceText.getTag()==null){
						 priceText.setTag(1);
						 tag =(Integer) priceText.getTag();
					}else{
						tag =(Integer) priceText.getTag();
					}
					resetSortColors();
					priceText.setTextColor(Color.parseColor(StringLookup.lookup("")));
					// Clicking default or newest also resets the tag to 1, so the next price click
					// always starts at sortType 2.
					if(tag==1){
						priceArrowImage.setBackgroundResource(R.drawable.yh_mall_price2);
						priceText.setTag(2);
						sortType=2;
						reloadFragment();
					}else if(tag==2){
						priceArrowImage.setBackgroundResource(R.drawable.yh_mall_price3);
						priceText.setTag(1);
						sortType=3;
						reloadFragment();
					}
				}
			});
			sexLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 2 matches sexFilter's initial value. The stored tag mirrors the current
					// filter so the popup can hide the option already selected.
					int tag=2;
					if(sexLayout.getTag()==null){
						sexLayout.setTag(2);
					}else{
						tag=(Integer) sexLayout.getTag();
					}
					
					PopupWindow popup=createSexPopup(tag);
					popup.showAsDropDown(sexLayout);
				}
			});
			// The handler passed below is a field initialised with the instance, so it already
			// exists when onCreate runs.
			goodsList=new PageList<Goods>();
			goodsAdapter=new GoodsAdapter(getActivityContext(), goodsList,handler);
			// The first fragment is created with sortType 0 and sexFilter 2.
			listFragment=new GoodsPageFragment(goodsAdapter,sortType,sexFilter);
			fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.mall_detail_rl, listFragment);
			fragmentTransaction.commit();
	
		}
		
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		

	}


	@Override
	protected void onDestroy() {
		// With a default of true, the flag reads true until the first destroy of this screen
		// writes false. Later destroys leave it false.
		if(Prefs.readBooleanOr(StringLookup.lookup(""), true)){
			Prefs.saveBoolean(StringLookup.lookup(""), false);
		}
		super.onDestroy();
	}
	/**
	 * Each what code selects one step of the purchase flow. obj carries an Integer (400), a Goods
	 * (111, 112) or a Long recipient id (411, 412).
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 400:
				// Both branches open RechargeVoiceActivity and pass this class along with it.
				int payType=(Integer) msg.obj;
				if(payType==1){
					jumpToActivity(RechargeVoiceActivity.class,StringLookup.lookup(""), MallDetailActivity.class);
				}else{
					jumpToActivity(RechargeVoiceActivity.class,StringLookup.lookup(""), MallDetailActivity.class);
				}
				break;
			case 111:
				// Buying requires a logged-in user. Without one, the launcher is called with no
				// target class and no dialog is built.
				if(MyApplication.currentUser==null){
					ActivityLauncher.startActivityIfLoggedIn(getActivityContext(),null);
					break;
				}
				selectedGoods=( Goods) msg.obj;
				 
				// This case and case 112 differ only in the mode argument (1 here, 0 there). The
				// dialog also receives this handler.
				purchaseDialog = new GoodsBuyDialog(getActivityContext(), R.style.Dialog,
						1,selectedGoods,handler);
				purchaseDialog.show();
				break;
			case 112:
				if(MyApplication.currentUser==null){
					ActivityLauncher.startActivityIfLoggedIn(getActivityContext(),null);
					break;
				}
				selectedGoods=( Goods) msg.obj;
				purchaseDialog = new GoodsBuyDialog(getActivityContext(), R.style.Dialog,
						0, selectedGoods,
						handler);
				purchaseDialog.show();
				break;
			case 235:
				Intent intent = new Intent(getActivityContext(), ChoiceFollowActivity.class);
				// The selected goods travel with the intent. The chosen user comes back through
				// onActivityResult under request code 222.
				intent.putExtra(StringLookup.lookup(""), selectedGoods);
				startActivityForResult(intent, 222);
				break;
			case 411:
				showLoading(StringLookup.lookup(""));
				// An obj of -1 leaves targetUserId unchanged but is still sent as the recipient
				// argument. selectedGoods must already have been set by a 111 or 112 message.
				if(((Long)msg.obj).longValue()!=-1){
					targetUserId=(Long) msg.obj;
				}
		
				ApiRequestBuilder.buildRewardRequest(selectedGoods.getId(),msg.arg1,
						msg.arg2,((Long) msg.obj).longValue(),1,0L).send(getActivityContext(), 411,StringLookup.lookup(""));
				break;
			case 412:
				showLoading(StringLookup.lookup(""));
				if(((Long)msg.obj).longValue()!=-1){
					targetUserId=(Long) msg.obj;
				}
				ApiRequestBuilder.buildRewardRequest(selectedGoods.getId(), 
						msg.arg1,msg.arg2,((Long) msg.obj).longValue(),2,0L).send(getActivityContext(), 411,StringLookup.lookup(""));
				
				break;
			default:
				break;
			}
		}
	};
	
	private void reloadFragment(){
		// Each rebuild creates a new fragment that shares the same goodsAdapter. replace discards
		// the previous fragment in the container.
		listFragment=new GoodsPageFragment(goodsAdapter,sortType,sexFilter);
		fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.mall_detail_rl, listFragment);
		fragmentTransaction.commit();
		
	}
	
	private void resetSortColors(){
		defaultText.setTextColor(Color.parseColor(StringLookup.lookup("")));
		newText.setTextColor(Color.parseColor(StringLookup.lookup("")));
		priceText.setTextColor(Color.parseColor(StringLookup.lookup("")));
		priceText.setTag(1);
		priceArrowImage.setBackgroundResource(R.drawable.yh_mall_price1);
	}

	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		hideLoading();
		JSONObject data=response.getJsonObject();
		// optInt gives 0 when the key is missing. Any non-zero code shows the server text as a
		// toast, whatever the request code.
		int code=data.optInt(StringLookup.lookup(""));
		if(code != 0){
			showToast(""+data.optString(StringLookup.lookup("")));
		}
		switch (requestCode) {
		case 411:

			if (0 != code)
				return;
			// Credit or balance is adjusted locally from the goods prices instead of being fetched
			// again. For example, a credit of 500 with a credit price of 120 becomes 380.
			if(purchaseDialog.payType==0){
				MyApplication.currentUser.setCredit(MyApplication.currentUser
						.getCredit()-selectedGoods.getCreditPrice());
			}else if(purchaseDialog.payType==1){
				
				MyApplication.currentUser.setBalance(MyApplication.currentUser.getBalance()-selectedGoods.getMoneyPrice());
				
			}
		
			
			// A dialog userId of -1L skips the gift bookkeeping and the chat message; only the
			// toast and the list refresh happen.
			if(purchaseDialog.userId==-1L){
				
				showToast(StringLookup.lookup(""));
				goodsAdapter.refresh();
			}else{
				// The gift is recorded only when the chosen recipient is
				// MyApplication.giftTargetUser, compared by registerTime. The Vector is created on
				// first use.
				if(targetUserId!=null&&MyApplication.giftTargetUser!=null&&targetUserId.longValue()==MyApplication.giftTargetUser.getRegisterTime().longValue()){
					if(MyApplication.sentGifts==null){
						MyApplication.sentGifts=new Vector<Goods>();
					}
					MyApplication.sentGifts.add(selectedGoods);
				}
				showToast(StringLookup.lookup(""));
				// Two long values from the response are passed on as sendTime and messageId for
				// the message payload.
				sendRichMessage(data.optLong(StringLookup.lookup("")),data.optLong(StringLookup.lookup("")));
				goodsAdapter.refresh();
			}
			
			// Points are overwritten with the server's value. The user, including the credit or
			// balance change above, is then saved.
			MyApplication.currentUser.setPoints(data.optInt(StringLookup.lookup("")));
			MyApplication.saveUserData();
			break;
		default:
			break;
		}
	}
	
	protected void sendRichMessage(long sendTime,long messageId) {
		String extra = buildMessageJson(selectedGoods,sendTime, messageId);
		RichContentMessage content = RichContentMessage.obtain(selectedGoods.getName(),
				StringLookup.lookup(""),selectedGoods.getImageUrl());
		content.setExtra(extra);
		// The message goes out only while the chat client reports CONNECTED and a recipient
		// exists; otherwise nothing is sent and no toast appears. The recipient's registerTime, as
		// text, is the conversation target id.
		if (RongIM.getInstance().getCurrentConnectionStatus()
				.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)
				&& user != null) {
			// 发送点对点消息的方法
			RongIM.getInstance().sendMessage(
					Conversation.ConversationType.PRIVATE,
					user.getRegisterTime() + "", content, "", "",
					new RongIMClient.SendMessageCallback() {

						@Override
						public void onSuccess(Integer arg0) {

							showToast(StringLookup.lookup(""));
						}

						@Override
						public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {

							showToast(StringLookup.lookup(""));
						}

					}, null);
		}

	}

	private String buildMessageJson(Goods goods,long sendTime,long messageId) {
		JSONObject jsonObject = new JSONObject();
		// If a JSONException occurs, the pairs put so far are kept and still returned as the
		// payload.
		try {
			jsonObject.put(StringLookup.lookup(""), StringLookup.lookup(""));
			jsonObject.put(StringLookup.lookup(""), MyApplication.currentUser.getChannel());
			jsonObject.put(StringLookup.lookup(""), sendTime);
			jsonObject.put(StringLookup.lookup(""), messageId);
			jsonObject.put(StringLookup.lookup(""), goods.getName());
			jsonObject.put(StringLookup.lookup(""),  goods.getDescription());
			jsonObject.put(StringLookup.lookup(""),goods.getImageUrl());
			jsonObject.put(StringLookup.lookup(""), goods.getMoneyPrice());
			jsonObject.put(StringLookup.lookup(""), goods.getCreditPrice());
		
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();

	}
	/**
	 * Builds a focusable popup of three sex options and hides the one matching tag: 2 hides "all",
	 * 1 hides "man", and 0 hides "woman" plus its divider. Each option stores its value in
	 * sexLayout's tag and in sexFilter, updates the label, dismisses the popup and rebuilds the
	 * fragment.
	 */
	private PopupWindow createSexPopup(int tag){
		View view=LayoutInflater.from(getActivityContext()).inflate(R.layout.yh_mall_sex_pop, null,false);
		final PopupWindow popup=new PopupWindow(view,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
		
		LinearLayout manLayout=(LinearLayout) view.findViewById(R.id.sex_pop_man_rl);
		LinearLayout allLayout=(LinearLayout) view.findViewById(R.id.sex_pop_all_rl);
		LinearLayout womanLayout=(LinearLayout) view.findViewById(R.id.sex_pop_woman_rl);
		View line=(View) view.findViewById(R.id.sex_pop_man_line);
		if(tag==2){
			allLayout.setVisibility(View.GONE);
		}else if(tag==1){
			manLayout.setVisibility(View.GONE);
		}else if(tag==0){
			womanLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		
		// The arrow shows the closed image while the popup is open. The dismiss listener restores
		// the open image however the popup closes.
		sexArrowImage.setImageResource(R.drawable.yh_img_close);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				sexArrowImage.setImageResource(R.drawable.yh_img_open);
			}
		});
		manLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexLayout.setTag(1);
				sexText.setText(StringLookup.lookup(""));
				popup.dismiss();
				sexFilter=1;
				reloadFragment();
			}
		});
		womanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexLayout.setTag(0);
				sexText.setText(StringLookup.lookup(""));
				popup.dismiss();
				sexFilter=0;
				reloadFragment();
			}
		});
		allLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexLayout.setTag(2);
				sexText.setText(StringLookup.lookup(""));
				popup.dismiss();
				sexFilter=2;
				reloadFragment();
			}
		});
		// On older Android versions a PopupWindow needs a background drawable to close on outside
		// touches or Back.
		popup.setBackgroundDrawable(new BitmapDrawable());
		return popup;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 222 with RESULT_OK is handled. purchaseDialog must still exist from the
		// earlier buy message, since its recipient id and bound user are updated from the returned
		// user.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 222:
				user = (User) data.getSerializableExtra(StringLookup.lookup(""));
				purchaseDialog.userId = user.getRegisterTime();
				purchaseDialog.bindUser(user);
				break;
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		
		// Confirm and Enter, both down and up, are consumed here so no view on this screen
		// receives them.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return true;
		case KeyEvent.KEYCODE_ENTER:
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
