/*
 * Tests deleting a photo from the own album against a LocalServer. Setup signs in user 7, clears
 * the cached list, and saves id 7 in Prefs so the album opened is the user's own. It then queues a
 * one-photo answer and waits until the wrapped adapter holds that photo. deleteThePhoto turns on
 * edit mode, ticks the photo's first child view, presses delete and confirms the PromptDialog,
 * with the deletion answer queued just before the confirm. Code 0 must empty the list; any other
 * code must show its toast and keep the photo.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.CacheManager;
import frame.util.Prefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The own album: photos load; a selected photo is deleted once the server agrees, and stays when it refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class VideoAndPhotoActivityTest {

    private LocalServer server;
    private VideoAndPhotoActivity screen;
    /**
     * The adapter inside the list's header wrapper, so its count includes only photos.
     */
    private ListAdapter photos;

    @Before
    public void openOwnAlbumWithOnePhoto() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        server = new LocalServer();
        AppHost.pointAt(server);
        Device.serve(Context.LAYOUT_INFLATER_SERVICE); // the delete dialog asks for the inflater by its hidden name
        CacheManager.remove("7"); // none cached yet: the app's lists are cached by the user's id behind hidden prefixes ("")
        Prefs.saveLong("", 7); // whose album opens, as the home page hands it over (under the hidden Prefs key)
        server.answer("{\"\":[{\"\":5}]}");
        screen = Robolectric.buildActivity(VideoAndPhotoActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.user_videoandphoto_photo_gw);
        // The ListView wraps its adapter in a HeaderViewListAdapter; unwrapping it keeps header
        // rows out of the photo count.
        photos = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Waits until the one-photo answer has filled the list before any test deletes.
        assertTrue(LocalServer.await(() -> photos.getCount() == 1));
    }

    @After
    public void stopServer() {
        server.close();
    }

    // edit, tick the photo, delete and confirm
    private void deleteThePhoto(String answer) {
        // Edit, tick, delete, in the order a user would take them.
        screen.findViewById(R.id.user_videoandphoto_edit_ly).performClick();
        ((ViewGroup) photos.getView(0, null, null)).getChildAt(0).performClick();
        screen.findViewById(R.id.user_videoandphoto_delete_ly).performClick();
        // Queued just before the confirm click that sends the deletion.
        server.answer(answer);
        ((PromptDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
    }

    @Test
    public void aSelectedPhotoIsDeleted() throws Exception {
        deleteThePhoto("{\"\":0}");

        assertTrue(LocalServer.await(() -> photos.getCount() == 0));
        // Two requests: the album listing and the deletion.
        assertEquals(2, server.requests.size());
    }

    @Test
    public void aRefusedDeletionShowsTheMessageAndKeepsThePhoto() throws Exception {
        deleteThePhoto("{\"\":4}");

        assertTrue(LocalServer.await(() -> "4".equals(ShadowToast.getTextOfLatestToast())));
        // Still one photo after the answer with code 4.
        assertEquals(1, photos.getCount());
    }
}
