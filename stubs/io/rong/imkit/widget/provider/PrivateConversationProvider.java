package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Message;

/**
 * Stand-in for RongCloud IM kit's PrivateConversationProvider (not the real library): draws a private
 * conversation as title, time, latest message and read mark, its views built in code.
 */
@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    protected class ViewHolder {
        public TextView title;
        public TextView time;
        public TextView content;
        public ImageView notificationBlockImage;
        public ImageView readStatus;

        protected ViewHolder() {
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        ViewHolder holder = new ViewHolder();
        holder.title = new TextView(context);
        holder.time = new TextView(context);
        holder.content = new TextView(context);
        holder.content.setSingleLine(true);
        holder.readStatus = new ImageView(context);
        holder.readStatus.setImageResource(android.R.drawable.checkbox_on_background);
        top.addView(holder.title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(holder.time);
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.addView(holder.readStatus);
        bottom.addView(holder.content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(top);
        row.addView(bottom);
        row.setTag(holder);
        return row;
    }

    @Override
    public void bindView(View view, int position, UIConversation data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder.title != null) {
            holder.title.setText(data.getUIConversationTitle());
        }
        if (holder.time != null) {
            holder.time.setText(data.getUIConversationTime() > 0 ? DateUtils.getRelativeTimeSpanString(view.getContext(), data.getUIConversationTime()) : "");
        }
        if (holder.content != null) {
            holder.content.setText(data.getConversationContent());
        }
        // newView never creates notificationBlockImage, so this branch is skipped and no muted
        // mark ever shows, whereas the kit shows that mark for a conversation whose notifications
        // are blocked.
        if (holder.notificationBlockImage != null) {
            holder.notificationBlockImage.setVisibility(View.GONE);
        }
        if (holder.readStatus != null) {
            boolean readBySender = data.getSentStatus() == Message.SentStatus.READ
                    && data.getConversationSenderId() != null
                    && data.getConversationSenderId().equals(RongIM.getInstance().getCurrentUserId());
            holder.readStatus.setVisibility(readBySender ? View.VISIBLE : View.GONE);
        }
    }
}
