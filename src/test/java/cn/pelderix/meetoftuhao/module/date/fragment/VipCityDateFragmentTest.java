package cn.pelderix.meetoftuhao.module.date.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewConfiguration;
import android.webkit.WebView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.module.date.activity.VipH5DateListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The VIP city date page, a web page in the VIP date list screen. */
@RunWith(RobolectricTestRunner.class)
public class VipCityDateFragmentTest {

    @Test
    public void theWebPageIsDestroyedAfterTheScreenCloses() throws Exception {
        ActivityController<VipH5DateListActivity> screen = Robolectric.buildActivity(VipH5DateListActivity.class).setup();
        WebView web = screen.get().findViewById(R.id.fragment_vip_city_date_wb);

        // the page is destroyed once the zoom controls have gone, by then the fragment has left the screen
        screen.pause().stop().destroy();
        Thread.sleep(ViewConfiguration.getZoomControlsTimeout());
        AppHost.settle();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
