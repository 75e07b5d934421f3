/*
 * Renders a custom options message in the Rong IM chat list as a bubble with three tappable text
 * options, and reacts to taps on them. The chat kit calls newView once to inflate the layout and
 * cache its views in a ViewHolder tag, then calls bindView for each item, which fills the texts
 * and attaches click listeners. The bind step also stores the conversation target in a field that
 * onClick later reads, so a tap acts on the most recently bound item's target.
 */
package cn.pelderix.meetoftuhao.module.message.options;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.message.message.OptionsMessage;

import frame.listener.ThrottledClickListener;

import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The annotation ties this provider to OptionsMessage content, so the kit routes that message type
 * here.
 */
@ProviderTag(messageContent = OptionsMessage.class)
public class OptionsMessageProvider extends IContainerItemProvider.MessageProvider<OptionsMessage> implements View.OnClickListener {

    /**
     * Holds the views looked up once in newView so each bind avoids repeated findViewById calls.
     */
    class ViewHolder {
        private LinearLayout backView;
        private TextView option1View;
        private TextView option2View;
        private TextView option3View;
    }

    /**
     * Written on every bind and read by onClick; one provider instance serves all items, so this
     * holds the last bound item's target.
     */
    private String targetId;

    @Override
    public void bindView(View view, int i, OptionsMessage content, UIMessage message) {
        bindMessage(view, i, content, message);
    }

    @Override
    public Spannable getContentSummary(OptionsMessage content) {
        return buildSummary(content);
    }

    @Override
    public void onItemClick(View view, int position, OptionsMessage content, UIMessage message) {
        onOptionsClick(view, position, content, message);
    }


    /**
     * 给 message item 填充内容.
     *
     * @param view    最外层布局.
     * @param message 待显示的内容.
     */
    public void bindMessage(View view, int position, OptionsMessage message, UIMessage uiMessage) {
        targetId = uiMessage.getTargetId();
        // The cast depends on newView having set a ViewHolder as the tag on this same view.
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // Sent messages get the right-hand bubble and received ones the left-hand bubble.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            viewHolder.backView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            viewHolder.backView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }

        // The options list must hold at least three entries; with fewer, get throws
        // IndexOutOfBoundsException.
        viewHolder.option1View.setText(message.getOptions().get(0));
        viewHolder.option2View.setText(message.getOptions().get(1));
        viewHolder.option3View.setText(message.getOptions().get(2));

        // Each option wraps this provider in a ThrottledClickListener, so taps end up in onClick,
        // which tells the options apart by view id.
        viewHolder.option1View.setOnClickListener(new ThrottledClickListener(this));
        viewHolder.option2View.setOnClickListener(new ThrottledClickListener(this));
        viewHolder.option3View.setOnClickListener(new ThrottledClickListener(this));
    }

    /**
     * 设置消息体的显示内容
     *
     * @param data 消息体
     */
    public Spannable buildSummary(OptionsMessage data) {
        return new SpannableString(StringLookup.lookup(""));
    }

    /**
     * 消息点击事件
     *
     * @param content  消息的具体信息
     * @param message  消息
     */
    public void onOptionsClick(View view, int position, OptionsMessage content, UIMessage message) {
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated without a parent; the list item container attaches the view later.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_options_message, null);
        ViewHolder holder = new ViewHolder();
        holder.backView = (LinearLayout) view.findViewById(R.id.back);
        holder.option1View = (TextView) view.findViewById(R.id.text1);
        holder.option2View = (TextView) view.findViewById(R.id.text2);
        holder.option3View = (TextView) view.findViewById(R.id.text3);
        // The tag is what bindMessage reads back to reach the cached views.
        view.setTag(holder);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The three cases share one pattern: read a stored flag that counts as true when absent,
        // act once, then save false.
        switch (v.getId()) {
            case R.id.text1:
                // Only while this flag reads true is a text message inserted; saving false
                // afterwards stops a repeat insert for as long as it stays false.
                if (Prefs.readBooleanOr(StringLookup.lookup(""), true)) {
                    TextMessage textMessage = new TextMessage(StringLookup.lookup(""));
                    // The message is inserted locally into the private conversation, using
                    // targetId as both the target and the sender id.
                    RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, textMessage);
                    Prefs.saveBoolean(StringLookup.lookup(""), false);
                }
                break;
            case R.id.text2:
                // Same one-time insert as the first option, with its own looked-up strings.
                if (Prefs.readBooleanOr(StringLookup.lookup(""), true)) {
                    TextMessage textMessage = new TextMessage(StringLookup.lookup(""));
                    RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, textMessage);
                    Prefs.saveBoolean(StringLookup.lookup(""), false);
                }
                break;
            case R.id.text3:
                // Same one-time insert again for the third option.
                if (Prefs.readBooleanOr(StringLookup.lookup(""), true)) {
                    TextMessage textMessage = new TextMessage(StringLookup.lookup(""));
                    RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, textMessage);
                    Prefs.saveBoolean(StringLookup.lookup(""), false);
                }
                break;
            // Clicks on any other view id are ignored.
            default:
                break;
        }
    }

}
