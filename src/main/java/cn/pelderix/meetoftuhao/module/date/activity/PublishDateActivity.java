/*
 * Shows, inside a DateAppointmentFragment, the appointment list of the user whose id is read from
 * Prefs, and lets the viewer apply to an entry. When that id matches the current user, the gallery
 * button is shown and the adapter and fragment get a key string built with the id; otherwise they
 * get null. The adapter is given the Handler, and message 36 carries a list position.
 * handleMessageStatus then uses the receiver, favorite count and level to decide whether to call
 * applyAppointment. That method sends request 444, and a successful reply in onResponse updates
 * counters, chat state and the entry's level.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.date.fragment.DateAppointmentFragment;
import cn.pelderix.meetoftuhao.module.date.adapter.PushListDateAdapter;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.EventReporter;
import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.util.Prefs;

import org.json.JSONObject;

public class PublishDateActivity extends BaseActivity {

    private LinearLayout backLayout, topLayout, galleryLayout;
    private FragmentTransaction fragmentTransaction;
    private DateAppointmentFragment dateFragment;
    private long userId;
    /**
     * Time of the last accepted tap on the top layout, used to ignore taps within 500 ms of it.
     */
    long lastClickTime;
    private PushListDateAdapter pushAdapter;
    /**
     * On the user's own page this is replaced by the adapter's page list, so the Handler indexes
     * the list the adapter shows.
     */
    private PageList<AppointmentMessage> messageList;
    /**
     * Set by message 36 before any apply request; onResponse for task 444 reads it.
     */
    private AppointmentMessage selectedMessage;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 36:
                    // msg.obj must be an Integer that is a valid position in messageList.
                    int position = ((Integer) msg.obj).intValue();
                    selectedMessage = (AppointmentMessage) messageList.get(position);
                    handleMessageStatus(selectedMessage);
                    break;

                default:
                    break;
            }
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 返回
                case R.id.date_publishdate_back_ly:
                    finish();
                    break;

                // 跳转到创建约会列表
                case R.id.date_publishdate_gl_ly:
                    // The type is set to 0 on the shared config before CreateDateListActivity
                    // starts.
                    MyApplication.appConfig.setType(0);
                    Intent intent = new Intent(PublishDateActivity.this.getActivityContext(), CreateDateListActivity.class);
                    startActivity(intent);
                    break;

                // 返回列表顶部
                case R.id.date_publishdate_top_ly:
                    // Example: taps at 1000 and 1300 ms differ by 300, which is at most 500, so
                    // the second is dropped. lastClickTime stays 1000, so a tap at 1600 (600
                    // apart) is accepted. Math.abs also covers a clock that moved backwards.
                    long curTime = System.currentTimeMillis();
                    if (Math.abs(curTime - lastClickTime) <= 500) {
                        break;
                    }
                    lastClickTime = curTime;

                    // Guards against the fragment's adapter or list not existing yet.
                    if (dateFragment != null && dateFragment.adapter != null && dateFragment.listView != null) {
                        // Already at the top, the tap refreshes the list; otherwise a running
                        // fling is stopped before jumping to position 0.
                        if (dateFragment.listView.getFirstVisiblePosition() == 0) {
                            dateFragment.listView.refresh();
                        } else {
                            AppUtils2.stopListFling(dateFragment.listView);
                            dateFragment.listView.setSelection(0);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_date_publishdate);

        // Read before initViews, which compares it with the current user's id.
        userId = Prefs.readLong(StringLookup.a(""));

        initViews();

        // Created before the adapters, which receive it.
        messageList = new PageList<>();

        // 加载fragment
        if (MyApplication.currentUser.getUserId().longValue() == userId) {
            // 用户为自己，则获取个人的约会信息
            pushAdapter = new PushListDateAdapter(getActivityContext(), messageList, StringLookup.a("") + userId, handler);
            dateFragment = new DateAppointmentFragment(pushAdapter, StringLookup.a("") + userId, Long.valueOf(userId), true);
            // From here the Handler reads positions from the adapter's own page list.
            messageList = pushAdapter.getPageList();
        } else {
            pushAdapter = new PushListDateAdapter(getActivityContext(), messageList, null, handler);
            dateFragment = new DateAppointmentFragment(pushAdapter, null, Long.valueOf(userId), true);
        }

        // Replaces whatever is in the container with the new fragment.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.date_publishdate_cont_rl, dateFragment);
        fragmentTransaction.commit();
    }

    void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.date_publishdate_back_ly);
        topLayout = (LinearLayout) findViewById(R.id.date_publishdate_top_ly);
        galleryLayout = (LinearLayout) findViewById(R.id.date_publishdate_gl_ly);

        backLayout.setOnClickListener(clickListener);
        topLayout.setOnClickListener(clickListener);
        // The gallery entry is shown and clickable only on the user's own page.
        if (MyApplication.currentUser.getUserId().longValue() == userId) {
            galleryLayout.setVisibility(View.VISIBLE); // 仅在自己的页面显示
            galleryLayout.setOnClickListener(clickListener);

        }
    }

    /**
     * 当主页点击消息后的处理函数
     */
    private void handleMessageStatus(AppointmentMessage message) {
        // Receiver is the current user: a toast only. Otherwise favorite count 0 with level 0
        // applies, while count 0 with level 1 or counts 1 to 6 show toasts. Any other count does
        // nothing.
        int favoriteCount = message.getFavoriteCount();
        if (message.getReceiver().getUserId().longValue() == MyApplication.getCurrentUserId().longValue()) {
            // 自己发布的约会
            showToast(StringLookup.a(""));
        } else {
            switch (favoriteCount) {
                case 0:
                    if (message.getLevel().intValue() == 0) {
                        applyAppointment(message);
                    } else if (message.getLevel().intValue() == 1) {
                        showToast(StringLookup.a(""));
                    }
                    break;

                case 1:
                    showToast(StringLookup.a(""));
                    break;

                case 2:
                    showToast(StringLookup.a(""));
                    break;

                case 3:
                    showToast(StringLookup.a(""));
                    break;

                case 4:
                case 5:
                case 6:
                    showToast(StringLookup.a(""));
                    break;
            }
        }
    }

    protected void applyAppointment(AppointmentMessage message) {

        Double rating = message.getRating();
        // Rating 0.5 has intValue 0, so like a null rating it lets a non-VIP through; rating 1.0
        // sends a non-VIP to VipActivity.
        if ((!MyApplication.isVip()) && (rating != null && rating.intValue() != 0)) {
            // 非会员且该约会需付费时跳转到会员页
            jumpTo(VipActivity.class);
            return;
        }

        showLoading(StringLookup.a(""));
        // Task id 444 is what onResponse matches to handle the reply.
        ApiRequestBuilder.buildSearchRequest(message.getUserId(), null, null, null, 0L, 0).send(getActivityContext(), 444,
                StringLookup.a(""));
    }

    @Override
    public void onResponse(ApiResponse response, int taskId) {
        // The base class handles the response first.
        super.onResponse(response, taskId);

        JSONObject object = response.getJson();
        switch (taskId) {
            case 444:
                hideLoading();
                // Status 0 counts as success; optInt also yields 0 when the field is absent.
                if (object.optInt(StringLookup.a("")) == 0) {

                    //更新邀约次数
                    if (!MyApplication.isVip()) {
                        // Only non-VIP users have their apply count raised by one.
                        MyApplication.userConfig.setApplyCount(MyApplication.userConfig.getApplyCount() + 1);
                        Log.e(StringLookup.a(""), StringLookup.a("") + MyApplication.userConfig.getApplyCount());
                    }


                    // 约会消息标志位的状态
                    ChatMessageHelper.saveStateFlags("" + selectedMessage.getReceiver().getUserId().longValue(), null, Boolean.valueOf(true), Boolean.valueOf(false), "" + selectedMessage.getUserId().longValue());

                    // 向自己的约会目标对象发送约会信息
                    String conversationId = StringLookup.a("");
                    // Long.parseLong throws NumberFormatException if the returned id field is not
                    // a number.
                    String contentDetail = JsonBuilder.buildDateMessage(StringLookup.a(""), selectedMessage.getUserId().longValue(), Long.parseLong(object.optString(StringLookup.a(""))),
                            MyApplication.currentUser.getUserId().longValue(), StringLookup.a(""));
                    // The message goes to the receiver's id; the counter for that user is then set
                    // to 1 and the conversation marked opened.
                    ChatMessageHelper.sendMessage(conversationId, "" + selectedMessage.getReceiver().getUserId().longValue(), contentDetail, null, 0);
                    ChatMessageHelper.initCounter("" + selectedMessage.getReceiver().getUserId().longValue(), Integer.valueOf(1));
                    ChatMessageHelper.onConversationOpened("" + selectedMessage.getReceiver().getUserId().longValue());

                    EventReporter.onDateApplied();

                    // 修改level
                    selectedMessage.setLevel(Integer.valueOf(1));
                    // After the level becomes 1, tapping the entry again hits the level-1 toast
                    // branch instead of applying again; the list redraws to show it.
                    pushAdapter.notifyDataSetChanged();
                    showToast(StringLookup.a(""));
                } else {
                    // On failure, the reply's own message text is shown as the toast.
                    String msg = object.optString(StringLookup.a(""));
                    showToast(msg);
                }
                break;
        }
    }
}
