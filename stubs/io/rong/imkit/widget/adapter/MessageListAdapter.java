/*
 * Each row holds only the provider's content view, placed left, right or centered, with no
 * portrait, name or send-status views, whereas the kit's adapter builds each row around the
 * sender's portrait and name.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RongCloud IM kit's MessageListAdapter (not the real library): the rows of a chat. Each
 * row holds the view of the provider registered for the message's content type, sent messages on the
 * right, received on the left, notices in the middle.
 */
public class MessageListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UIMessage> messages = new ArrayList<UIMessage>();

    /** What a row holds: the provider that made its content view. */
    private static class RowHolder {
        IContainerItemProvider.MessageProvider<MessageContent> provider;
        View contentView;
    }

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void add(Object message) {
        messages.add((UIMessage) message);
    }

    public void clear() {
        messages.clear();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UIMessage data = getItem(position);
        IContainerItemProvider.MessageProvider<MessageContent> provider = providerOf(data);
        View row = convertView;
        if (row == null || ((RowHolder) row.getTag()).provider != provider) {
            row = newView(provider, parent);
        }
        bindView(row, position, data);
        return row;
    }

    private IContainerItemProvider.MessageProvider<MessageContent> providerOf(UIMessage data) {
        return RongContext.getInstance().getMessageTemplate(data.getContent() != null
                ? data.getContent().getClass() : MessageContent.class);
    }

    private View newView(IContainerItemProvider.MessageProvider<MessageContent> provider, ViewGroup parent) {
        FrameLayout row = new FrameLayout(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        RowHolder holder = new RowHolder();
        holder.provider = provider;
        holder.contentView = provider.newView(context, row);
        row.addView(holder.contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setTag(holder);
        return row;
    }

    protected void bindView(View v, final int position, final UIMessage data) {
        final RowHolder holder = (RowHolder) v.getTag();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.contentView.getLayoutParams();
        // Only InformationNotificationMessage is centered here, whereas the kit decides centering
        // from the provider's ProviderTag.
        if (data.getContent() instanceof InformationNotificationMessage) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            params.gravity = data.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START;
        }
        holder.contentView.setLayoutParams(params);
        holder.provider.bindView(holder.contentView, position, data);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.provider.onItemClick(view, position, data.getContent(), data);
            }
        });
    }
}
