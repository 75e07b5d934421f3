/*
 * Pages through a list of Dynamic entries received in the launching intent, starting at a given
 * position. Changing page stops the video VideoLoader is currently playing, and pausing the screen
 * stops PlaybackHelper. Any key press stores the current list as an RESULT_OK result, so
 * replacements made through updateDynamic go back to the caller.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicPagerAdapter;
import cn.pelderix.meetoftuhao.utils.PlaybackHelper;
import cn.pelderix.meetoftuhao.utils.VideoLoader;

import java.util.ArrayList;

/**
 * 图片或者视频详情
 */
@SuppressWarnings("deprecation")
public class DynamicVideoPicDetailActivity extends BaseActivity {
    ViewPager viewPager;
    DynamicPagerAdapter adapter;
    ArrayList<Dynamic> dynamics;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_dynamic_detail);

        viewPager = (ViewPager) findViewById(R.id.dynamic_detail_viewpage);
        // An unchecked cast of a serializable extra; the pager adapter gets this same list.
        dynamics = (ArrayList<Dynamic>) getIntent().getSerializableExtra(
                StringLookup.decode(""));
        int position = getIntent().getIntExtra(StringLookup.decode(""), 0);
        adapter = new DynamicPagerAdapter(this, dynamics);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Stops the shared current video when the page changes, so a video does not keep
                // playing from a page that is no longer shown.
                if (VideoLoader.currentVideo != null && VideoLoader.currentVideo.isPlaying()) {
                    VideoLoader.currentVideo.stop();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    protected void onPause() {
        super.onPause();
        PlaybackHelper.stop();
    }

    /**
     * Every key, not only back, sets the result, and it happens before super so the result is in
     * place if the key finishes the screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        returnResult();
        return super.onKeyDown(keyCode, event);
    }

    public void updateDynamic(int position, Dynamic dynamic) {
        // ArrayList.set throws if position is outside the list.
        dynamics.set(position, dynamic);
    }

    public void returnResult() {
        Intent intent = new Intent();
        intent.putExtra(StringLookup.decode(""), dynamics);
        setResult(RESULT_OK, intent);
    }
}
