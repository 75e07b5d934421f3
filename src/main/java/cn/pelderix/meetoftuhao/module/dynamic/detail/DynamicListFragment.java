/*
 * Paged list of dynamics for one userId, with inline comment, reply, comment-delete and like
 * actions driven by messages that the DynamicAdapter posts to handler. Each action first changes
 * the in-memory item and calls notifyDataSetChanged, then sends an ApiRequestBuilder request whose
 * id picks the branch in onResponse. Messages 510 and 511 set commentPosition, commentOffset and
 * currentDynamic (511 also sets replyComment). The send button and onResponse later read these, so
 * they act on the last such message. inputVisible links showKeyboard, hideCommentInput and the
 * layout listener, and the host DynamicMyselfActivity is told to hide or refresh its publish state
 * around them.
 */
package cn.pelderix.meetoftuhao.module.dynamic.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.view.ListDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicAdapter;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.list.PagedListFragment;
import frame.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 动态列表
 * 
 */
@SuppressLint("ValidFragment")
public class DynamicListFragment extends PagedListFragment<Dynamic> {
	private PageList<Dynamic> dynamics;
	private DynamicAdapter adapter2;
	private DynamicMyselfActivity host;
	/**
	 * Also kept in the arguments bundle, and onCreate reloads it from there.
	 */
	public Long userId;
	
	private LinearLayout commentLayout;
	private EditText commentInput;
	private Button sendButton;
	/**
	 * Becomes true in the delayed step of showKeyboard and false in hideCommentInput or the layout
	 * listener; both of those act only while it is true.
	 */
	private boolean inputVisible;
	private RelativeLayout coverLayout;
	/**
	 * Comes from arg1 of message 510 or 511. It is used as-is as a list-view row for scrolling,
	 * and minus one as an index into adapter.pageList.
	 */
	private int commentPosition;
	DynamicComment replyComment;
	/**
	 * Index into adapter.pageList, used without subtracting one, of the dynamic that holds the
	 * comment message 512 asks to delete.
	 */
	private int commentIndex;
	DynamicComment pendingDelete;
	private Dynamic currentDynamic;
	private ListDialog confirmDialog;
	private int commentOffset;
	
	/**
	 * putLong unboxes userId, so it must not be null. Keeping it in the arguments lets onCreate
	 * read it back when the fragment is recreated.
	 */
	public DynamicListFragment(Long userId) {
		super();
		this.userId = userId;
		setArguments(new Bundle());
		getArguments().putLong("userId", userId);
	}

	public DynamicListFragment(){
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the value stored by the Long constructor, so the arguments must carry userId
		// before this runs.
		userId = getArguments().getLong("userId");
		// Starts from an empty PageList. adapter2 keeps the DynamicAdapter type for bindListView,
		// and the inherited adapter field gets the same object.
		adapter2 = new DynamicAdapter(getActivity(), handler, new PageList<Dynamic>(), null);
		adapter = adapter2;
		adapterProvided = true;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast ties this fragment to DynamicMyselfActivity; any other host throws
		// ClassCastException. host supplies scrollListener and the publish-state calls.
		host = (DynamicMyselfActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// listView and rootView are read after the base call. The host's scroll listener is
		// attached only when the current user's register time equals userId.
		if(MyApplication.currentUser.getRegisterTime().longValue()==userId.longValue()){
			listView.setOnMyScrollListener(host.scrollListener);
		}
		adapter2.bindListView(listView);
		
		commentLayout = (LinearLayout)rootView.findViewById(R.id.comment_ly);
		commentInput = (EditText)rootView.findViewById(R.id.editText);
		sendButton = (Button)rootView.findViewById(R.id.dynamic_frament_send_btn);
		coverLayout = (RelativeLayout)rootView.findViewById(R.id.dynamic_frament_cover_rl);
		// Touching the cover closes the input and returns true, so the touch is consumed there.
		coverLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideCommentInput();
				return true;
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed and normalized before the empty check, so input made only of
				// line breaks or spaces counts as empty.
				String comment = normalizeComment(commentInput.getText().toString().trim());
				if(comment.equals("")){
					showToast(StringLookup.lookup(""));
				}else{
					// The tag separates the two modes. Message 510 sets it to the looked-up key,
					// while message 511 leaves the reply target's user id, so any other tag takes
					// the reply branch.
					if(commentInput.getTag().equals(StringLookup.lookup(""))){
						ApiRequestBuilder.buildCommentRequest(((Dynamic) adapter.pageList.getItems().get(commentPosition - 1)).getId(),comment,(String) null).execute(
								self(), 111);
						// Optimistic insert: the new comment goes to index 0 with no id and the
						// count rises by one. The response to 111 later sets the id on whatever
						// comment is at index 0, if that comment still has none.
						DynamicComment c = new DynamicComment();
						c.setContent(comment);
						c.setUserName(MyApplication.currentUser.getChannel());
						// The current user's register time, as a string, becomes the comment's
						// user id, and the channel becomes its user name.
						c.setUserId(""+MyApplication.currentUser.getRegisterTime());
						currentDynamic.getComments().add(0, c);
						currentDynamic.setCommentCount(currentDynamic.getCommentCount() + 1);
						adapter.notifyDataSetChanged();
						
						hideCommentInput();
						commentInput.setText("");
					}else{
						// Uses replyComment from the last message 511. The reply is inserted the
						// same way, and response 112 fills in its id.
						ApiRequestBuilder.buildCommentRequest(((Dynamic) adapter.pageList.getItems().get(commentPosition - 1)).getId(),comment,replyComment.getUserId()).execute(
								self(), 112);
						DynamicComment c = new DynamicComment();
						c.setContent(comment);
						c.setUserName(MyApplication.currentUser.getChannel());
						c.setUserId(""+MyApplication.currentUser.getRegisterTime());
						c.setReplyUserId(replyComment.getUserId());
						c.setReplyUserName(replyComment.getUserName());
						currentDynamic.getComments().add(0, c);
						currentDynamic.setCommentCount(currentDynamic.getCommentCount() + 1);
						adapter.notifyDataSetChanged();
						
						hideCommentInput();
						commentInput.setText("");
					}
				}
			}
		});
		final View v = (View)rootView.findViewById(R.id.rl);
		// Runs on every layout pass. While the input is shown, it checks whether the keyboard has
		// gone away without hideCommentInput being called.
		v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if(inputVisible){
					Rect r = new Rect();
					v.getWindowVisibleDisplayFrame(r);
					int screenHeight = v.getRootView().getHeight();
					
					// Height taken from the visible frame. Example: a 1920 px root with a frame
					// from 75 to 1920 gives 75, which is under 100, so the keyboard counts as
					// closed; a frame ending at 1100 gives 895.
					int keypadHeight = screenHeight - (r.bottom - r.top);
					Logger.log("", StringLookup.lookup("")+keypadHeight+StringLookup.lookup("")+(r.bottom - r.top));
			        if (keypadHeight < 100) {
			        	commentLayout.setVisibility(View.GONE);
			        	coverLayout.setVisibility(View.GONE);
			        	inputVisible = false;
			            InputMethodManager imm = (InputMethodManager) getActivity()
			                    .getSystemService(StringLookup.lookup(""));
			            boolean isOpen = imm.isActive();
			            // The keyboard is hidden and the host's publish state refreshed only while
			            // the input method reports itself active.
			            if (isOpen) {
			                imm.hideSoftInputFromWindow(commentInput.getApplicationWindowToken(), 0);
			                host.refreshPublishState();
			            }
			        }
				}
			}
		});
		return rootView;
	}

	/**
	 * Puts MyApplication.selectedDynamic at the top of the list, marked if the user config is
	 * marked. The global is then cleared, so the same dynamic is not inserted twice.
	 */
	public void bindTextViews()
    {
		if (MyApplication.selectedDynamic != null && adapter.pageList != null) {
			if(MyApplication.userConfig != null && MyApplication.userConfig.isMarked()){
				MyApplication.selectedDynamic.setMark(1);
			}
			adapter.pageList.getItems().add(0, MyApplication.selectedDynamic);
			adapter.notifyDataSetChanged();
			MyApplication.selectedDynamic = null;
			if(emptyView.isShown()){
				emptyView.setVisibility(View.GONE);
			}
		}
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
        // Copies like and comment state from each cached dynamic onto the list item with the same
        // id. The inner break stops at the first match, and cached entries with no matching item
        // change nothing.
        if (MyApplication.dynamicCache != null) {
            for (String userId : MyApplication.dynamicCache.keySet()) {
                Dynamic dynamic = MyApplication.dynamicCache.get(userId);
                for (int j = 0;j < adapter.pageList.getCount(); j++) {
                    Dynamic d2 = adapter.pageList.getItem(j);
                    if (d2.getId().longValue() == dynamic.getId().longValue()) {
                        d2.setLikeCount(dynamic.getLikeCount());
                        d2.setLikeUsers(dynamic.getLikeUsers());
                        d2.setLiked(dynamic.isLiked());
                        d2.setCommentCount(dynamic.getCommentCount());
                        d2.setComments(dynamic.getComments());
                        break;
                    }
                }
            }
        }
        // Next, removes the first item whose id equals MyApplication.currentDynamic's id, and one
        // notifyDataSetChanged redraws both steps.
        if (MyApplication.currentDynamic != null && adapter.pageList != null) {
            for (int i = 0;i < adapter.pageList.getCount(); i++) {
                if (adapter.pageList.getItem(i).getId().longValue() == MyApplication.currentDynamic.getId().longValue()) {
                	adapter.pageList.removeAt(i);
                    break;
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
	
	public void hideCommentInput(){
		if(inputVisible){
			commentLayout.setVisibility(View.GONE);
			coverLayout.setVisibility(View.GONE);
			InputMethodManager inm = (InputMethodManager)getActivity().getSystemService(StringLookup.lookup(""));  
			// toggleSoftInput flips the keyboard state, which closes it while it is open. The
			// host's publish state is refreshed 100 ms later.
			inm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			inputVisible = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					host.refreshPublishState();
				}
			}, 100);
		}
	}
	
	@Override
    public void onResponse(ApiResponse response, int id)
    {
        super.onResponse(response, id);
        JSONObject json = response.getJson();
        switch (id) {
        case 111:  //comment
            // Success is a looked-up status field equal to 0. The server id is stored only when
            // the first comment of currentDynamic has none, which is the optimistic one added on
            // send.
            if (json.optInt(StringLookup.lookup("")) == 0) {
                if (currentDynamic.getComments().size() > 0) {
                    DynamicComment diy = (DynamicComment) currentDynamic.getComments().get(0);
                    if (diy.getId() == null) {
                        diy.setId(Long.valueOf(json.optLong(StringLookup.lookup(""))));
                    }
                }
                showToast(StringLookup.lookup(""));
            }
            else {
                showToast(json.optString(StringLookup.lookup("")));
            }
            break;

        case 112://comment reply
            if (json.optInt(StringLookup.lookup("")) == 0) {
                showToast(StringLookup.lookup(""));
                if (currentDynamic.getComments().size() > 0) {
                    DynamicComment  diy = (DynamicComment) currentDynamic.getComments().get(0);
                    if (diy.getId() == null) {
                        diy.setId(Long.valueOf(json.optLong(StringLookup.lookup(""))));
                    }
                }
            }
            else {
                showToast(json.optString(StringLookup.lookup("")));
            }
            break;
        // Answers the dislike request from message 601 and closes the progress shown there.
        case 114:
        	dismissProgress();
            if (json.optInt(StringLookup.lookup("")) == 0) {
                showToast(StringLookup.lookup(""));
            }
            else {
                showToast(json.optString(StringLookup.lookup("")));
            }
            break;

        case 115://remove
        	dismissProgress();
            if (json.optInt(StringLookup.lookup("")) == 0) {
                showToast(StringLookup.lookup(""));
                // On success, currentDynamic is removed from the list and the list is redrawn.
                adapter.pageList.removeItem(currentDynamic);
                adapter.notifyDataSetChanged();
            }
            else {
                showToast(json.optString(StringLookup.lookup("")));
            }
            break;
        // Praise (113) and comment-remove (333) responses end here and get only the base handling.
        default:
            break;
        }
    }
	
	/**
	 * Receives the adapter's action messages. arg1, arg2 and obj mean something different for each
	 * what value.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 510:// 评论
				commentLayout.setVisibility(View.VISIBLE);
				coverLayout.setVisibility(View.VISIBLE);
				commentInput.setFocusable(true);
				commentInput.requestFocus();
				commentInput.setHint(StringLookup.lookup(""));
				commentInput.setTag(StringLookup.lookup(""));
				showKeyboard();
				// arg1 is the list row and arg2 the offset used by scrollToComment. The dynamic is
				// read from the row minus one.
				commentPosition = msg.arg1;
				commentOffset = msg.arg2;
				currentDynamic = (Dynamic) adapter.pageList.getItems().get(commentPosition - 1);
				scrollToComment();
				break;
			
			case 513:
				showToast(MyApplication.userConfig.isVip()?StringLookup.lookup(""):StringLookup.lookup(""));
				break;
			case 511:// 回复
				replyComment = (DynamicComment) msg.obj;
				commentLayout.setVisibility(View.VISIBLE);
				coverLayout.setVisibility(View.VISIBLE);
				commentInput.setFocusable(true);
				commentInput.requestFocus();
				// This tag is overwritten two lines later, so the tag ends up as the reply
				// target's user id, which the send button reads to choose the reply branch.
				commentInput.setTag(StringLookup.lookup(""));
				commentInput.setHint(StringLookup.lookup("")+replyComment.getUserName()+StringLookup.lookup(""));
				commentInput.setTag(replyComment.getUserId());
				showKeyboard();
				commentPosition = msg.arg1;
				commentOffset = msg.arg2;
				currentDynamic = (Dynamic) adapter.pageList.getItems().get(commentPosition - 1);
				// Adds the comment bar height so the row sits higher. The compound assignment
				// truncates the float sum to int, so 300 plus 48.5 gives 348.
				commentOffset += getResources().getDimension(R.dimen.commentLy_height);
				scrollToComment();
				break;
			case 512:// 删除评论
				// Target and index are stored before the showing check. A message that arrives
				// while the dialog is open still replaces what that dialog's confirm will delete.
				pendingDelete = (DynamicComment) msg.obj;
				commentIndex = msg.arg1;
				// The dialog is built once and then reused, and the confirm listener is set again
				// each time it is shown.
				if (confirmDialog == null) {
					confirmDialog = new ListDialog(
							getActivity(),R.style.Dialog);
					confirmDialog.setTitleText(StringLookup.lookup(""));
					confirmDialog.setFirstListener(new ListDialog.OnFirstItemClickListener() {

						@Override
						public void onFirstClick() {
							ApiRequestBuilder.buildRemoveRequest(
									pendingDelete.getId()).execute(
									self(), 333);
							// The comment is removed locally right after the request is sent,
							// without waiting for a response.
							adapter.pageList.getItem(commentIndex).setCommentCount(adapter.pageList.getItem(commentIndex).getCommentCount() - 1);
							adapter.pageList.getItem(commentIndex).getComments().remove(pendingDelete);
							adapter.notifyDataSetChanged();
						}
					});
					confirmDialog.show();
				} else {
					if (!confirmDialog.isShowing()) {
						confirmDialog.setTitleText(StringLookup.lookup(""));
						confirmDialog.setFirstListener(new ListDialog.OnFirstItemClickListener() {

							@Override
							public void onFirstClick() {
								ApiRequestBuilder.buildRemoveRequest(
										pendingDelete.getId()).execute(
										self(), 333);
								adapter.pageList.getItem(commentIndex).setCommentCount(adapter.pageList.getItem(commentIndex).getCommentCount() - 1);
								adapter.pageList.getItem(commentIndex).getComments().remove(pendingDelete);
								adapter.notifyDataSetChanged();
							}
						});
						confirmDialog.show();
					}
				}
				break;
			case 600:// 赞
				// obj is the item index into adapter.pageList. The liked flag, count and likeUsers
				// change at once, so the row redraws before any request goes out.
				final int i = (Integer) msg.obj;
				if(adapter.pageList.getItem(i).isLiked()){
					adapter.pageList.getItem(i).setLiked(false);
					((Dynamic) adapter.pageList.getItems().get(i)).setLikeCount(((Dynamic) adapter.pageList.getItems().get(i)).getLikeCount()-1);
					for (int x = 0; x < adapter.pageList.getItem(i).getLikeUsers().size(); x++) {
						if(((User) adapter.pageList.getItem(i).getLikeUsers().get(x)).getRegisterTime().longValue()==MyApplication.getCurrentUserId().longValue())
							adapter.pageList.getItem(i).getLikeUsers().remove(x);
					}
				}else{
					adapter.pageList.getItem(i).setLiked(true);
					((Dynamic) adapter.pageList.getItems().get(i)).setLikeCount(((Dynamic) adapter.pageList.getItems().get(i)).getLikeCount()+1);
					User u = new User();
					u.setRegisterTime(MyApplication.getCurrentUserId());
					u.setChannel(MyApplication.currentUser.getChannel());
					adapter.pageList.getItem(i).getLikeUsers().add(0, u);
				}
				adapter.notifyDataSetChanged();
				// After 100 ms the flag is read from the state at that moment: 0 if the item is
				// now liked, 1 if not. Two taps within the delay therefore both send the flag for
				// the final state.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(adapter.pageList.getItem(i).isLiked()){
							ApiRequestBuilder.buildPraiseRequest(adapter.pageList.getItem(i).getId(),0).execute(
									self(), 113);
						}else{
							ApiRequestBuilder.buildPraiseRequest(adapter.pageList.getItem(i).getId(),1).execute(
									self(), 113);
						}
					}
				}, 100);
				
				break;
			case 601:
				currentDynamic = (Dynamic) msg.obj;
				// onResponse case 114 dismisses this progress.
				showProgress(null);
				ApiRequestBuilder.dislikeDynamic(
						currentDynamic.getId())
						.execute(self(),114);
				break;
			case 411:
				// Sends a one-element list holding the tapped dynamic, plus its index, under
				// looked-up keys.
				Intent md = new Intent(getActivity(),DynamicDetailActivity.class);
				int index = (Integer)msg.obj;
				Dynamic d = (Dynamic) adapter.pageList.getItems().get(index);
				List<Dynamic> ll = new ArrayList<Dynamic>();
				ll.add(d);
				md.putExtra(StringLookup.lookup(""), (Serializable)ll);
				md.putExtra(StringLookup.lookup(""), index);
				startActivity(md);
				break;
			case 412:
				showToast(StringLookup.lookup(""));
				break;
			}
		}
	};
	
	// Scrolls the list so the selected item ends up just above the comment input
	private void scrollToComment(){
		// listHeight is read when the runnable runs, 400 ms later. Example: a 1200 px list with
		// commentOffset 300 places the row's top 900 px below the list top.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				int listHeight = listView.getHeight();
				Logger.log(StringLookup.lookup(""), StringLookup.lookup("")+listHeight+StringLookup.lookup("")+commentOffset);
				listView.setSelectionFromTop(commentPosition, (listHeight - commentOffset));
			}
		}, 400);
	}
	
	private void showKeyboard(){
		// The publish state is hidden at once, but inputVisible becomes true only 100 ms later
		// with the keyboard request, so the layout listener ignores earlier passes.
		host.hidePublishState();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager inm = (InputMethodManager)getActivity().getSystemService(StringLookup.lookup(""));  
				inm.showSoftInput(commentInput,InputMethodManager.SHOW_FORCED);
				inm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				inputVisible = true;
			}
		}, 100);	
	}

	@Override
	public int getListId() {
		return R.id.dynamic_lv;
	}

	@Override
	public int getEmptyId() {
		return R.id.dynamic_lv_nullTx;
	}

	@Override
	public int getLayoutId() {
		return R.layout.yh_dynamic_fragment;
	}
	@Override
	public void onDataReady() {
		dismissProgress();
        // The empty view follows the page count, shown with a looked-up text when the count is
        // zero.
        if (getAdapter().getPageList().getCount() == 0) {
        	emptyView.setVisibility(View.VISIBLE);
        	emptyView.setText(StringLookup.lookup(""));
        } else {
        	emptyView.setVisibility(View.GONE);
        }
    }
	@Override
	public RequestParams createRequest(String offset) {
		// If offset equals the looked-up marker, null is sent in its place; otherwise offset is
		// passed through. Both requests carry userId.
		return offset.equals(StringLookup.lookup("")) ? 
				ApiRequestBuilder.buildPriceRequest(null,userId) :
				ApiRequestBuilder.buildPriceRequest(offset,userId);
	}

	@Override
	public PageList<Dynamic> parsePage(ApiResponse response) {
		// The parsed page is also kept in dynamics.
		dynamics = ResponseParser.parseDynamicPage2(response.getJson());
		return dynamics;
	}
	
	// Flattens line breaks and matched patterns into single spaces
	protected String normalizeComment(String s) {
		return s.replace('\n', ' ').replaceAll(StringLookup.lookup(""), " ");
	}

	public void scrollToTop() {
		if (adapter != null && listView != null) {
			// If the list is already at the first row, this starts a refresh; otherwise it stops
			// any fling before jumping to row 0.
			if(listView.getFirstVisiblePosition() == 0){
				listView.startRefresh();
			}else{
				AppUtils2.stopListFling(listView);
				listView.setSelection(0);
			}
		}
	}
}
