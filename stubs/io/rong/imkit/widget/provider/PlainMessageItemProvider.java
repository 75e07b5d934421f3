/*
 * The IM kit has no such class and gives images, rich content and voice their own providers; here
 * a click does nothing, whereas the kit's voice provider plays the recording and its image
 * provider opens the picture.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.VoiceMessage;

/**
 * Part of the RongCloud IM kit stand-in (not the real library): draws the contents that have no
 * registered provider, a picture as an image and the others as their text.
 */
public class PlainMessageItemProvider extends IContainerItemProvider.MessageProvider<MessageContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding((int) (8 * density), (int) (8 * density), (int) (8 * density), (int) (8 * density));
        layout.addView(new AsyncImageView(context), new LinearLayout.LayoutParams((int) (120 * density),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(new TextView(context));
        return layout;
    }

    @Override
    public void bindView(View view, int position, MessageContent content, UIMessage message) {
        ViewGroup layout = (ViewGroup) view;
        AsyncImageView image = (AsyncImageView) layout.getChildAt(0);
        TextView text = (TextView) layout.getChildAt(1);
        if (content instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) content;
            Uri uri = imageMessage.getThumUri() != null ? imageMessage.getThumUri() : imageMessage.getLocalUri();
            image.setVisibility(View.VISIBLE);
            image.setResource(uri != null ? uri.toString() : null, 0);
            text.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            text.setText(getContentSummary(content));
        }
    }

    @Override
    public Spannable getContentSummary(MessageContent content) {
        String summary = null;
        if (content instanceof InformationNotificationMessage) {
            summary = ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof RichContentMessage) {
            RichContentMessage rich = (RichContentMessage) content;
            summary = rich.getTitle() != null ? rich.getTitle() : rich.getContent();
        } else if (content instanceof VoiceMessage) {
            summary = ((VoiceMessage) content).getDuration() + "\"";
        }
        return summary != null ? new SpannableString(summary) : null;
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
    }
}
