package cn.pelderix.meetoftuhao.module.date.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.CreateDate;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Creating a date: the user picks a theme, writes what the date is about, marks the spot on the map and sends it;
 * within the free quota it goes straight to the server, past it the filled form waits for payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class CreateDateActivityTest {

    private LocalServer server;
    private CreateDateActivity screen;

    @Before
    public void openForm() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        MyApplication.userConfig = new UserDataConfig();
        server = new LocalServer();
        AppHost.pointAt(server);
        // the form's dialogs ask for the layout inflater by the app's hidden service name
        Device.serve(Context.LAYOUT_INFLATER_SERVICE);
        // as the date list opens the form: the draft (saved under the hidden key the server address shares) cleared
        Prefs.saveString(StringLookup.get(""), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateDateActivity.class)
                .putExtra(StringLookup.get(""), "");
        screen = Robolectric.buildActivity(CreateDateActivity.class, intent).setup().get();
        // the name and the form's "go to the new date" marker share one hidden key and value (""): on resume the
        // form takes the marker as set, opens the date screen and finishes, while its views stay usable here
        assertEquals(DetailTestActivitiy.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // the user picks a theme in the form's type dialog, which then asks for the theme's places if online (the
        // dialog hands over its theme names as hidden strings, so the name is handed over here as the dialog does)
        Device.serve(Context.CONNECTIVITY_SERVICE);
        screen.new No30Listener().onTypeSelected("Dinner", 1);
        assertTrue(LocalServer.await(() -> server.requests.size() == 1));
    }

    @After
    public void stopServer() {
        server.close();
        CacheManager.remove(StringLookup.get("")); // the form waiting for payment
    }

    // what the user fills in: the text, and a spot picked on the map
    private void fillIn(String theme, String spot) {
        ((EditText) screen.findViewById(R.id.createdate_theme_et)).setText(theme);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StringLookup.get(""));
        screen.findViewById(R.id.createdate_address_btn).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        shadowOf(screen).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra(StringLookup.get(""), spot));
    }

    @Test
    public void aDateWithinTheFreeQuotaIsSentAndOpened() throws Exception {
        Device.set(MyApplication.userConfig, "freeDateLimit", -1);
        fillIn("Hotpot by the river", "31.25");
        server.answer("{\"\":0}");
        ShadowLog.clear();
        screen.findViewById(R.id.createdate_issue_btn).performClick();

        assertTrue(LocalServer.await(() -> MyApplication.userConfig.getDateCount() == 1));
        assertEquals(2, server.requests.size());
        // the request's payload (its keys are hidden, so its last field is all it carries): the spot on the map
        assertTrue(ShadowLog.getLogs().stream().anyMatch(AppHost.signed("{\"\":31.25}")));
        assertEquals(DetailTestActivitiy.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pastTheFreeQuotaTheFormWaitsForPaymentOnTheChargeScreen() throws Exception {
        fillIn("Hotpot by the river", "31.25");
        screen.findViewById(R.id.createdate_issue_btn).performClick();

        AppHost.settle();
        assertEquals(1, server.requests.size());
        // the user of the sign-in answer is a member (its level is 7): members pay on the charge screen
        Intent charge = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChargeCreateDateActivity.class.getName(), charge.getComponent().getClassName());
        // the form the charge screen sends: what the user picked and wrote, under the names the request reads (the
        // charge screen itself can't open with it here: the picture and the form are cached under one hidden key)
        CreateDate form = new CacheManager<CreateDate>().get(StringLookup.get(""));
        assertEquals("Hotpot by the river", form.theme);
        assertEquals(1, form.dateType);
        assertEquals("Dinner", form.dateTypeName);
        assertEquals(2, form.timeType);
        assertEquals(31.25, form.latitude, 0);
        assertTrue(form.time.length() > 0);
    }

    @Test
    public void anErrorCodeShowsTheServersMessageAndKeepsTheForm() throws Exception {
        Device.set(MyApplication.userConfig, "freeDateLimit", -1);
        fillIn("Hotpot by the river", "31.25");
        server.answer("{\"\":4}");
        screen.findViewById(R.id.createdate_issue_btn).performClick();

        assertTrue(LocalServer.await(() -> "4".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, MyApplication.userConfig.getDateCount());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withoutAPlaceNothingIsSent() throws Exception {
        Device.set(MyApplication.userConfig, "freeDateLimit", -1);
        ((EditText) screen.findViewById(R.id.createdate_theme_et)).setText("Hotpot by the river");
        screen.findViewById(R.id.createdate_issue_btn).performClick();

        AppHost.settle();
        assertEquals(1, server.requests.size());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theFormOpensWithoutTheSourcePageAsAfterSigningIn() {
        // the login screen opens the form again with no extras once the user has signed in
        Device.serve(Context.LAYOUT_INFLATER_SERVICE);
        CreateDateActivity form = Robolectric.buildActivity(CreateDateActivity.class).setup().get();
        assertFalse(form.isFinishing());
    }
}
