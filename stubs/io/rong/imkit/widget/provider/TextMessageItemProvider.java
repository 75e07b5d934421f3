package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Stand-in for RongCloud IM kit's TextMessageItemProvider (not the real library): draws a text message
 * as a TextView in a bubble.
 */
@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView view = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setMaxWidth((int) (240 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    @Override
    public void bindView(View view, int position, TextMessage content, UIMessage message) {
        TextView textView = (TextView) view;
        // The bubble is looked up by name and left off when the drawable is missing (id 0),
        // whereas the kit's provider always sets its own bubble drawables.
        int bubble = RongContext.getInstance().getResourceId(message.getMessageDirection() == Message.MessageDirection.SEND
                ? "rc_ic_bubble_right" : "rc_ic_bubble_left", "drawable");
        if (bubble != 0) {
            textView.setBackgroundResource(bubble);
        }
        textView.setText(message.getTextMessageContent());
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return data != null && data.getContent() != null ? new SpannableString(AndroidEmoji.ensure(data.getContent())) : null;
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }
}
