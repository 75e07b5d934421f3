/*
 * Walks from the launch screen by real touches on a 360 x 740 dp screen and checks that each
 * control leads where it should. touch() lays the screen out, finds the control's middle through
 * onScreen(), sends a down and an up there through the root view, and asserts which activity was
 * started. open() then builds that activity from the returned Intent so the walk can go on from
 * it. Each test sets its sign-in state before opening its first screen.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.find.activity.SearchActivity;
import cn.pelderix.meetoftuhao.module.find.activity.SignActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.setting.FeedBackActivity;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BlackListActivity;
import cn.pelderix.meetoftuhao.module.user.activity.FindPassActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MyFollowsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The ways in from the start, by touch, on a phone of 360 by 740 dp: each control on the way is more than 0 px, on
 * the screen (scrolled to, where it scrolls), and a touch at its middle reaches it and opens the screen it leads to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class WalkFromStartTest {

    /**
     * Runs before each test, so both walks see the same storage state and connectivity service.
     */
    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(StringLookup.lookup(""));
        Device.serve(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void aSignedOutUserReachesSignUpSignInAndTheTerms() {
        // Starts signed out, so the launch screen shows its sign-up and sign-in controls.
        MyApplication.logout2();
        Activity start = open(LoadingActivity.class);
        // The start screen stays usable after each touch, because a touch only queues the started
        // Intent. Each touch takes exactly one Intent from the queue, so the next assertion sees
        // only its own.
        touch(start, R.id.yh_user_regist_btn, RegistActivity.class);
        touch(start, R.id.loading_bottom_regist_img, RegistActivity.class);
        touch(start, R.id.yh_user_regist_agreement, TermsServiceActivity.class);
        touch(start, R.id.loading_bottom_login_img, LoginActivity.class);
        Activity login = open(touch(start, R.id.yh_user_regist_login, LoginActivity.class));
        touch(login, R.id.login_regist_tx, RegistActivity.class);
        Activity findPass = open(touch(login, R.id.login_forget_tx, FindPassActivity.class));
        // These two controls are only checked as laid out and on screen; they are not touched.
        onScreen(findPass, findPass.findViewById(R.id.yh_find_pass_verification_code_tv));
        onScreen(findPass, findPass.findViewById(R.id.yh_find_pass_next_btn));
        Activity regist = open(touch(start, R.id.yh_user_regist_btn, RegistActivity.class));
        touch(regist, R.id.regist_login_tx, LoginActivity.class);
    }

    @Test
    public void aSignedInUserReachesTheTabsTheRowsOfMeAndTheSettings() throws Exception {
        // The user is parsed, saved and given a default config before HomeActivity is built,
        // because the screen reads them as it opens.
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        MyApplication.userConfig = new UserDataConfig();
        HomeActivity home = open(HomeActivity.class);
        touch(home, R.id.yh_dynamic_main_top_left_search_ly, SearchActivity.class);
        touch(home, R.id.yh_dynamic_main_top_right_public_btn, PublishDynamicActivity.class);
        // Tabs are found by their label text in the bottom bar, because tab() looks them up by
        // word rather than by id.
        touch(home, tab(home, R.string.tab_city), NearbyActivity.class);
        touch(home, tab(home, R.string.tab_dates), DateListActivity.class);
        touch(home, tab(home, R.string.tab_messages), NewsActivity.class);
        Activity me = open(touch(home, tab(home, R.string.tab_me), MineActivity.class));
        touch(me, R.id.user_mine_head_attention_ll, MyFollowsActivity.class);
        touch(me, R.id.user_mine_head_fans_ll, MyFollowsActivity.class);
        touch(me, R.id.user_mine_datemanage_rl, CreateDateListActivity.class);
        touch(me, R.id.user_mine_personal_rl, MeHomeActivity.class);
        touch(me, R.id.user_mine_sign_ll, SignActivity.class);
        Activity settings = open(touch(me, R.id.user_mine_setting_rl, SettingMainActivity.class));
        touch(settings, R.id.setting_mian_black, BlackListActivity.class);
        touch(settings, R.id.setting_main_feedback_rl, FeedBackActivity.class);
    }

    private static <T extends Activity> T open(Class<T> type) {
        // Builds the Intent against the application context and opens it in the same way touch()
        // results are opened.
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) {
        Class<T> type;
        try {
            // The unchecked cast trusts the caller's type, since it only carries the Intent's
            // class. A missing class becomes an AssertionError so the test fails.
            type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // One second lets work the new screen posts during setup run before it is touched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    private static Intent touch(Activity screen, int id, Class<? extends Activity> opens) {
        return touch(screen, screen.findViewById(id), opens);
    }

    /** A finger down and up at the middle of the control, as the screen shows it, opens the next screen. */
    private static Intent touch(Activity screen, View control, Class<? extends Activity> opens) {
        int[] at = onScreen(screen, control);
        long now = SystemClock.uptimeMillis();
        View root = screen.getWindow().getDecorView();
        // The events go to the root, not to the control, so anything drawn over the middle point
        // takes the touch and the test fails. The down and up are 50 ms apart at one point, which
        // Android treats as a tap, not a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        // View posts its click on ACTION_UP instead of running it, so the looper must run before
        // the started Intent can be read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("a touch reaches " + control, next);
        // Only the target class is compared; the extras of the Intent are not checked.
        assertEquals(opens.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Lays the screen out at 360 x 740, scrolls the control in where it scrolls, and gives its middle. */
    private static int[] onScreen(Activity screen, View control) {
        View root = screen.getWindow().getDecorView();
        // The screen is laid out again on every call so later changes, such as a scroll or a new
        // tab, are taken into account.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(740, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 740);
        // immediate = true makes any scrolling parent jump to the control without animation, so
        // the location read next is already scrolled.
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // isShown is false if the control or any ancestor is not visible. A size of 0 px in either
        // direction also fails.
        assertTrue(control + " is shown", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        // The control must lie wholly inside 0..360 by 0..740. A control partly off an edge fails
        // even if its middle is inside.
        assertTrue(control + " is on the screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= 360 && at[1] + control.getHeight() <= 740);
        // The middle uses integer division: a control at (20, 700) of size 101 x 40 gives (70,
        // 720).
        return new int[] {at[0] + control.getWidth() / 2, at[1] + control.getHeight() / 2};
    }

    /** The tab of the bottom bar that shows the word. */
    private static View tab(Activity screen, int word) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects TextViews whose text contains the word, ignoring case,
        // which makes the cast below hold.
        screen.findViewById(R.id.yh_bottom).findViewsWithText(found, screen.getString(word), View.FIND_VIEWS_WITH_TEXT);
        for (View tab : found) {
            // The exact comparison picks the right tab when another tab's label merely contains
            // the word.
            if (((TextView) tab).getText().toString().equals(screen.getString(word))) {
                return tab;
            }
        }
        throw new AssertionError("no tab " + screen.getString(word));
    }
}
