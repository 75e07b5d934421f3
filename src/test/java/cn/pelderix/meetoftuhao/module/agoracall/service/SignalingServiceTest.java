/*
 * Starts SignalingService under Robolectric and records every listener call as its method name
 * plus arguments, through a dynamic proxy installed as SignalingDispatcher's listener. The tests
 * drive the signalling clients directly and idle the main looper after each step, so posted
 * callbacks reach the list in order. The static SignalingService.signalingClient holds whichever
 * client the last started service signed in; each client is kept in its own field so both can be
 * signed out afterwards. The listener is cleared after each test so later tests don't write into
 * this list.
 */
package cn.pelderix.meetoftuhao.module.agoracall.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.control.CallHelper;
import cn.pelderix.meetoftuhao.module.agoracall.control.SignalingDispatcher;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.agora.AgoraAPIOnlySignal;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Voice-call signalling: SignalingService signs in and hands each signalling event to the call screen's listener. */
@RunWith(RobolectricTestRunner.class)
public class SignalingServiceTest {

    // what the call screen hears from SignalingDispatcher: event name and arguments
    private final List<String> heard = new ArrayList<>();

    // the signed-in client, and a second account of this process signed in by a service of its own
    private AgoraAPIOnlySignal caller;
    /**
     * Null unless a test started a second service; stopSignaling checks it before logging it out.
     */
    private AgoraAPIOnlySignal callee;

    @Before
    public void startSignaling() {
        startService();
        // Read right after the start, since any later start overwrites the static field.
        caller = SignalingService.signalingClient;
        // Every listener call is recorded; for example onCancel with (room7, peer9, 0) becomes
        // "onCancel[room7, peer9, 0]", since Arrays.toString renders each argument with its own
        // toString.
        SignalingDispatcher.getInstance().setListener((SignalingDispatcher.SignalingListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SignalingDispatcher.SignalingListener.class},
                (proxy, method, args) -> heard.add(method.getName() + Arrays.toString(args))));
    }

    // the service's init command alone (CallHelper.startSignaling's user-id extra takes the same hidden key), so the
    // service signs in with no account name: null
    private static void startService() {
        // The intent carries a single extra of 1000; create() and then startCommand(0, 1) run
        // onCreate and onStartCommand synchronously, with flags 0 and start id 1.
        Robolectric.buildService(SignalingService.class, new Intent().putExtra(StringLookup.get(""), 1000))
                .create().startCommand(0, 1);
        // Idling runs whatever the sign-in posted to the main thread before the test reads the
        // client.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopSignaling() {
        SignalingDispatcher.getInstance().setListener(null);
        // Signs out each client that this test signed in; callee is only set by the call test.
        caller.logout();
        if (callee != null) {
            callee.logout();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aCallInviteRingsTheAccountOfThatNameAndItsAnswerReachesTheCaller() {
        assertEquals("signed in", 2, caller.getStatus());

        // the caller's invite, as ChatSingleCallActivity.inviteUser sends it: nobody here is signed in as peer9
        caller.channelInviteUser2("room7", "peer9", "{}");
        // Idling delivers the client's failure callback through the dispatcher before the size
        // check.
        ShadowLooper.idleMainLooper();
        // the screen's handler for it reports the call as ended (onMessageReceived: "failed invite")
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("onMessageReceived[room7, peer9, "));

        // the ring timeout then ends the invite: the screen hangs up (onCancel)
        caller.channelInviteEnd("room7", "peer9", 0);
        ShadowLooper.idleMainLooper();
        // This event is recorded second, so it sits at index 1; the integer argument renders
        // unquoted as 0.
        assertEquals("onCancel[room7, peer9, 0]", heard.get(1));

        // a second account, with its own service (the app's one client field emptied as CallHelper.stopSignaling does):
        // the app's start puts the user id over the init command under the one hidden key, so nothing starts
        SignalingService.signalingClient = null;
        CallHelper.startSignaling(RuntimeEnvironment.getApplication(), "bob");
        // getNextStartedService takes the intent CallHelper.startSignaling queued and runs it
        // through a service lifecycle, since Robolectric only records services that are started.
        Robolectric.buildService(SignalingService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        assertNull(SignalingService.signalingClient);
        startService();
        callee = SignalingService.signalingClient;
        Device.showOnTop(HomeActivity.class.getName()); // no pay or call screen in front, so the callee may ring
        // Cleared so that the callee's events are numbered from index 0.
        heard.clear();

        // an invite to the callee's account, which the hidden key leaves without a name (null), as is the caller's
        caller.channelInviteUser2("room8", null, "{}");
        ShadowLooper.idleMainLooper();
        // the callee's service opens the call screen for it and tells it (onRoomEvent); the caller hears it rings
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatSingleCallActivity.class.getName(), ring.getComponent().getClassName());
        assertTrue(heard.get(0), heard.get(0).startsWith("onRoomEvent[room8, null, "));
        assertTrue(heard.get(1), heard.get(1).startsWith("onInvite[room8, null, "));

        // the callee answers, as the call screen's answer button does: the caller's screen joins the call (onReject)
        callee.channelInviteAccept("room8", null, 0, "");
        ShadowLooper.idleMainLooper();
        assertTrue(heard.get(2), heard.get(2).startsWith("onReject[room8, null, "));
        // Exactly three events in all: accepting the call produced no further callback on either
        // side.
        assertEquals(3, heard.size());
    }

    @Test
    public void callsStayOffWithoutTheServersCallSwitchOrThePlugIn() {
        // A fresh config, so voiceEnabled starts at its default, which the first assertions show
        // to be off.
        MyApplication.userConfig = new UserDataConfig();
        assertFalse(CallHelper.isEngineReady());
        assertFalse("signalling is signed in, but calls are off", CallHelper.isSignalingConnected());

        // Writes the private field the way the parsed server settings would; engine readiness
        // follows it, while the plug-in check stays false because no plug-in is installed here.
        Device.set(MyApplication.userConfig, "voiceEnabled", Boolean.TRUE);
        assertTrue(CallHelper.isEngineReady());
        assertFalse("the call plug-in isn't installed", CallHelper.isPluginReady());
        assertFalse(CallHelper.isSignalingConnected());

        // signing out only happens over a usable connection
        CallHelper.stopSignaling();
        // The client still reports 2 afterwards, the same signed-in status asserted in the call
        // test.
        assertEquals(2, SignalingService.signalingClient.getStatus());
    }
}
