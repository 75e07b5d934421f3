/*
 * Shows the detail page of one post, held as a Dynamic: a header with its picture or media,
 * author, text, likes and comment count, then a paged comment list and a bottom bar for liking,
 * commenting, replying and greeting the author. The constructor stores the post in the arguments,
 * onAttach restores it and its position, and onCreateView wires the views, draws what it already
 * has and sends the detail request (tag 211). onResponse routes every network result by tag; on
 * 211 it swaps in the parsed post and refreshContent rebuilds the header and comment adapter. UI
 * actions from the views, the comment adapter and the popup go through messageHandler by message
 * code, and for type 1 posts every like or comment change is pushed back to the host activity at
 * this fragment's position.
 */
package cn.pelderix.meetoftuhao.module.dynamic.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppConfig;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.DynamicSpan;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.view.ListDialog;
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicVideoPicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicCommentAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.PictureAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.view.DynamicHeaderView;
import cn.pelderix.meetoftuhao.module.dynamic.view.ImagePreviewDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.DetailButtomScrollView;
import cn.pelderix.meetoftuhao.view.DetailListView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.analytics.EventReporter;
import frame.base.BaseFragment;
import frame.image.BitmapUtil;
import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The host activity must be a DynamicVideoPicDetailActivity, because onAttach casts to it and
 * refreshHeader, updateCommentCount and the back button call it directly.
 */
@SuppressLint("ValidFragment")
public class DynamicDetailFragment2 extends BaseFragment {
	/**
	 * Index of this page in the host activity; kept in the arguments by setPosition so onAttach
	 * can restore it, and passed to updateDynamic and bindImage.
	 */
	private int position;
	private Dynamic dynamic;
	/**
	 * Returned as an Intent extra with RESULT_OK when a type 0 post is deleted (tag 115).
	 */
	private String resultData;
	
	private View rootView;
	private DetailButtomScrollView bottomScrollView;
	private DetailListView detailList;
	
	private RelativeLayout coverLayout;
	private RelativeLayout loadingLayout;
	private ProgressBar loadingProgress;
	private TextView loadingText;
	private EditText commentInput;
	private ListDialog commentDeleteDialog;
	
	private DynamicCommentAdapter commentAdapter;
	private PictureAdapter pictureAdapter;
	private DynamicHeaderView headerView;
	
	private LinearLayout greetLayout;
	private ImageView greetImage;
	/**
	 * Read from preferences once, when the fragment is constructed, and compared with the current
	 * user id to decide whether the bottom bar may slide and whether commenting is gated.
	 */
	private Long userId = Prefs.readLong(StringLookup.get(""));
	private TextView promptTopText;
	
	private AppConfig screen;
	private LinearLayout commentLayout;
	private LinearLayout likeLayout;
	private Button sendButton;
	private Button commentButton;
	private Button likeButton;
	/**
	 * Side length in pixels of one thumbnail in the multi-picture strip. With a screen 1080 px
	 * wide and 3 px per dp, (1080 - 234) / 4 + 6 = 217.
	 */
	private int gridItemSize;
	private ImagePreviewDialog picturePreviewDialog;
	private DynamicVideoPicDetailActivity hostActivity;
	
	/**
	 * Comment being replied to; set by message 511 and read by the send button's reply branch.
	 */
	DynamicComment replyTarget;
	/**
	 * Comment picked for deletion by message 512; the dialog listener reads it when the user
	 * confirms.
	 */
	DynamicComment deleteTarget;
	
	/**
	 * True from the moment the delayed keyboard show runs until hideCommentInput or the layout
	 * listener sees the keyboard gone; guards the toggle calls and blocks the bottom bar from
	 * expanding.
	 */
	private boolean keyboardShown;
	LinearLayout backLayout;
	LinearLayout moreLayout;
	LinearLayout closeLayout;
	
	/**
	 * Adapter row and pixel offset taken from message 511 and used by scrollToComment to line the
	 * list up with the replied comment.
	 */
	private int commentPosition;
	private int commentOffset;
	
	/**
	 * Chat state map for the post's author, loaded or built in message case 1 after a greeting is
	 * sent.
	 */
	private ConcurrentHashMap<String, Object> userCache;
	
	/**
	 * Parsed from the greet response (tag 118) and read later in message case 1 for the greet id.
	 */
	private Greet greet;

	public DynamicDetailFragment2() {
		this(null);
	}
	
	/**
	 * Writes the post into the arguments so onAttach can read it back even when the system
	 * recreates the fragment through the no-argument constructor. The position argument is not
	 * written here, so it reads as 0 until setPosition is called.
	 */
	public DynamicDetailFragment2(Dynamic dynamic) {
		this.dynamic = dynamic;
		setArguments(new Bundle());
		getArguments().putSerializable("dynamic", dynamic);
		screen = MyApplication.deviceInfo;
		gridItemSize = (screen.screenWidth - screen.dpToPx(78)) / 4
				+ screen.dpToPx(2);
	}

	/**
	 * Runs before onCreateView, so dynamic and position are already restored from the arguments
	 * when the views are built.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		dynamic = (Dynamic) getArguments().getSerializable("dynamic");
		position = getArguments().getInt("position");
		hostActivity = (DynamicVideoPicDetailActivity) activity;
	}

	/**
	 * Builds and wires every view, draws the post from the data already on hand, then shows the
	 * loading overlay and requests the full detail; the real content arrives in onResponse tag
	 * 211.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Resets a static value shared by every DetailButtomScrollView before this page's bar is
		// inflated.
		DetailButtomScrollView.offsetDp = 0;
		rootView = inflater.inflate(R.layout.yh_dynamic_detail_list, container,false);
		promptTopText = (TextView) rootView.findViewById(R.id.yh_prompt_top_tx);
		promptTopText.setText(StringLookup.get(""));
		bottomScrollView = (DetailButtomScrollView) rootView.findViewById(R.id.ac_myscrollview);
		Logger.log(StringLookup.get(""),StringLookup.get("")+userId+MyApplication.getCurrentUserId());
		// Compares the preference-stored user id with the current user id; only when they differ
		// is sliding of the bottom bar limited to paid users.
		if(userId.longValue() != MyApplication.getCurrentUserId().longValue()){
			bottomScrollView.setSlide(MyApplication.isPaidUser());
		}
		initGreetLayout();
		/**
		 * back
		 */
		backLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_back_ly);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For type 1 posts the host is asked for its result first, so the updates pushed
				// through updateDynamic are handed back before the activity closes.
				if (dynamic.getType() == 1)
					hostActivity.returnResult();
				getActivity().finish();
			}
		});
		/**
		 * close
		 */
		closeLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_back11_ly);
		closeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		/**
		 * more
		 */
		moreLayout = (LinearLayout) rootView.findViewById(R.id.user_dynamic_detail_top_right_ly);
		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is offered only once the post has an author, since the popup decides
				// between delete and dislike from that author id.
				if (dynamic.getUser() != null)
					createMorePopup(dynamic.getUser().getId()).showAsDropDown(moreLayout);
			}

		});
		sendButton = (Button) rootView.findViewById(R.id.dynamic_detail_send_btn);
		likeButton = (Button) rootView.findViewById(R.id.dynamic_detail_zan_btn);
		likeLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_zan_ly);
		detailList = (DetailListView) rootView.findViewById(R.id.listview);
		commentButton = (Button) rootView.findViewById(R.id.dynamic_item_comment_btn);
		commentLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_item_comment_btn_ly);
		commentInput = (EditText) rootView.findViewById(R.id.dynamic_detail_editText);
		commentInput.setTag(StringLookup.get(""));
		// The field starts unfocusable, so a tap reaches the click listener below rather than
		// opening the keyboard; focusCommentInput makes it focusable once a comment is started.
		commentInput.setFocusable(false);
		commentInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.log(StringLookup.get(""), StringLookup.get(""));
				// While the keyboard is up the tap is ignored, so it does not restart the comment
				// flow.
				if (!keyboardShown) {
					messageHandler.obtainMessage(510).sendToTarget();
				}
			}
		});
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.unclick_rl);
		loadingText = (TextView) rootView.findViewById(R.id.unclick_tx);
		loadingProgress = (ProgressBar) rootView.findViewById(R.id.unclick_pb);
		// Setting a listener, even a null one, makes the overlay clickable, so while visible it
		// takes the taps meant for the views beneath it.
		loadingLayout.setOnClickListener(null);
		loadingLayout.setVisibility(View.GONE);
		coverLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_detail_cover_rl);
		// The dim cover is shown while typing; tapping it closes the keyboard and hides the cover.
		coverLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCommentInput();
			}
		});

		headerView = new DynamicHeaderView(getActivity());
		// The header row is added before any adapter is set; the real comment adapter is set later
		// in refreshContent.
		detailList.addHeaderView(headerView.rootView);
		detailList.setAdapter(null);
		initDetailList();

		picturePreviewDialog = new ImagePreviewDialog(getActivity(), null, false);

		// First draw from the post passed in, so media can show before the detail request returns.
		bindDynamicContent();
		commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users who are not paid and are not looking at their own list get a prompt (513)
				// instead of the comment input (510).
				if (!MyApplication.isPaidUser() && userId.longValue() != MyApplication.getCurrentUserId().longValue())
					messageHandler.obtainMessage(513). sendToTarget();
				else
					messageHandler.obtainMessage(510).sendToTarget();
			}
		});

		final View rootLayout = rootView.findViewById(R.id.rl);
		//monitor the keyboard
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(keyboardShown){
					Rect r = new Rect();
					rootLayout.getWindowVisibleDisplayFrame(r);        
					int screenHeight = rootLayout.getRootView().getHeight();            
					// Pixels hidden below the visible window frame. On a 1920 px root with a
					// visible frame of 0..1900 the difference is 20, under 100, so the keyboard
					// counts as closed; with the keyboard up, a frame of 0..1100 gives 820.
					int heightDifference = screenHeight - (r.bottom - r.top);
					if(heightDifference < 100){  //keyboard disappeared
						coverLayout.setVisibility(View.GONE);
						keyboardShown = false;
					}
				}
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is trimmed, then newlines and the lookup pattern are turned into spaces by
				// cleanText; a result with nothing left only shows a toast.
				String text = cleanText(commentInput.getText().toString().trim());
				if (text.equals("")) {
					showToast(StringLookup.get(""));
				} else if (commentInput.getTag().equals(StringLookup.get(""))) {
					ApiRequestBuilder.buildCommentRequest(dynamic.getId(), text, null).send(
							self(), 111);
					// The comment is added locally at index 0 with no id before the server
					// answers; onResponse 111 fills in the id on that first entry if it is still
					// null.
					DynamicComment comment = new DynamicComment();
					comment.setContent(text);
					comment.setNickname(MyApplication.currentUser.getNickname());
					comment.setUserId("" + MyApplication.currentUser.getId());
					comment.setAvatar(MyApplication.currentUser.getAvatar());
					comment.setTimeText(StringLookup.get(""));
					dynamic.getComments().add(0, comment);
					dynamic.setCommentCount(dynamic.getCommentCount() + 1);
					commentAdapter.notifyDataSetChanged();
					updateCommentCount();
					hideCommentInput();
					commentInput.setText("");
				} else {
					// Reply branch: sends the reply target's user id and records that user's id
					// and nickname on the local copy, answered under tag 112.
					ApiRequestBuilder.buildCommentRequest(
							dynamic.getId(), text, replyTarget.getUserId()).send(
							self(), 112);
					DynamicComment comment = new DynamicComment();
					comment.setContent(text);
					comment.setNickname(MyApplication.currentUser.getNickname());
					comment.setUserId("" + MyApplication.currentUser.getId());
					comment.setAvatar(MyApplication.currentUser.getAvatar());
					comment.setReplyUserId(replyTarget.getUserId());
					comment.setReplyNickname(replyTarget.getNickname());
					comment.setTimeText(StringLookup.get(""));

					dynamic.getComments().add(0, comment);
					dynamic.setCommentCount(dynamic.getCommentCount() + 1);
					updateCommentCount();
					commentAdapter.notifyDataSetChanged();
					hideCommentInput();
					commentInput.setText("");
				}
			}
		});
		likeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the like locally first: un-liking decrements the count and drops the
				// current user from the like list, liking increments it and puts the current user
				// first.
				if (dynamic.isLiked()) {
					dynamic.setLiked(false);
					dynamic.setLikeCount(dynamic.getLikeCount() -1);
					
					for (int i = 0; i < dynamic.getLikeUsers().size(); i++) {
						if (dynamic.getLikeUsers().get(i).getId().longValue() == MyApplication.getCurrentUserId().longValue()) {
							dynamic.getLikeUsers().remove(i);
						}
					}
				} else {
					dynamic.setLiked(true);
					dynamic.setLikeCount(dynamic.getLikeCount() + 1);
					User user = new User();
					user.setId(MyApplication.getCurrentUserId());
					user.setNickname(MyApplication.currentUser.getNickname());
					user.setAvatar(MyApplication.currentUser.getAvatar());
					dynamic.getLikeUsers().add(0, user);
				}
				// Redraws the like row and, for type 1 posts, pushes the change to the host
				// activity.
				refreshHeader();
				detailList.requestLayout();

				if (dynamic.isLiked()) {
					likeButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan2);
				} else {
					likeButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan1);
				}
				
				// The request is posted 100 ms later and reads isLiked when it runs, so it sends 0
				// for a like and 1 for an un-like; onPause clears pending callbacks, so a tap just
				// before pausing never reaches the server.
				messageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (dynamic.isLiked()) {
							ApiRequestBuilder.buildPraiseRequest(dynamic.getId(), 0).send(self(), 113);
						} else {
							ApiRequestBuilder.buildPraiseRequest(dynamic.getId(), 1).send(self(), 113);
						}
					}
				}, 100);
			}
		});
		// The overlay stays up until tag 211 succeeds; on failure only the close button and
		// spinner change.
		loadingLayout.setVisibility(View.VISIBLE);
		ApiRequestBuilder.requestDynamicDetail(dynamic.getId(), null, true, dynamic.getSource(), dynamic.getListIndex()).send(self(), 211);
		return rootView;
		}
	
	/**
	 * Greeting is offered only when the post has an author who is not the current user; a greet
	 * state of 0 means already greeted, and taps then do nothing.
	 */
	private void initGreetLayout() {
		greetImage = (ImageView) rootView.findViewById(R.id.detail_ac_buttom_sayhello_img);
		greetLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_buttom_sayhello_ll);
		if(dynamic != null && dynamic.getUser()!=null && dynamic.getUser().getId().longValue()  != MyApplication.currentUser.getId()){
			greetLayout.setVisibility(View.VISIBLE);
			greetLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dynamic.getUser().getGreetState()!= null && dynamic.getUser().getGreetState() != 0){
						EventTracker.trackSession();
						sayHello();
					}
				}
			});
		}else{
			greetLayout.setVisibility(View.GONE);
		}
		
	}

		/**
		 * Sends the author's id, gender and current greet state with a progress dialog; the answer
		 * comes back on tag 118.
		 */
		protected void sayHello() {
			if(dynamic.getUser()!=null){
				showProgress(null);
				ApiRequestBuilder.buildGreetRequest(""+dynamic.getUser().getId().longValue(),""+dynamic.getUser().getGender().intValue(),dynamic.getUser().getGreetState()).execute(self(), 118, StringLookup.get(""));
			}
		}
	
	/**
	 * Resets the media views to a single visible picture area, then fills it by type: 0 shows one
	 * image, 1 a single picture or a strip of pictures, 2 hides the picture area. Runs twice, once
	 * with the passed post and again from refreshContent.
	 */
	private void bindDynamicContent() {
		headerView.pictureLayout.setVisibility(View.VISIBLE);
		headerView.videoLayout.setVisibility(View.GONE);
		headerView.imageLayout.setVisibility(View.GONE);
		headerView.playLayout.setVisibility(View.GONE);
		switch (dynamic.getType()) {
		case 0:
		{

			// Type 0 uses a square area as wide as the screen.
			headerView.pictureLayout.getLayoutParams().height = MyApplication.deviceInfo.screenWidth;

			Uri oriUri = Uri.parse(AppUtils2.normalizeUrl(dynamic.getImageUrl()));
			Logger.log(StringLookup.get(""), "" + dynamic.getImageUrl());
			Uri oriUri2 = Uri.parse(AppUtils2.normalizeUrl(dynamic.getThumbUrl()));
			// Fresco first shows the image URL as the low-resolution request, then swaps in the
			// thumb URL as the final image, reusing the view's old controller.
			com.facebook.drawee.controller.AbstractDraweeController draweeController = ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)
													((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)
															(
																	(com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)
																			com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setLowResImageRequest(ImageRequest.fromUri(oriUri))
															)
																	.setImageRequest(ImageRequest.fromUri(oriUri2))
													).setOldController(headerView.pictureView.getController())
											).build();
			headerView.pictureView.setController(draweeController);
			headerView.bindImage(dynamic.getMediaPath(), position);
		}
		break;
		//picture
		case 1:
		{
			final List<MultiPictureBean> pictures = dynamic.getPictures();
			if (pictures != null && !pictures.isEmpty()) {
				headerView.pictureLayout.setVisibility(View.VISIBLE);

				// More than one picture: a horizontal strip sized to fit, plus a large view of the
				// selected picture.
				if (pictures.size() != 1 ){
					headerView.multiPictureList.setVisibility(View.VISIBLE);

					// Each thumbnail takes its side plus 8 dp of spacing. With 217 px and 24 px
					// spacing, 3 pictures need 723 px and fit without scrolling; 5 need 1205 px,
					// so the strip is capped at 1080 px and scrolling is enabled.
					int listWidth = (gridItemSize + screen.dpToPx(8))*pictures.size();
					if(listWidth>screen.screenWidth){
						listWidth = screen.screenWidth;
						headerView.multiPictureList.setIsNeedScroll(true);
					}else {
						headerView.multiPictureList.setIsNeedScroll(false);
					}
					headerView.multiPictureList.getLayoutParams().width = listWidth;
					headerView.multiPictureList.getLayoutParams().height = gridItemSize;
					// The first picture flagged selected wins, otherwise the first picture; that
					// one is then marked so the adapter and the click handler agree.
					int postion = 0;
					for (int i = 0; i < pictures.size(); i++) {
						if(pictures.get(i).isSelected()){
							postion = i;
							break;
						}
					}
					pictures.get(postion).setSelected(true);
					headerView.pictureLayout.getLayoutParams().height = screen.screenWidth;
					// The adapter is built only once, with the list present at that time; later
					// calls just notify it.
					if(pictureAdapter == null){
						pictureAdapter = new PictureAdapter(getActivity(), headerView.pictureView, pictures,gridItemSize);
						headerView.multiPictureList.setAdapter(pictureAdapter);
						// When the selected thumbnail is past the fourth slot the strip is
						// pre-scrolled two slots before it; at index 5 with 241 px slots the
						// offset is 241 * 3 = 723.
						if(postion>3)
							headerView.multiPictureList.scrollToOffset((gridItemSize+ screen.dpToPx(8)) * (postion-2));
					}else {
						pictureAdapter.notifyDataSetChanged();
					}
				}else {
					// Single picture: the area height follows the picture's aspect ratio at screen
					// width but is never below the width. A 1080x1920 picture on a 1080 px screen
					// gives 1920; a 1600x900 picture gives 607, raised to 1080; missing sizes give
					// 0, also raised to 1080.
					int width = (int) pictures.get(0).getWidth();
					int height = (int) pictures.get(0).getHeight();
					int screenHeight = 0;
					if(width>0&&height>0){
						screenHeight = height*screen.screenWidth/width;
					}
						
					if(screenHeight<screen.screenWidth)
						screenHeight = screen.screenWidth;
					headerView.pictureLayout.getLayoutParams().height = screenHeight;
					headerView.pictureLayout.requestLayout();

					final Uri oriUri = Uri.parse(AppUtils2.normalizeUrl(pictures.get(0).getThumbUrl()));
					Uri oriUri2 = Uri.parse(AppUtils2.normalizeUrl(pictures.get(0).getUrl()));

					com.facebook.imagepipeline.request.BasePostprocessor bitmapDataSubscriber =
							new com.facebook.imagepipeline.request.BasePostprocessor() {
								@Override
								public String getName() {
									return StringLookup.get("");
								}

								@Override
								public void process(Bitmap bitmap) {

									// Bitmaps larger than maxImageSize on either side are scaled:
									// an oversized side is clamped to maxImageSize and the other
									// side takes half the screen size, then the result is set on
									// the view from the UI thread. Smaller bitmaps pass through
									// untouched.
									if (bitmap.getWidth() > MyApplication.deviceInfo.maxImageSize ||
											bitmap.getHeight() > MyApplication.deviceInfo.maxImageSize) {
										Logger.log(StringLookup.get(""), StringLookup.get(""));

										int width = MyApplication.deviceInfo.screenWidth/2;
										int height = MyApplication.deviceInfo.screenHeight/2;
										if (bitmap.getWidth() > MyApplication.deviceInfo.maxImageSize)
											width = MyApplication.deviceInfo.maxImageSize;
										if (bitmap.getHeight() > MyApplication.deviceInfo.maxImageSize)
											height = MyApplication.deviceInfo.maxImageSize;

										final Bitmap bb = BitmapUtil.scale(bitmap, width, height);
										if (bb != null)
											headerView.pictureView.post(new Runnable() {
												@Override
												public void run() {
													headerView.pictureView.setImageBitmap(bb);
												}
											});
									}

								}
							};
					// The full picture is decoded at half the screen width and half the computed
					// area height.
					ImageRequest fescoRequest2 =
							ImageRequestBuilder
									.newBuilderWithSource(oriUri2)
									.setPostprocessor(bitmapDataSubscriber)
									.setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(screen.screenWidth/2, screenHeight/2))
									.build();

					// If the full picture fails to load, the view falls back to the thumbnail URI.
					com.facebook.drawee.controller.BaseControllerListener controllerListener2 = new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
						@Override
						public void onFailure(String id, Throwable throwable) {
							headerView.pictureView.setImageURI(oriUri);
						}
					};

					com.facebook.drawee.controller.AbstractDraweeController draweeController2 =
							((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)
									(
											(com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)
													((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)
															((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)
																	com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
																			.setControllerListener(controllerListener2)
																	).setLowResImageRequest(ImageRequest.fromUri(oriUri))
													).setImageRequest(fescoRequest2)
									).setOldController(headerView.pictureView.getController())
							).build();
					headerView.pictureView.setController(draweeController2);
				}
				
				// Opens the preview at the currently selected picture, looked up when tapped,
				// since the strip can change the selection.
				headerView.pictureView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = 0;
						for (int i = 0; i < pictures.size(); i++) {
							if (pictures.get(i).isSelected()) {
								index = i;
								break;
							}
						}
						picturePreviewDialog.setPictures(index, pictures);
						picturePreviewDialog.show();
					}
				});
			}
		}
		break;
		case 2:
			headerView.pictureLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Paging uses the comment cursor from the last response (tag 212); when the post reports no
	 * more comments the list's loading footer is simply closed.
	 */
	private void initDetailList() {
		detailList.setOnLoadListener(new DetailListView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (dynamic.hasMoreComments()) {
					ApiRequestBuilder.requestDynamicDetail(dynamic.getId(),
							dynamic.getCommentCursor(), false, null, null).send(self(),
							212);
				} else {
					detailList.finishLoadMore();
				}
			}
		});
		detailList.setCanLoadMore(true);
		detailList.setCanRefresh(false);
		detailList.setOnRefreshListener(null);
		// The list calls this listener itself, through its public field, to drive the bottom bar
		// as the page scrolls.
		detailList.scrollListener = scrollListener;
	}
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
	
		}
	
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// Once the header row has scrolled out of sight the bar collapses, but only for paid
			// users or the post's author, who are the ones allowed to slide it.
			if(firstVisibleItem > 0 ){
				if (MyApplication.isPaidUser()||(dynamic != null && dynamic.getUser() != null && dynamic.getUser().getId().longValue() == MyApplication.currentUser.getId().longValue())){
					// slide gone
					if(bottomScrollView.isExpanded()){
						bottomScrollView.collapse();
					}
				}
			}else {
				
				// While the header is still the first row, its top position is saved and the
				// decision is put off until scrolling has been still for 150 ms; each new scroll
				// event restarts the wait.
				if (view.getChildAt(0) != null)
					if (MyApplication.isPaidUser()||(dynamic != null && dynamic.getUser() != null && dynamic.getUser().getId().longValue() == MyApplication.currentUser.getId().longValue())) {
						Rect rect = new Rect();
						scrollTop = view.getChildAt(0).getTop();
	
						messageHandler.removeCallbacks(
								scrollSettleRunnable);
						messageHandler.postDelayed(scrollSettleRunnable, 150);
					}
			}
		}
	};
	private int scrollTop;
	/**
	 * Collapses the bar when more than half the header has scrolled away, else brings it back
	 * unless the keyboard is up. With a 900 px header and a top of -500, 500 > 450 so the bar
	 * collapses.
	 */
	Runnable scrollSettleRunnable = new Runnable() {
		@Override
		public void run() {
			if(Math.abs(scrollTop)>headerView.rootView.getMeasuredHeight()/2){
				// slide gone
				if(bottomScrollView.isExpanded()){
					bottomScrollView.collapse();
				}
			}else{
				if(!bottomScrollView.isExpanded()&&!keyboardShown){
					// slide back in
					bottomScrollView.expand();
				}
			}
		}
	};

	/**
	 * Each tag answers one request sent from this class; a status of 0 in the response means
	 * success.
	 */
	@Override
	public void onResponse(ApiResponse res, int tag) {
		super.onResponse(res, tag);
		JSONObject json = res.getJson();
		switch (tag) {
		// request dynamic detail
		case 211:
			if (json.optInt(StringLookup.get("")) == 0) {
				loadingLayout.setVisibility(View.GONE);
				Dynamic dynamic2 = ResponseParser.parseDynamic(json);
				// The parsed post keeps the thumb URL of the post passed in.
				dynamic2.setThumbUrl(dynamic.getThumbUrl());
				// Marks the picture whose id matches the first picture of the old post as selected
				// in the new list, so bindDynamicContent keeps showing that picture.
				if (dynamic2.getPictures() != null && !dynamic2.getPictures().isEmpty()
						&& dynamic.getPictures() != null && !dynamic.getPictures().isEmpty()) {
					long id = dynamic.getPictures().get(0).getId();
					for (int i = 0; i < dynamic2.getPictures().size(); i++) {
						MultiPictureBean pictureBean = dynamic2.getPictures().get(i);
						if (pictureBean.getId() == id) {
							pictureBean.setSelected(true);
							break;
						}
					}
				}
				dynamic = dynamic2;
				refreshContent();
			} else {
				showToast(json.optString(StringLookup.get("")));
				// On failure the loading overlay stays up; the close button is shown so the page
				// can still be left.
				closeLayout.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.GONE);
			}
			break;
			// request dynamic comments
		case 212:
			// The footer is closed whether or not the page succeeded.
			detailList.finishLoadMore();
			if (json.optInt(StringLookup.get("")) == 0) {
				Dynamic dynamic2 = ResponseParser.parseDynamic(json);
				dynamic.getComments().addAll(
						dynamic2.getComments());
				dynamic.setHasMoreComments(dynamic2.hasMoreComments());
				dynamic.setCommentCursor(dynamic2.getCommentCursor());
				appendComments();
			} else {
				showToast(json.optString(StringLookup.get("")));
			}
			break;
		case 111:
			if (json.optInt(StringLookup.get("")) == 0) {
				showToast(StringLookup.get(""));
				// Gives the server id to the locally added comment at index 0 if it still has
				// none; the same applies to tag 112.
				if (dynamic.getComments().size() > 0 && dynamic.getComments().get(0).getId() == null)
					dynamic.getComments().get(0).setId(json.optLong(StringLookup.get("")));
			} else {
				showToast(json.optString(StringLookup.get("")));
			}
			break;
		case 112:
			if (json.optInt(StringLookup.get("")) == 0) {
				showToast(StringLookup.get(""));
				if (dynamic.getComments().size() > 0 && dynamic.getComments().get(0).getId() == null)
					dynamic.getComments().get(0).setId(json.optLong(StringLookup.get("")));
			} else {
				showToast(json.optString(StringLookup.get("")));
			}
			break;
		case 114:
			dismissProgress();
			if (json.optInt(StringLookup.get("")) == 0) {
				showToast(StringLookup.get(""));
			} else {
				showToast(json.optString(StringLookup.get("")));
			}
			break;
		case 115:
			dismissProgress();
			if (json.optInt(StringLookup.get("")) == 0) {
				showToast(StringLookup.get(""));
				// Only type 0 posts hand resultData back to the caller; the activity closes for
				// every successful delete.
				if (dynamic.getType() == 0) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra(
							StringLookup.get(""),
							getResultData());
					getActivity().setResult(Activity.RESULT_OK,
							resultIntent);
				}
				getActivity().finish();
			} else {
				showToast(json.optString(StringLookup.get("")));
			}
			break;
		case 118:
			dismissProgress();
			if(json.optInt(StringLookup.get("")) == 0){
				// Greet state 0 marks the author as greeted, which disables the greet button and
				// selects the greeted icon.
				dynamic.getUser().setGreetState(0);
				greetImage.setImageResource(R.drawable.dynamic_btn_greeted);
				
				greet = ResponseParser.parseGreet(res.getJson());
				// Sends the greeting text as a chat message; messageHandler gets code 1 back,
				// which saves the chat state in case 1.
				ChatMessageHelper.sendTextMessage(greet.getContent(), ""+dynamic.getUser().getId().longValue(), greet.getExtra(), messageHandler, 1);
				EventReporter.trackGreet();
			}else{
				showToast(res.getJson().optString(StringLookup.get("")));
		
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds everything from the current post: media, counts, likes, a new comment adapter, like
	 * button, text with topic links, avatar, badge and greet icon. Needs a non-null author, since
	 * it dereferences getUser() throughout.
	 */
	void refreshContent() {
		bindDynamicContent();
		updateCommentCount();
		refreshHeader();

		commentAdapter = new DynamicCommentAdapter(getActivity(),
				dynamic, messageHandler, dynamic.getUser().getId());
		detailList.setAdapter(commentAdapter);
		if (dynamic.isLiked()) {
			likeButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan2);
		} else {
			likeButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan1);
		}

		headerView.timeText.setText(dynamic.getTimeText());
		headerView.bindAuthor(dynamic.getUser());

		if (dynamic.getContent() != null && !dynamic.getContent().equals("")) {
			headerView.contentText.setVisibility(View.VISIBLE);
			if (dynamic.getTopics() != null) {
				// Every occurrence of every topic name in the text gets a clickable DynamicSpan.
				// For text "#a# x #a#" and topic "#a#" the search finds 0, continues from 3, finds
				// 6, continues from 9 and stops when indexOf returns -1.
				SpannableString content = new SpannableString(dynamic.getContent());
				for (Topics topics : dynamic.getTopics()) {
					List<Integer> indexLIst = new ArrayList<Integer>();
					int index = 0;
					while (dynamic.getContent().contains(topics.getName())) {
						int start = dynamic.getContent().indexOf(topics.getName(), index);
						if (start < 0) {
							break;
						}
						indexLIst.add(start);
						index = start + topics.getName().length();
					}

					if (indexLIst.size() > 0) {
						for (int j = 0; j < indexLIst.size(); j++) {
							content.setSpan(
									new DynamicSpan(getActivity(),
											dynamic, getResources()
													.getColor(
															R.color.subject_color),
											topics),
									indexLIst.get(j),
									indexLIst.get(j)
											+ topics.getName().length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
				headerView.contentText.setText(content);
			} else {
				headerView.contentText.setText(dynamic.getContent());
			}
		} else {
			headerView.contentText.setVisibility(View.GONE);
			headerView.topicLayout.setVisibility(View.GONE);
		}
		headerView.avatarView.setImageURI(Uri.parse(AppUtils2.normalizeUrl(dynamic.getUser()
				.getAvatar()
				)));
		
		headerView.avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens unless a current user is loaded; own posts open MeHomeActivity.
				Intent intent = new Intent();
				if (MyApplication.currentUser != null) {
					if (("" + dynamic
							.getUser().getId())
							.equals(""
									+ MyApplication.currentUser
											.getId().longValue())) {
						intent.setClass(getActivity(),
								MeHomeActivity.class);
						getActivity().startActivity(intent);
					} else {
						Long id = Long.valueOf(
								dynamic.getUser().getId().longValue());

						// For other authors the author id is written to preferences under a lookup
						// key, and the Intent to OthersHomeActivity carries no extra.
						Prefs.saveLong(StringLookup.get(""),
								id.longValue());

						intent.setClass(getActivity(),
								OthersHomeActivity.class);
						getActivity().startActivity(intent);

					}
				}
			}
		});
		headerView.videoBadge.setVisibility(dynamic.getBadge() == 1 ? View.VISIBLE : View.GONE);
		if (dynamic.getUser().getGreetState() != null && dynamic.getUser().getGreetState() == 0) {
			greetImage.setImageResource(R.drawable.dynamic_btn_greeted);
		} else {
			greetImage.setImageResource(R.drawable.dynamic_btn_greet);
		}
	}

	/**
	 * Gives the adapter the whole comment list, which tag 212 has already extended.
	 */
	void appendComments() {
		commentAdapter.setComments(dynamic.getComments());
	}

	/**
	 * toggleSoftInput flips the keyboard state, so it is only called while the flag says the
	 * keyboard is up; otherwise it could open the keyboard.
	 */
	public void hideCommentInput() {
		if (keyboardShown) {
			coverLayout.setVisibility(View.GONE);
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(StringLookup.get(""));
	        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			keyboardShown = false;
		}
	}

	/**
	 * The input was made unfocusable in onCreateView, so focus can only be taken after re-enabling
	 * it here.
	 */
	private void focusCommentInput() {
		commentInput.setFocusable(true);
		commentInput.setFocusableInTouchMode(true);
		commentInput.requestFocus();
		commentInput.requestFocusFromTouch();
	}
	
	private void showCommentInput() {
		Logger.log("",StringLookup.get(""));
		focusCommentInput();
		// The keyboard is asked for 100 ms after focusing, and the flag is set only then, so the
		// layout listener ignores the window until the keyboard was requested.
		messageHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager mgr = (InputMethodManager) getActivity()
						.getSystemService(StringLookup.get(""));
				mgr.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);
				mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				keyboardShown = true;
			}
		}, 100);
	}
	
	/**
	 * Waits 400 ms for the keyboard to resize the list, then puts the row at commentPosition with
	 * its top at list height minus commentOffset; with a 1500 px list and offset 300 the row
	 * starts at 1200.
	 */
	private void scrollToComment() {

		messageHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int h = detailList.getMeasuredHeight();

				Logger.log(StringLookup.get(""), StringLookup.get("")+h+StringLookup.get("")+commentOffset+"  "+commentPosition);
				detailList.setSelectionFromTop(commentPosition, h - commentOffset);
			}
		}, 400);
	}

	/**
	 * Created with no looper argument, so it runs on the thread that builds the fragment. Codes:
	 * 510 new comment, 511 reply, 512 delete a comment, 513 prompt, 1 after a greeting chat
	 * message is sent, 124 status text, 601 dislike, 602 delete the post.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 510:
					coverLayout.setVisibility(View.VISIBLE);
					commentInput.setFocusable(true);
					commentInput.requestFocus();

					commentInput.setHint(StringLookup.get(""));
					commentInput.setTag(StringLookup.get(""));
					showCommentInput();

					// A new top-level comment is not tied to any row, so the row is reset to 0.
					commentPosition = 0;

					// The bar is collapsed half a second later, after the keyboard request has
					// been made.
					messageHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(bottomScrollView.isExpanded()){
								bottomScrollView.collapse();
							}
						}
					}, 500);
					break;
				case 511:

					// Sent by the comment adapter with the comment in obj and its row and offset
					// in arg1 and arg2.
					replyTarget = (DynamicComment) msg.obj;
					coverLayout.setVisibility(View.VISIBLE);
					commentInput.setFocusable(true);
					commentInput.requestFocus();
					commentInput.setTag(StringLookup.get(""));
					commentInput.setHint(StringLookup.get("")+replyTarget.getNickname()+StringLookup.get(""));
					// This second setTag replaces the lookup tag set just above, so the tag ends
					// as the reply target's user id.
					commentInput.setTag(replyTarget.getUserId());
					showCommentInput();

					commentPosition = msg.arg1;
					commentOffset = msg.arg2;

					scrollToComment();

					messageHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(bottomScrollView.isExpanded()){
								bottomScrollView.collapse();
							}
						}
					}, 500);
					break;
				case 512:
					deleteTarget = (DynamicComment) msg.obj;
					// The dialog is built once and reused; while it is showing, further delete
					// requests are ignored. Each showing sets a new listener.
					if (commentDeleteDialog == null) {
						commentDeleteDialog = new ListDialog(getActivity(),R.style.Dialog);
						commentDeleteDialog.setTitleText(StringLookup.get(""));
						commentDeleteDialog.setFirstListener(new ListDialog.OnFirstItemClickListener() {
							@Override
							public void onFirstClick() {
								// The comment is removed and the count lowered right away; the
								// remove request uses tag 333, which onResponse handles only by
								// its default branch.
								ApiRequestBuilder.buildRemoveRequest(deleteTarget.getId()).send(self(), 333);
								dynamic.setCommentCount(dynamic.getCommentCount() - 1);
								dynamic.getComments().remove(deleteTarget);
								commentAdapter.notifyDataSetChanged();
								updateCommentCount();
							}
						});
						commentDeleteDialog.show();
					} else if (!commentDeleteDialog.isShowing()){
						commentDeleteDialog.setTitleText(StringLookup.get(""));
						commentDeleteDialog.setFirstListener(new ListDialog.OnFirstItemClickListener() {
							@Override
							public void onFirstClick() {
								ApiRequestBuilder.buildRemoveRequest(deleteTarget.getId()).send(self(), 333);
								dynamic.setCommentCount(dynamic.getCommentCount() - 1);
								dynamic.getComments().remove(deleteTarget);
								commentAdapter.notifyDataSetChanged();
								updateCommentCount();
							}
						});
						commentDeleteDialog.show();
					}
					break;
				case 513:
					showToast(MyApplication.userConfig.isVip()?StringLookup.get(""):StringLookup.get(""));
					break;
				case 1:
					final User user = dynamic.getUser();
					if(user != null && greet != null){
						greet.getTitle();
						Integer grt = greet.getGreetId();
						
						// If no chat state is stored for the author a new map with five entries is
						// built and saved; otherwise the stored state is updated through
						// saveFullState with the greet id, age and gender.
						userCache = ChatMessageHelper.getState(""+user.getId().longValue());
						if (userCache == null) {
							userCache = new ConcurrentHashMap<String, Object>();
							userCache.put(StringLookup.get(""), user.getAge() == null ? StringLookup.get("") : "" + user.getAge().intValue());
							userCache.put(StringLookup.get(""), StringLookup.get(""));
							userCache.put(StringLookup.get(""), grt == null ? StringLookup.get("") : "" + grt.intValue());
							userCache.put(StringLookup.get(""), true);
							userCache.put(StringLookup.get(""), user.getGender() == null ? StringLookup.get("") : "" + user.getGender().intValue());
							ChatMessageHelper.saveStateMap(""+ user.getId().longValue(), userCache);
						} else {
							ChatMessageHelper.saveFullState(""+ user.getId().longValue(), null,grt == null ? StringLookup.get("") : "" + grt.intValue(), true, user.getAge() == null ? StringLookup.get("") : "" + user.getAge().intValue(), user.getGender() == null ? StringLookup.get("") : "" + user.getGender().intValue(), null,  null, null);
						}
						
						ChatMessageHelper.initCounter(""+ user.getId().longValue(), 1);
						
						// drop the conversation if it holds at most one message
						RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, ""+ user.getId().longValue(), 2, new RongIMClient.ResultCallback() {
							@Override
							public void onSuccess(Object o) {
								removeIfSingle((List<io.rong.imlib.model.Message>)o);
							}
							public void removeIfSingle(List<io.rong.imlib.model.Message> messageList){
								if (messageList == null || messageList.size() <= 1) {
									RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, ""+ user.getId().longValue(), null);
								}
							}
							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
							}
						});
						
					}
					break;
				case 124:
					headerView.statusText.setText(String.valueOf(msg.obj));
					// Status text is hidden when it equals the lookup value.
					if(String.valueOf(msg.obj).equals(StringLookup.get(""))){
						headerView.statusText.setVisibility(View.GONE);
					}
					break;
				case 601:
					// The popup passes the same post object in obj, so replacing dynamic here
					// keeps it pointing at that post.
					dynamic = (Dynamic) msg.obj;
					showProgress(null);
					ApiRequestBuilder.dislikeDynamic(dynamic.getId()).send(self(), 114);
					break;
				case 602: {
					final PromptDialog promptDialog = new PromptDialog(getActivity(), R.style.Dialog);
					// The prompt text depends on the post type; confirming sends the delete
					// request with tag 115 behind a progress dialog.
					if (dynamic.getType() == 0) {
						promptDialog.setPromptText(StringLookup.get(""));
					} else {
						promptDialog.setPromptText(StringLookup.get(""));
					}
					promptDialog.cancelButton.setText(StringLookup.get(""));
					promptDialog.confirmButton.setText(StringLookup.get(""));
					promptDialog.setListener(new PromptDialog.OnConfirmListener() {
						@Override
						public void onConfirm() {
							promptDialog.dismiss();
							showProgress(null);
							ApiRequestBuilder.deleteDynamic(dynamic.getId(), 2).send(self(), 115);
						}
					});
					promptDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							promptDialog.dismiss();
						}
					});
					promptDialog.show();
					break;
				}
				default:
					break;
			}
		}
	};
	
	public int getPosition() {
		return position;
	}

	/**
	 * Must be called after construction, because the arguments bundle only exists once a
	 * constructor has run; the value then survives fragment recreation.
	 */
	public void setPosition(int position) {
		this.position = position;
		getArguments().putInt("position", position);
	}

	public String getResultData() {
		return resultData;
	}

	public void setResultData(String resultData) {
		this.resultData = resultData;
	}

	/**
	 * Moves focus off the input, drops every pending message and delayed runnable on
	 * messageHandler (like requests, keyboard show, scroll and collapse checks), stops playback
	 * and closes the keyboard.
	 */
	@Override
	public void onPause() {
		super.onPause();
		rootView.requestFocus();
		messageHandler.removeCallbacksAndMessages(null);
		if (headerView.videoPlayer != null) {
			headerView.videoPlayer.stop();
			// Type 0 posts get their play icon back so playback can be started again.
			if (dynamic != null && dynamic.getType() == 0)
				headerView.playIcon.setVisibility(View.VISIBLE);
		}
		hideCommentInput();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (headerView.videoPlayer != null)
			headerView.videoPlayer.stop();
	}
	
	/**
	 * Cancelling the voice task only sets its flag; the task has to check it itself.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (headerView.voiceTask != null)
			headerView.voiceTask.cancelled = true;
	}
	
	/**
	 * Turns newlines into spaces, then replaces every match of the lookup regular expression with
	 * a space.
	 */
	protected String cleanText(String content) {
		return content.replace('\n', ' ').replaceAll(StringLookup.get(""), " ");
	}
	
	/**
	 * Own posts get a delete entry (message 602), others a dislike entry (601); the label comes
	 * from the same ownership test.
	 */
	private PopupWindow createMorePopup(final Long userId) {
		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.yh_dynamic_pop, null, false);
		final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		LinearLayout container = (LinearLayout) popupView.findViewById(R.id.dynamic_pop_ll);
		TextView popText = (TextView) popupView.findViewById(R.id.dynamic_pop_tx);
		if(userId.longValue() == MyApplication.getCurrentUserId()){
			popText.setText(StringLookup.get(""));
		}else{
			popText.setText(StringLookup.get(""));
		}
		// On older Android versions a PopupWindow needs a background to be dismissed by touches
		// outside it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				if(userId.longValue() == MyApplication.getCurrentUserId()){
					messageHandler.obtainMessage(602, dynamic).sendToTarget();
				}else {
					messageHandler.obtainMessage(601, dynamic).sendToTarget();
				}
			}
		});
		return window;
	}
	
	/**
	 * Runs for any failed tag, not only the detail request, and leaves the close button visible
	 * from then on.
	 */
	@Override
	public void onRequestFailed(int tag) {
		super.onRequestFailed(tag);
		closeLayout.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.GONE);
	}
	
	/**
	 * Type 1 posts live in the host's list, so each like change is written back at this page's
	 * position.
	 */
	private void refreshHeader() {
		headerView.bindLikes(dynamic.getLikeUsers(), dynamic.getLikeCount(), dynamic.getId());
		if (dynamic.getType() == 1) {
			hostActivity.updateDynamic(position, dynamic);
		}
	}

	/**
	 * Called after every local comment add or delete so the header count and the host copy stay in
	 * step.
	 */
	public void updateCommentCount() {
		headerView.bindCommentCount(dynamic.getCommentCount());
		if (dynamic.getType() == 1)
			hostActivity.updateDynamic(position, dynamic);
	}
}
