package cn.pelderix.meetoftuhao.module.agoracall.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.module.agoracall.control.CallHelper;
import cn.pelderix.meetoftuhao.module.agoracall.control.SignalingDispatcher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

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
import org.robolectric.shadows.ShadowLooper;

/** Voice-call signalling: SignalingService signs in and hands each signalling event to the call screen's listener. */
@RunWith(RobolectricTestRunner.class)
public class SignalingServiceTest {

    // what the call screen hears from SignalingDispatcher: event name and arguments
    private final List<String> heard = new ArrayList<>();

    @Before
    public void startSignaling() {
        // the service's init command, as CallHelper.startSignaling sends it (its user-id extra shares the hidden key)
        Robolectric.buildService(SignalingService.class, new Intent().putExtra(StringLookup.get(""), 1000))
                .create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        SignalingDispatcher.getInstance().setListener((SignalingDispatcher.SignalingListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SignalingDispatcher.SignalingListener.class},
                (proxy, method, args) -> heard.add(method.getName() + Arrays.toString(args))));
    }

    @After
    public void stopSignaling() {
        SignalingDispatcher.getInstance().setListener(null);
        if (SignalingService.signalingClient != null) {
            SignalingService.signalingClient.logout();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aCallToAPeerNobodyCanReachFailsAndEndsOnTheCallScreen() {
        assertEquals("signed in", 2, SignalingService.signalingClient.getStatus());

        // the caller's invite, as ChatSingleCallActivity.inviteUser sends it
        SignalingService.signalingClient.channelInviteUser2("room7", "peer9", "{}");
        ShadowLooper.idleMainLooper();
        // the screen's handler for it reports the call as ended (onMessageReceived: "failed invite")
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("onMessageReceived[room7, peer9, "));

        // the ring timeout then ends the invite: the screen hangs up (onCancel)
        SignalingService.signalingClient.channelInviteEnd("room7", "peer9", 0);
        ShadowLooper.idleMainLooper();
        assertEquals("onCancel[room7, peer9, 0]", heard.get(1));
    }

    @Test
    public void callsStayOffWithoutTheServersCallSwitchOrThePlugIn() {
        MyApplication.userConfig = new UserDataConfig();
        assertFalse(CallHelper.isEngineReady());
        assertFalse("signalling is signed in, but calls are off", CallHelper.isSignalingConnected());

        Device.set(MyApplication.userConfig, "voiceEnabled", Boolean.TRUE);
        assertTrue(CallHelper.isEngineReady());
        assertFalse("the call plug-in isn't installed", CallHelper.isPluginReady());
        assertFalse(CallHelper.isSignalingConnected());

        // signing out only happens over a usable connection
        CallHelper.stopSignaling();
        assertEquals(2, SignalingService.signalingClient.getStatus());
    }
}
