package cn.pelderix.meetoftuhao.module.dynamic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.support.v4.app.Fragment;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.host.AppHost;
import cn.pelderix.meetoftuhao.host.LocalServer;
import cn.pelderix.meetoftuhao.host.ShadowHttpHelper;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicDetailPagerAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.detail.DynamicDetailFragment;
import cn.pelderix.meetoftuhao.module.dynamic.view.DynamicHeaderHolder;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.datasource.IncreasingQualityDataSourceSupplier;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A dynamic's detail: the page asks the server for the full dynamic and the user likes it from its header.
 * The list screens hand the dynamics over in an extra whose hidden key ("") the detail page also reads as the user to
 * reply to, so here the detail's pager is given the list the way DynamicDetailActivity builds it from that extra.
 * The server's full dynamic can't be shown on this host (its header colours are hidden strings, Color.parseColor("")),
 * so the load is answered with an error code and the dynamic the list handed over stays on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHttpHelper.class)
public class DynamicDetailActivityTest {

    private LocalServer server;
    private DynamicDetailActivity screen;
    private Dynamic dynamic;

    @Before
    public void openDetail() throws Exception {
        MyApplication.currentUser = ResponseParser.parseUser2(new JSONObject("{\"\":{\"\":7}}"));
        MyApplication.saveUserData();
        MyApplication.userConfig = new UserDataConfig();
        server = new LocalServer();
        AppHost.pointAt(server);

        // a dynamic as the list hands it over: 3 likes so far, none by this user
        dynamic = new Dynamic();
        dynamic.setId(21L);
        dynamic.setType(1);
        dynamic.setLikeCount(3);
        dynamic.setLikeUsers(new ArrayList<User>());
        dynamic.setComments(new ArrayList<DynamicComment>());
        ArrayList<Dynamic> dynamics = new ArrayList<Dynamic>();
        dynamics.add(dynamic);

        server.answer("{\"\":5}"); // the full dynamic: refused with the server's code
        screen = Robolectric.buildActivity(DynamicDetailActivity.class).setup().get();
        Field handler = DynamicDetailActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        screen.adapter = new DynamicDetailPagerAdapter(screen, dynamics, (Handler) handler.get(screen));
        screen.viewPager.setAdapter(screen.adapter);
        assertTrue(LocalServer.await(() -> "5".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, server.requests.size());
    }

    @After
    public void stopServer() {
        server.close();
        MyApplication.dynamicCache = null;
    }

    // the header of the dynamic's page (the fragment keeps it to itself)
    private DynamicHeaderHolder header() throws Exception {
        Fragment page = screen.getSupportFragmentManager().getFragments().get(0);
        Field holder = DynamicDetailFragment.class.getDeclaredField("headerHolder");
        holder.setAccessible(true);
        return (DynamicHeaderHolder) holder.get(page);
    }

    @Test
    public void aFailedLoadLeavesTheWayBack() {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dynamic_detail_back11_ly).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.dynamic_detail_back_ly).getVisibility());
    }

    @Test
    public void likingSendsThePraiseAndASecondTapTakesItBack() throws Exception {
        DynamicHeaderHolder header = header();
        View like = header.likeLayout;
        ShadowLog.clear();
        like.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the praise goes out 100 ms after the tap
        assertTrue(LocalServer.await(() -> server.requests.size() == 2));
        // the praise's payload (its keys are hidden, so its last field is all it carries): 0 = like
        assertTrue(ShadowLog.getLogs().stream().anyMatch(AppHost.signed("{\"\":0}")));
        assertTrue(dynamic.isLiked());
        assertEquals("4", header.likeCountText.getText().toString());
        assertEquals(7L, dynamic.getLikeUsers().get(0).getId().longValue());
        // the list screens take the new state from the cache when they come back
        Dynamic cached = MyApplication.dynamicCache.get("21");
        assertTrue(cached.isLiked());
        assertEquals(4, cached.getLikeCount());

        ShadowLog.clear();
        like.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the praise goes out 100 ms after the tap
        assertTrue(LocalServer.await(() -> server.requests.size() == 3));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(AppHost.signed("{\"\":1}")));
        assertFalse(dynamic.isLiked());
        assertEquals(3, dynamic.getLikeCount());
        assertTrue(dynamic.getLikeUsers().isEmpty());
        assertFalse(MyApplication.dynamicCache.get("21").isLiked());
    }

    @Test
    public void aSinglePictureTooLargeToDrawIsShownScaledOnTheMainThread() throws Exception {
        MultiPictureBean picture = new MultiPictureBean();
        picture.setUrl("file:///sdcard/a.jpg");
        picture.setThumbUrl("file:///sdcard/a_s.jpg");
        dynamic.setPictures(new ArrayList<MultiPictureBean>(Collections.singletonList(picture)));
        dynamic.setUser(new User());
        Fragment page = screen.getSupportFragmentManager().getFragments().get(0);
        Method bind = DynamicDetailFragment.class.getDeclaredMethod("bindDynamicHeader");
        bind.setAccessible(true);
        bind.invoke(page);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the header is laid out
        DynamicHeaderHolder header = header();
        // the postprocessor on the picture's request (Fresco keeps the request to itself)
        Method supplier = PipelineDraweeController.class.getDeclaredMethod("getDataSourceSupplier");
        supplier.setAccessible(true);
        Field suppliers = IncreasingQualityDataSourceSupplier.class.getDeclaredField("mDataSourceSuppliers");
        suppliers.setAccessible(true);
        Object picturesSupplier = ((List<?>) suppliers.get(supplier.invoke(header.pictureImage.getController()))).get(0);
        Field request = picturesSupplier.getClass().getDeclaredField("val$imageRequest");
        request.setAccessible(true);
        BasePostprocessor postprocessor = (BasePostprocessor) ((ImageRequest) request.get(picturesSupplier)).getPostprocessor();

        // the pipeline runs the postprocessor on a thread of its own
        int max = MyApplication.deviceInfo.maxBitmapSize;
        Throwable[] thrown = {null};
        Thread pipeline = new Thread(() -> {
            try {
                postprocessor.process(Bitmap.createBitmap(max + 1, 1, Bitmap.Config.ARGB_8888));
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        pipeline.start();
        pipeline.join();
        assertNull(thrown[0]);
        ShadowLooper.idleMainLooper();
        assertEquals(max, ((BitmapDrawable) header.pictureImage.getDrawable()).getBitmap().getWidth());
    }
}
