package cn.pelderix.meetoftuhao.module.date.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.Prefs;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The reply form: it asks the server for the gifts a reply to this date's owner can carry and offers them.
 * (The form is only created here: on resume it reads the owner's id and nickname under one hidden Prefs key, as a
 * number and as text, which can't both hold; and its text/voice mode tags are hidden strings that collide, so its
 * send button always takes the voice route.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class FreeReplyDateActivityTest {

    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        MyApplication.userConfig = new UserDataConfig();
        server = new LocalServer();
        AppHost.pointAt(server);
        // the date's owner, saved by the date's page that opens this one
        Prefs.saveLong(StringLookup.lookup(""), 12L);
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void theGiftsForTheOwnerAreOffered() throws Exception {
        server.answer("{\"\":[{\"\":3},{\"\":4}]}");
        ShadowLog.clear();
        FreeReplyDateActivity screen = Robolectric.buildActivity(FreeReplyDateActivity.class).create().get();
        HorizontalListView gifts = (HorizontalListView) screen.findViewById(R.id.date_replydate_gift_hlv);
        assertTrue(LocalServer.await(() -> gifts.getAdapter() != null));
        // the request's payload (its keys are hidden, so its last field is all it carries): the owner's id
        assertTrue(ShadowLog.getLogs().stream().anyMatch(AppHost.signed("{\"\":12}")));
        ListAdapter offered = gifts.getAdapter();
        assertEquals(2, offered.getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.date_replydate_additional_gift_ll).getVisibility());
    }

    @Test
    public void anErrorCodeShowsTheServersMessageAndNoGifts() throws Exception {
        server.answer("{\"\":4}");
        FreeReplyDateActivity screen = Robolectric.buildActivity(FreeReplyDateActivity.class).create().get();
        assertTrue(LocalServer.await(() -> "4".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, ((HorizontalListView) screen.findViewById(R.id.date_replydate_gift_hlv)).getAdapter());
    }

    @Test
    public void aRefusedVoiceUploadClosesTheProgressAndShowsTheServersMessage() throws Exception {
        server.answer("{\"\":4}").answer("{\"\":3}");
        FreeReplyDateActivity screen = Robolectric.buildActivity(FreeReplyDateActivity.class).create().get();
        assertTrue(LocalServer.await(() -> "4".equals(ShadowToast.getTextOfLatestToast())));
        // a recorded answer; the send button hides the keyboard by the app's hidden service name first
        screen.recordFilePath = File.createTempFile("reply", ".amr").getPath();
        Device.serve(Context.INPUT_METHOD_SERVICE);
        screen.findViewById(R.id.date_replydate_reply_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        assertTrue(LocalServer.await(() -> "3".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void grantingTheMicrophoneAfterThePressIsOverStartsNoRecording() throws Exception {
        server.answer("{\"\":4}");
        FreeReplyDateActivity screen = Robolectric.buildActivity(FreeReplyDateActivity.class).create().visible().get();
        assertTrue(LocalServer.await(() -> "4".equals(ShadowToast.getTextOfLatestToast())));
        // (shown, so that the button's press state follows the finger) a press on the record button asks for the
        // microphone; the finger is lifted while the dialog shows
        View record = screen.findViewById(R.id.date_replydate_record_btn);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        screen.onRequestPermissionsResult(7, new String[] {"", ""},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse((Boolean) ReflectionHelpers.getField(screen, "isRecording"));
    }

    @Test
    public void aCancelledPressStopsTheRecording() throws Exception {
        server.answer("{\"\":4}");
        FreeReplyDateActivity screen = Robolectric.buildActivity(FreeReplyDateActivity.class).create().get();
        assertTrue(LocalServer.await(() -> "4".equals(ShadowToast.getTextOfLatestToast())));
        // the microphone is allowed (the app asks for it by its hidden name); the press records
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StringLookup.lookup(""));
        View record = screen.findViewById(R.id.date_replydate_record_btn);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue((Boolean) ReflectionHelpers.getField(screen, "isRecording"));

        // the system takes the touch (a call comes in, the screen locks)
        record.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertFalse((Boolean) ReflectionHelpers.getField(screen, "isRecording"));
    }

    @Test
    public void closingTheScreenWhileRecordingReleasesTheMicrophone() throws Exception {
        server.answer("{\"\":4}");
        ActivityController<FreeReplyDateActivity> controller = Robolectric.buildActivity(FreeReplyDateActivity.class).create();
        FreeReplyDateActivity screen = controller.get();
        assertTrue(LocalServer.await(() -> "4".equals(ShadowToast.getTextOfLatestToast())));
        // the microphone is allowed (the app asks for it by its hidden name); the press records
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StringLookup.lookup(""));
        screen.findViewById(R.id.date_replydate_record_btn)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        MediaRecorder recorder = ReflectionHelpers.getField(screen, "recorder");

        controller.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }
}
