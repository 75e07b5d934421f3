/*
 * Shows a new-message reminder as a centered white card on a dimmed full-screen backdrop, built
 * entirely in code. onCreate reads the intent extras, resolves a display name from the user info
 * cache and then builds the card. Tapping the backdrop or Close finishes the activity. Reply
 * dismisses the keyguard, opens the private chat with the sender and then finishes.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 新消息提醒页：锁屏或不在聊天时弹出发送者和消息内容，可关闭或进入与其的私聊
 * （extra 依次为发送者 id、消息文字、是否锁屏，由 CommandMessageHandler.openRecallActivity 打开）
 */
public class RecallActivity extends BaseActivity {

    private String senderId;
    /**
     * The cached user name, or the sender id when the cache has no entry; it is also passed as the
     * chat title on reply.
     */
    private String senderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        senderId = getIntent().getStringExtra(StringLookup.get(""));
        String content = getIntent().getStringExtra(StringLookup.get(""));
        if (getIntent().getBooleanExtra(StringLookup.get(""), false)) {
            // Only when the flag is set: the card may appear over the lock screen and the display
            // turns on, but the keyguard stays until Reply is tapped.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        UserInfo info = MyApplication.userInfoCache.get(senderId);
        senderName = info != null ? info.getName() : senderId;

        int pad = AppUtils2.dpToPx(this, 16);
        FrameLayout root = new FrameLayout(this);
        // Semi-transparent black that dims whatever is behind; a tap here finishes the page.
        root.setBackgroundColor(0x99000000);
        root.setOnClickListener(finishListener);

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The corner radius is half the padding, which is 8dp.
        background.setCornerRadius(pad / 2);
        card.setBackgroundDrawable(background);
        // Clickable so that taps on the card are consumed here and never reach the backdrop's
        // finish listener.
        card.setClickable(true);

        TextView nameText = new TextView(this);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        nameText.setTextColor(0xff333333);
        nameText.setText(senderName);
        card.addView(nameText);

        TextView contentText = new TextView(this);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentText.setTextColor(0xff666666);
        contentText.setPadding(0, pad / 2, 0, pad);
        contentText.setText(content);
        card.addView(contentText);

        LinearLayout buttons = new LinearLayout(this);
        // Keeps Close and then Reply at the trailing edge of the row.
        buttons.setGravity(Gravity.END);
        TextView closeText = new TextView(this);
        closeText.setText(R.string.words_close);
        closeText.setPadding(pad, pad / 2, pad, pad / 2);
        closeText.setOnClickListener(finishListener);
        buttons.addView(closeText);
        TextView replyText = new TextView(this);
        replyText.setText(R.string.recall_reply);
        replyText.setTextColor(0xffff5a78);
        replyText.setPadding(pad, pad / 2, pad, pad / 2);
        replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added only on reply so the chat can open past the lock screen; simply closing
                // leaves the keyguard in place.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                RongIM.getInstance().startPrivateChat(RecallActivity.this, senderId, senderName);
                // Finished right after the chat starts, so the reminder does not sit behind it.
                finish();
            }
        });
        buttons.addView(replyText);
        card.addView(buttons);

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // 32dp on each side: the card is full width minus these margins and only as tall as its
        // content.
        cardParams.leftMargin = cardParams.rightMargin = pad * 2;
        root.addView(card, cardParams);
        setContentView(root);
    }
}
