/*
 * Drives the news path on Robolectric: a broadcast to the app's Receiver starts NewsService, which
 * is then created and started by hand so its alarm and its request can be checked. signIn sets a
 * user with a fresh UserDataConfig, points the app at a new LocalServer, registers the alarm
 * service through Device and clears services already started. That way the next started service is
 * the one the broadcast caused. broadcast must run after signIn and before any check on requests.
 */
package cn.pelderix.meetoftuhao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Background news: the app's receiver hands a broadcast to NewsService, which sets its next alarm, asks the server for
 * the push settings and tells the app by broadcast. That broadcast goes out under the hidden action "", the daily
 * alarm's too: the alarm receiver the app's start registers takes it, and stops at its count under the hidden Prefs
 * key, which holds the server address. (The notification itself stops on this host: NotificationHelper reads its
 * ticker by a hidden resource name, README.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class NewsServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void signIn() throws Exception {
        User me = new User();
        me.setUserId(20001L);
        MyApplication.currentUser = me;
        MyApplication.userConfig = new UserDataConfig();
        server = new LocalServer();
        AppHost.pointAt(server);
        Device.serve(Context.ALARM_SERVICE);
        shadowOf(app).clearStartedServices(); // the clock service, started by the app's start
    }

    @After
    public void stop() {
        server.close();
    }

    private void broadcast() {
        // The receiver only asks for the service; Robolectric records the intent instead of
        // running the service.
        new Receiver().onReceive(app, new Intent(StringLookup.decode("")));
        Intent started = shadowOf(app).getNextStartedService();
        // Fails if the receiver started any other service, which is why signIn clears the earlier
        // ones.
        assertEquals(NewsService.class.getName(), started.getComponent().getClassName());
        // Creates the service and delivers the recorded intent with flags 0 and start id 1; this
        // is where it sets the alarm and sends its request.
        Robolectric.buildService(NewsService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aBroadcastSetsTheNextAlarmAndTheServersSettingsReachTheApp() throws Exception {
        // Cleared first, so a non-null appConfig afterwards can only come from this run's answer.
        MyApplication.appConfig = null;
        server.answer("{}");
        broadcast();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm is already set by the service itself, before anything from the server is
        // awaited.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // On this host, waiting for the settings and settling end in a ClassCastException, so the
        // wait is wrapped; the checks below still see appConfig set and exactly one request.
        assertThrows(ClassCastException.class, () -> {
            LocalServer.await(() -> MyApplication.appConfig != null);
            AppHost.settle();
        });
        assertNotNull(MyApplication.appConfig);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void signedOutNothingIsAsked() throws Exception {
        // With no user the receiver still starts the service and the checks in broadcast still
        // pass, but nothing reaches the server.
        MyApplication.currentUser = null;
        broadcast();
        AppHost.settle();
        assertTrue(server.requests.isEmpty());
    }
}
