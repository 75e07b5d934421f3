package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for RongCloud IM kit's IContainerItemProvider (not the real library): makes and fills the
 * view of one row of a chat or conversation list.
 */
public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    void bindView(View view, int position, T data);

    /** Draws the messages of one content type, named by the provider's @ProviderTag. */
    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

        @SuppressWarnings("unchecked")
        @Override
        public final void bindView(View view, int position, UIMessage data) {
            bindView(view, position, (K) data.getContent(), data);
        }

        public abstract void bindView(View view, int position, K content, UIMessage message);

        /** The one-line text a conversation row shows for its latest message. */
        public abstract Spannable getContentSummary(K data);

        public abstract void onItemClick(View view, int position, K content, UIMessage message);
    }

    /** Draws the conversations of one type, named by the provider's @ConversationProviderTag. */
    interface ConversationProvider<T extends UIConversation> extends IContainerItemProvider<T> {
    }
}
