/*
 * Hosts ExtensionConversationFragment in a bare FragmentActivity with a private-conversation URI,
 * types text, taps the picture toggle and checks that the text stays in the input. The listener
 * and URI are set before the fragment is added, and commitNow attaches it at once, so its view
 * exists for the lookups.
 */
package cn.pelderix.meetoftuhao.module.message.collect;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The chat's input panel (ExtensionConversationFragment), as the chat screen hosts it. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionConversationFragmentTest {

    @Test
    public void thePictureButtonLeavesTheTypedTextUnsent() {
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExtensionConversationFragment input = new ExtensionConversationFragment();
        // A no-op panel listener, so the fragment has one to call when a panel opens.
        input.setPanelListener(() -> { });
        // the chat's address carries the other user under the hidden key, as the chat screen builds it
        input.setUri(Uri.parse("rong://" + chat.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath("private").appendQueryParameter("", "30001").build());
        chat.getSupportFragmentManager().beginTransaction().add(android.R.id.content, input).commitNow();

        EditText text = input.getView().findViewById(R.id.rc_edit_text);
        text.setText("hello");
        input.getView().findViewById(R.id.yh_rc_picture_toggle).performClick();
        // Runs what the click posted to the main looper, so any clearing of the text has happened
        // before the check.
        ShadowLooper.idleMainLooper();

        assertEquals("hello", text.getText().toString());
    }
}
