package cn.pelderix.meetoftuhao.module.dynamic.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.Device;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.detail.DynamicListFragment;
import cn.pelderix.meetoftuhao.module.dynamic.view.DynamicViewHolder;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.util.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A user's dynamics (DynamicMyselfActivity): its list, which the system builds again when the screen is recreated. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class DynamicMyselfActivityTest {

    @Test
    public void theListKeepsItsUserWhenTheScreenIsRecreated() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        LocalServer server = new LocalServer();
        AppHost.pointAt(server);
        Prefs.saveLong(StringLookup.a(""), 7L); // the user whose dynamics are shown, as the page that opens it saves
        Device.serve(Context.CONNECTIVITY_SERVICE); // the list asks whether the device is online by a hidden name
        ActivityController<DynamicMyselfActivity> controller = Robolectric.buildActivity(DynamicMyselfActivity.class).setup();

        // the system takes the screen down, keeping its state, and builds it again from that state (the screen hides
        // the keyboard as it pauses, the list asks whether the device is online: both services by one hidden name)
        Device.serve(Context.INPUT_METHOD_SERVICE);
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state).destroy();
        Device.serve(Context.CONNECTIVITY_SERVICE);
        DynamicMyselfActivity again = Robolectric.buildActivity(DynamicMyselfActivity.class).create(state).start().get();
        DynamicListFragment list = (DynamicListFragment) again.getSupportFragmentManager().getFragments().get(0);
        assertEquals(Long.valueOf(7), list.userId);
        server.close();
    }

    private static Dynamic post(String content) {
        Dynamic dynamic = new Dynamic();
        dynamic.setType(0);
        dynamic.setContent(content);
        User writer = new User();
        writer.setUserId(8L);
        writer.setAvatarUrl("");
        dynamic.setUser(writer);
        dynamic.setComments(new ArrayList<DynamicComment>());
        dynamic.setLikeUsers(new ArrayList<User>());
        return dynamic;
    }

    // a row as the list lays it out on a 360 dp wide screen
    private static View row(DynamicAdapter adapter, int position, ViewGroup list) {
        View row = adapter.getView(position, null, list);
        int width = (int) (360 * row.getResources().getDisplayMetrics().density);
        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, width, row.getMeasuredHeight());
        return row;
    }

    @Test
    public void aLongPostsRowOffersMoreAndAShortOnesDoesNot() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PageList<Dynamic> posts = new PageList<Dynamic>();
        posts.setItems(new Vector<Dynamic>(Arrays.asList(post("line\n".repeat(10)), post("one line"))));
        DynamicAdapter adapter = new DynamicAdapter(screen, new Handler(Looper.getMainLooper()), posts, null);
        ListView list = new ListView(screen);

        // both rows are bound within the 200 ms after which each row checks its text's length
        DynamicViewHolder longRow = (DynamicViewHolder) row(adapter, 0, list).getTag();
        DynamicViewHolder shortRow = (DynamicViewHolder) row(adapter, 1, list).getTag();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, longRow.moreView.getVisibility());
        assertEquals(View.GONE, shortRow.moreView.getVisibility());
    }
}
