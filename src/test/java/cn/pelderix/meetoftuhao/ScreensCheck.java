package cn.pelderix.meetoftuhao;

import android.app.Activity;

import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Every screen the manifest declares opens for a signed-in user: created, started and resumed. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensCheck {

    private final String screen;

    public ScreensCheck(String screen) {
        this.screen = screen;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() throws Exception {
        NodeList activities = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
        List<Object[]> screens = new ArrayList<>();
        for (int i = 0; i < activities.getLength(); i++) {
            screens.add(new Object[] {((Element) activities.item(i)).getAttribute("android:name")});
        }
        return screens;
    }

    @Test
    public void opens() throws Exception {
        ShadowEnvironment.setExternalStorageState(StringLookup.lookup(""));
        // signed in as the login screen does it, from the server's answer
        JSONObject answer = new JSONObject("{\"\":{\"\":7}}");
        MyApplication.currentUser = ResponseParser.parseUser2(answer);
        MyApplication.saveUserData();
        MyApplication.userConfig = new UserDataConfig();
        Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class)).setup();
    }
}
