/*
 * Shows the current user's saved contacts as a paged, pull-to-refresh list, and lets each row open
 * a private chat, delete the entry, or start a paid call. Each server request is sent through
 * ApiRequestBuilder with a numeric request code, and every reply comes back into onResponse, which
 * branches on that code: 100 replaces the list, 101 appends the next page, 114 removes a deleted
 * entry, and 331 handles the call reply. The adapter reads directly from userList, so each change
 * to it is followed by notifyDataSetChanged. The fields selectedUser and callUser hold the row a
 * delete or call started from until its reply arrives.
 */
package cn.pelderix.meetoftuhao.module.message.collect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.control.CallHelper;
import cn.pelderix.meetoftuhao.module.freshfeel.view.ISwipeRefreshLayout;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.view.FcoinPromptDialog;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventReporter;
import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONObject;

/**
 * 收藏列表
 */
public class CollectFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Cached across view recreation, so the inflated list and its loaded rows survive when the
     * fragment's view is destroyed and rebuilt.
     */
    private View rootView;
    private LinearLayout emptyLayout;
    private ISwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    /**
     * The only store behind the adapter: reset on a first-page load, appended to on paging, and
     * shrunk on delete.
     */
    private PageList<User> userList = new PageList<>();
    /**
     * Read once when the fragment is constructed; the same id is used for every list request this
     * instance sends.
     */
    private long currentUserId = MyApplication.getCurrentUserId();
    private CollectAdapter adapter;
    /**
     * Set by the delete option and read back when reply 114 arrives.
     */
    private User selectedUser;
    /**
     * Blocks a second next-page request while one is in flight; it is cleared on both the reply
     * and the failure of request 101.
     */
    private boolean loading;

    /**
     * Set only after the balance check passes; requestCall and reply 331 both read it.
     */
    private User callUser;

    public CollectFragment() {
    }

    /**
     * 工厂方法获取fragment实例对象
     *
     * @param sectionNumber 未使用
     * @return fragment实例化对象
     */
    public static CollectFragment newInstance(int sectionNumber) {
        // sectionNumber is ignored; every call returns a new fragment with no arguments.
        return new CollectFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating, binding and the first load happen only once; later calls reuse the cached
        // view and data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.yh_base_collect_frag, container, false);
            initViews();
            loadList();
        }

        // A cached rootView may still be attached to the old container. Detaching it first avoids
        // the IllegalStateException that ViewGroup throws when a child that already has a parent
        // is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();

        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws rows so that the preview and call-button visibility, which are fetched inside
        // getView, are current again after returning.
        adapter.notifyDataSetChanged();
    }

    private void loadList() {
        // The spinner started here is stopped in both onResponse and onRequestFailed for code 100.
        swipeRefreshLayout.setRefreshing(true);
        ApiRequestBuilder.buildGoodsRequest(currentUserId,
                StringLookup.get(""), (Goods) null)
                .execute(this, 100);
    }

    @Override
    public void onResponse(ApiResponse response, int requestType) {
        JSONObject result = response.getJson();

        switch (requestType) {
            case 100:
                swipeRefreshLayout.stopRefreshing();
                // In each branch a status of 0 means success; any other value toasts the server's
                // message and leaves the list unchanged.
                if (result.optInt(StringLookup.get("")) == 0) {
                    PageList<User> tempUserList = ResponseParser.parseUserPage2(response.getJson());
                    // Resetting drops stale rows, so a pull-to-refresh restarts paging from this
                    // page.
                    userList.reset(tempUserList);
                    // adapter.getCount reads userList, so this check already sees the freshly
                    // reset list.
                    if (adapter.getCount() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(result.optString(StringLookup.get("")));
                }
                break;
            case 101:
                // Cleared before the status check, so a failed page can be retried by scrolling to
                // the end again.
                loading = false;
                if (result.optInt(StringLookup.get("")) == 0) {
                    PageList<User> tempUserList = ResponseParser.parseUserPage2(response.getJson());
                    // The appended page also updates the hasMore and next-index state that
                    // onScrollStateChanged reads.
                    userList.append(tempUserList);

                    adapter.notifyDataSetChanged();
                } else {
                    showToast(result.optString(StringLookup.get("")));
                }
                break;
            case 114:
                dismissLoading();
                if (result.optInt(StringLookup.get("")) == 0) {
                    // Removes the row captured when the delete option was chosen.
                    userList.remove(selectedUser);

                    adapter.notifyDataSetChanged();
                } else {
                    showToast(response.getJson().optString(StringLookup.get("")));
                }
                break;
            case 331:
                dismissLoading();
                JSONObject data = response.getJson();
                if (data.optInt(StringLookup.get("")) == 0) {
                    // The outer field confirms the request succeeded; this second field decides
                    // whether the call goes ahead or is reported as failed.
                    if (data.optInt(StringLookup.get("")) == 1) {
                        EventReporter.trackCallStarted();
                        Agora result1 = ResponseParser.parseAgora(response.getJson());

                        // If the reply's callee and caller ids are equal, no call screen opens.
                        // The early return here also skips the super.onResponse call at the end.
                        if (TextUtils.equals(result1.getCalleeId(), result1.getCallerId())) {
                            showToast(StringLookup.get(""));
                            return;
                        }

                        // callUser is marked with status 1 before it is passed, together with the
                        // parsed Agora data, to the call screen, which is opened with request code
                        // 1002.
                        callUser.setStatus(1);
                        openActivityWithThreeExtras(ChatSingleCallActivity.class, StringLookup.get(""), callUser, StringLookup.get(""), result1, StringLookup.get(""), false, StringLookup.get(""), 1002);
                    } else {
                        EventReporter.trackCallFailed();
                        String errMsg = data.optString(StringLookup.get(""));
                        showToast(TextUtils.isEmpty(errMsg) ? StringLookup.get("") : errMsg);
                    }

                    // Only applied when the key is present and not JSON null; otherwise optDouble
                    // would give NaN.
                    if (!data.isNull(StringLookup.get(""))) {
                        MyApplication.setLocation(null, data.optDouble(StringLookup.get("")));
                    }
                } else {
                    showToast(StringLookup.get(""));
                    // A non-zero outer status shows a toast and then sends a follow-up request
                    // tagged 110, stamped with the current time.
                    ApiRequestBuilder.buildPurchaseRequest(2, 4, System.currentTimeMillis(),
                            0, 0).executeTagged(self(), 110, StringLookup.get(""));
                }
                break;
        }

        super.onResponse(response, requestType);
    }

    @Override
    public void onRequestFailed(int requestType) {
        // Stopping the spinner and clearing loading lets both refresh and paging be tried again
        // after a failure.
        super.onRequestFailed(requestType);

        switch (requestType) {
            case 100:
                swipeRefreshLayout.stopRefreshing();
                break;
            case 101:
                loading = false;
                break;
        }
    }

    private void initViews() {
        // These views must exist before loadList runs, because it calls
        // swipeRefreshLayout.setRefreshing.
        swipeRefreshLayout = (ISwipeRefreshLayout) rootView.findViewById(R.id.collect_swipe_list);
        listView = (ListView) rootView.findViewById(R.id.collect_list);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.collect_list_empty_layout);
        adapter = new CollectAdapter();
        listView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    protected void loadData() {
        // Only redraws rows; the actual fetching is done by loadList.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh resends the same first-page request, code 100.
        loadList();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging is checked only when scrolling stops. With 20 rows, getCount is 20, so a last
        // visible position of 19 triggers the next page.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                // hasMore stops requests past the last page, and loading stops duplicate requests
                // for the same page.
                if (userList.hasMore() && !loading) {
                    loading = true;
                    ApiRequestBuilder.buildGoodsRequest(currentUserId,
                            "" + userList.getNextPageIndex(), (Goods) null)
                            .execute(this, 101);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    class CollectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Count and items come straight from userList, so the adapter never holds data of its
            // own.
            return userList.getList().size();
        }

        @Override
        public Object getItem(int i) {
            return userList.getList().get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the row position, so it shifts for later rows after a delete.
            return i;
        }

        @Override
        public View getView(final int i, View itemView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // New rows inflate and look up their child views once; recycled rows reuse the holder
            // kept in the view's tag.
            if (itemView == null) {
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.yh_collect_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.avatar = (SimpleDraweeView) itemView.findViewById(R.id.collect_item_head);
                viewHolder.nameText = (TextView) itemView.findViewById(R.id.collect_item_name);
                viewHolder.messageText = (TextView) itemView.findViewById(R.id.collect_item_message);
                viewHolder.callButton = (ImageView) itemView.findViewById(R.id.collect_item_call);
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) itemView.getTag();
            }

            final User item = (User) getItem(i);
            viewHolder.avatar.setImageURI(AppUtils2.normalizeUrl(item.getVersion()));
            viewHolder.nameText.setText(item.getChannel());
            final ViewHolder holder = viewHolder;
            // The latest-message preview is fetched asynchronously on each bind, keyed by
            // getRegisterTime as the target id, or an empty string when that is null. The callback
            // writes into the holder captured at bind time.
            RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, item.getRegisterTime() != null ? item.getRegisterTime().toString() : "", new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    showLatestMessage((Conversation) o);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    holder.messageText.setText("");
                }

                public void showLatestMessage(Conversation conversation) {
                    if (conversation != null) {
                        MessageContent content = conversation.getLatestMessage();

                        // Text messages show their content, and image, voice and rich messages
                        // show a fixed label. Any other type, or no conversation at all, clears
                        // the text so a recycled row does not keep the previous preview.
                        if (content instanceof TextMessage) {
                            TextMessage temp = (TextMessage) content;
                            holder.messageText.setText(temp.getContent());
                        } else if (content instanceof ImageMessage) {
                            holder.messageText.setText(StringLookup.get(""));
                        } else if (content instanceof VoiceMessage) {
                            holder.messageText.setText(StringLookup.get(""));
                        } else if (content instanceof RichContentMessage) {
                            holder.messageText.setText(StringLookup.get(""));
                        } else {
                            holder.messageText.setText("");
                        }
                    } else {
                        holder.messageText.setText("");
                    }

                }
            });

            // Hidden while the call engine is not ready; the click handler checks again because
            // the state can change after binding.
            viewHolder.callButton.setVisibility(CallHelper.isEngineReady() ? View.VISIBLE : View.GONE);
            viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order: paid user, then engine ready, then credit against the
                    // call price. For example, a credit of 50 against a price of 60 shows dialog
                    // type 2; only a passing check stores callUser.
                    if (MyApplication.isPaidUser()) {
                        // 判断视频语音聊天是否初始化完成
                        if (CallHelper.isEngineReady()) {
                            // 仅仅判断要语音聊天所需余额是否充足，不并予以扣费
                            if (MyApplication.currentUser.getCredit() >= MyApplication.userConfig.getCallPrice()) {
                                callUser = item;
                                showPayDialog(1, 1);
                            } else {
                                EventReporter.trackInsufficientBalance();
                                showPayDialog(2, 1);
                            }
                        } else {
                            showToast(StringLookup.get(""));
                        }
                    } else {
                        showToast(StringLookup.get(""));
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the private conversation through an implicit intent whose URI carries
                    // the package name, the conversation type in lower case, and query parameters
                    // for the target id and display name.
                    startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(
                            StringLookup.get("") + MyApplication.getApp().getPackageName())
                            .buildUpon()
                            .appendPath(StringLookup.get(""))
                            .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                            .appendQueryParameter(StringLookup.get(""), "" + item.getRegisterTime())
                            .appendQueryParameter(StringLookup.get(""), item.getChannel()).build()));
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Shows a one-option dialog; since the clicked index is ignored, any option
                    // starts the delete. Returning true consumes the long press, so the normal
                    // click does not fire as well.
                    OptionsPopupDialog.newInstance(getActivity(), new String[]{StringLookup.get("")})
                            .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                                @Override
                                public void onOptionsItemClicked(int i) {
                                    selectedUser = item;
                                    showLoading(StringLookup.get(""));
                                    ApiRequestBuilder.buildDeleteRequest(selectedUser.getRegisterTime())
                                            .execute(self(), 114, StringLookup.get(""));
                                }
                            }).show();

                    return true;
                }
            });

            return itemView;
        }

        class ViewHolder {
            private SimpleDraweeView avatar;
            private TextView nameText;
            private TextView messageText;
            private ImageView callButton;
        }
    }

    private void showPayDialog(final int type, final int callType) {
        // Type 1 confirms a call and type 2 leads to recharging; callType is passed on to
        // requestCall unchanged.
        final FcoinPromptDialog dialog = new FcoinPromptDialog(getActivity(), type);
        dialog.setListener(new FcoinPromptDialog.PromptListener() {

            @Override
            public void onExit() {
                dialog.dismiss();
            }

            @Override
            public void onStay() {
                // For type 2, stay opens the recharge screen with extra 1. For type 1, it sends
                // the call request with isCallOthers set to 0. The dialog is dismissed whichever
                // branch runs.
                switch (type) {
                    case 2:
                        openActivityWithExtraNoFlags(RechargeVoiceActivity.class, StringLookup.get(""), 1);
                        dialog.dismiss();
                        break;
                    case 1:
                        requestCall(callType, 0);
                        dialog.dismiss();
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 发起呼叫请求
     */
    private void requestCall(int callType, int isCallOthers) {
        // 再次判断音频服务是否准备完成，才能发起Request
        if (CallHelper.isSignalingConnected()) {
            // If signaling is not connected, nothing happens and no message is shown. Otherwise
            // the request goes out tagged 331 for callUser's getRegisterTime, and its reply is
            // handled in onResponse.
            showLoading(StringLookup.get(""));
            ApiRequestBuilder.buildRankingRequest(callUser.getRegisterTime(), callType, isCallOthers)
                    .executeTagged(self(), 331, StringLookup.get(""));
        }
    }
}
