/*
 * Renders a private conversation row in the conversation list. newView inflates the base row
 * layout and sets a holder as the view's tag. Besides the superclass fields, the holder has an
 * unread-count badge. bindView relies on that tag. It may first mark the current user's last sent
 * message as read once it is more than 30 seconds old, then lets the superclass fill the row, then
 * hides the read-status icon and sets the badge.
 */
package cn.pelderix.meetoftuhao.module.message.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

@ConversationProviderTag(
        conversationType = "private",
        portraitPosition = 1
)
public class PrivateConversationItemProvider extends PrivateConversationProvider {

    @Override
    public View newView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_base_conversation, null);
        // bindView casts the tag to this holder type, so rows must be created by this newView.
        PrivateConversationItemProvider.ConversationViewHolder holder = new PrivateConversationItemProvider.ConversationViewHolder();
        holder.title = (TextView)view.findViewById(R.id.rc_conversation_title);
        holder.time = (TextView)view.findViewById(R.id.rc_conversation_time);
        holder.content = (TextView)view.findViewById(R.id.rc_conversation_content);
        holder.notificationBlockImage = (ImageView)view.findViewById(R.id.rc_conversation_msg_block);
        holder.readStatus = (ImageView)view.findViewById(R.id.rc_conversation_status);
        holder.unreadCount = (TextView)view.findViewById(R.id.rc_unread_message);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View v, int position, UIConversation data) {
        boolean ifFailedShowRead = RongContext.getInstance().getResources().getBoolean(R.bool.rc_read_receipt);
        long currentTime = System.currentTimeMillis();
        // The same 30-second rule as for text messages, measured from the conversation's time.
        boolean canShowDelay = currentTime - data.getUIConversationTime() > 30000L;
        // The promotion applies only to private conversations whose last message came from the
        // current user and is still SENT.
        if (ifFailedShowRead && data.getSentStatus() == Message.SentStatus.SENT && data.getConversationType().getName().equals(Conversation.ConversationType.PRIVATE.getName()) && data.getConversationSenderId().equals(RongIM.getInstance().getCurrentUserId()) && canShowDelay) {
            data.setSentStatus(Message.SentStatus.READ);
        }
        super.bindView(v, position, data);

        PrivateConversationItemProvider.ConversationViewHolder holder = (PrivateConversationItemProvider.ConversationViewHolder) v.getTag();
        // The read-status icon is hidden after the superclass bind, whatever it set.
        holder.readStatus.setVisibility(View.GONE);
        if (data.getUnReadMessageCount() > 0) {
            holder.unreadCount.setVisibility(View.VISIBLE);
            // Only REMIND_WITH_COUNTING shows the badge. Other remind types hide it even when
            // messages are unread.
            if (data.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {
                // 99 unread shows "99", while 120 shows a fixed looked-up text instead of the
                // number.
                if (data.getUnReadMessageCount() > 99) {
                    holder.unreadCount.setText(StringLookup.resolve(""));
                } else {
                    holder.unreadCount.setText(Integer.toString(data.getUnReadMessageCount()));
                }
                holder.unreadCount.setVisibility(View.VISIBLE);
            } else {
                holder.unreadCount.setVisibility(View.GONE);
            }
        } else {
            holder.unreadCount.setVisibility(View.GONE);
        }
    }

    /**
     * Extends the library holder with the badge view used in bindView.
     */
    protected class ConversationViewHolder extends PrivateConversationProvider.ViewHolder {
        public TextView unreadCount;

        protected ConversationViewHolder() {
            super();
        }
    }
}
