/*
 * Builds a received private RichContentMessage with a null third argument, wraps it in a UIMessage
 * in a MessageListAdapter on a plain Activity, renders the first row and checks that its title
 * view shows the message's title.
 */
package cn.pelderix.meetoftuhao.module.message.options;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A rich content message as a row of the chat shows it. */
@RunWith(RobolectricTestRunner.class)
public class RichContentItemProviderTest {

    @Test
    public void aReceivedRichMessageWithoutAnExtraShowsItsCard() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Message received = Message.obtain("30001", Conversation.ConversationType.PRIVATE,
                RichContentMessage.obtain("title", "text", null));
        // RECEIVE makes the adapter lay the row out as an incoming message.
        received.setMessageDirection(Message.MessageDirection.RECEIVE);
        MessageListAdapter rows = new MessageListAdapter(chat);
        rows.add(UIMessage.obtain(received));

        // A null convertView forces a new row to be inflated, with a fresh FrameLayout as its
        // parent.
        View row = rows.getView(0, null, new FrameLayout(chat));

        assertEquals("title", ((TextView) row.findViewById(R.id.rc_title)).getText().toString());
    }
}
