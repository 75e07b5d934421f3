/*
 * Runs opens() once for each activity in the manifest that screens() keeps, and passes when
 * Robolectric sets that screen up without an exception. screens() reads the manifest and leaves
 * out every name keyed in STOPPED_BY_HIDDEN_STRINGS. opens() prepares storage, the connectivity
 * service, the cache and a saved signed-in user, adds the extra the screen needs, and builds it.
 * Both maps key a screen by its class name after the app's package prefix, so a renamed activity
 * must be renamed in them too.
 */
package cn.pelderix.meetoftuhao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.CacheManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Every screen the manifest declares opens for a signed-in user: created, started and resumed. The screens in
 * STOPPED_BY_HIDDEN_STRINGS can't open on this host only because the app's strings are hidden (README): they're
 * left out, each with where it stops.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The fully qualified activity class name for this run, given by the runner from screens().
     */
    private final String screen;

    public ScreensTest(String screen) {
        this.screen = screen;
    }

    /**
     * Only the keys are read, by screens(). The reason text under each key documents why that
     * screen is left out.
     */
    private static final Map<String, String> STOPPED_BY_HIDDEN_STRINGS = new HashMap<>();

    static {
        String hiddenService = "asks for a second system service by the same hidden name";
        String sharedKey = "two values of different types under the hidden key \"\"";
        String hiddenNumber = "parses a hidden string as a number";
        STOPPED_BY_HIDDEN_STRINGS.put(".module.agoracall.activity.ChatSingleCallActivity", hiddenService);
        STOPPED_BY_HIDDEN_STRINGS.put(".module.date.activity.CreateDateListActivity", hiddenService);
        STOPPED_BY_HIDDEN_STRINGS.put(".module.date.activity.DateListActivity", hiddenService);
        STOPPED_BY_HIDDEN_STRINGS.put(".module.date.activity.DetailTestActivitiy", hiddenService);
        STOPPED_BY_HIDDEN_STRINGS.put(".module.dynamic.activity.PublishDynamicActivity", hiddenService);
        STOPPED_BY_HIDDEN_STRINGS.put(".module.freshfeel.activity.NearbyActivity", hiddenService);
        STOPPED_BY_HIDDEN_STRINGS.put(".module.base.activity.LaunchMiniProActivity", sharedKey);
        STOPPED_BY_HIDDEN_STRINGS.put(".module.date.activity.ChargeCreateDateActivity", sharedKey);
        STOPPED_BY_HIDDEN_STRINGS.put(".module.date.activity.CreateDateActivity", sharedKey);
        STOPPED_BY_HIDDEN_STRINGS.put(".module.user.activity.PhotoDetailActivity", sharedKey);
        STOPPED_BY_HIDDEN_STRINGS.put(".module.date.activity.InterestListActivity", hiddenNumber);
        STOPPED_BY_HIDDEN_STRINGS.put(".module.date.activity.SingleThemeActivity", hiddenNumber);
        STOPPED_BY_HIDDEN_STRINGS.put(".module.mall.activity.MallDetailActivity", hiddenNumber);
        STOPPED_BY_HIDDEN_STRINGS.put(".module.date.activity.ReplyDateListActivity", "reads a character of an empty hidden string");
        STOPPED_BY_HIDDEN_STRINGS.put(".module.message.activity.NewsActivity", "Color.parseColor of a hidden colour");
        STOPPED_BY_HIDDEN_STRINGS.put(".module.date.activity.ChargeReplyDateActivity",
                "needs the reply price and free-reply level of the server's config, which no parser fills");
    }

    /**
     * name = "{0}" names each run after its activity class, so a failure report shows the screen
     * that failed.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() throws Exception {
        // The relative path works only when the tests run from the module directory.
        NodeList activities = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
        List<Object[]> screens = new ArrayList<>();
        for (int i = 0; i < activities.getLength(); i++) {
            // The default DocumentBuilderFactory is not namespace aware, so getAttribute can match
            // the literal attribute name "android:name".
            String name = ((Element) activities.item(i)).getAttribute("android:name");
            // Each manifest name must be fully qualified with the app package. The key is what
            // follows that prefix: "<package>.module.date.activity.DateListActivity" gives
            // ".module.date.activity.DateListActivity".
            if (!STOPPED_BY_HIDDEN_STRINGS.containsKey(name.substring("cn.pelderix.meetoftuhao".length()))) {
                screens.add(new Object[] {name});
            }
        }
        return screens;
    }

    @Test
    public void opens() throws Exception {
        ShadowEnvironment.setExternalStorageState(StringLookup.lookup(""));
        // nothing cached by an earlier test under the hidden key "" that every cached page shares
        CacheManager.remove(StringLookup.get(""));
        // the app asks for the network service (NetworkUtils) by its own hidden name
        Device.serve(Context.CONNECTIVITY_SERVICE);
        // signed in as the login screen does it, from the server's answer
        JSONObject answer = new JSONObject("{\"\":{\"\":7}}");
        // Signs in by storing the parsed user. saveUserData then persists it, and userConfig gets
        // a fresh default, before any screen is built.
        MyApplication.currentUser = ResponseParser.parseUser2(answer);
        MyApplication.saveUserData();
        MyApplication.userConfig = new UserDataConfig();
        // the extra a screen's callers always give it, built as they build it (its key is a hidden string)
        Map<String, Serializable> extras = new HashMap<>();
        // Keys use the same suffix form as STOPPED_BY_HIDDEN_STRINGS and are matched in the lookup
        // below.
        extras.put(".module.date.activity.DateThemeDetailActivity", "7");
        extras.put(".module.date.activity.SingleThemeActivity", "7");
        extras.put(".module.date.activity.HeadImageDetailActivity",
                ResponseParser.parseUserPageFull(new JSONObject("{\"\":[{\"\":8}]}")).getItems().get(0));
        PayTag payTag = new PayTag(); // as VipRenewActivity hands the chosen package to PayActivity1
        payTag.setName("");
        // "" + 0.0 gives the text "0.0".
        payTag.setIcon("" + 0.0);
        payTag.setLabel(StringLookup.get(""));
        payTag.setAutoRenew(false);
        extras.put(".module.pay.activity.PayActivity1", payTag);
        // the last of the three extras CommandMessageHandler.openRecallActivity puts under the one hidden key
        extras.put(".module.message.activity.RecallActivity", true);
        // the goods kind GarmentAdapter sets before it opens MallDetailActivity
        MyApplication.setJumpMall(new JumpMall(1, "", 1L));
        // Class.forName throws when a manifest name has no class, which fails the run for that
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(screen));
        Serializable extra = extras.get(screen.substring("cn.pelderix.meetoftuhao".length()));
        // Screens with no entry in the extras map get a plain Intent.
        if (extra != null) {
            intent.putExtra(StringLookup.get(""), extra);
        }
        // setup() drives the activity through create, start and resume and makes it visible. There
        // is no assertion, so any exception thrown along the way is the failure. asSubclass throws
        // if the class is not an Activity.
        Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup();
    }
}
