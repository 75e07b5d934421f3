/*
 * Hosts a VipCityDateFragment created with argument 0 in the content container, with a back row
 * that closes the screen. The system back key needs two presses within 2000 ms: the first only
 * records the time and shows a toast.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.date.fragment.VipCityDateFragment;

public class VipH5DateListActivity extends BaseActivity {

    private VipCityDateFragment dateListFragment;
    private LinearLayout backLayout;
    /**
     * Starting at 0 makes the first press always fall outside the 2000 ms window.
     */
    private long lastBackPressTime = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_activity_viph5_date_list);
        bindViews();
        setupFragment();
    }

    private void bindViews(){
        backLayout = (LinearLayout) findViewById(R.id.vip_h5_date_list_back_ly);
        // 返回按钮的点击事件
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupFragment() {
        dateListFragment = VipCityDateFragment.newInstance(0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.vip_h5_date_list_content_rl, dateListFragment);
        // Commits even after state is saved, accepting possible loss on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // 2秒内再次按返回键才退出，否则只提示
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            showToast(StringLookup.decode(""));
        } else {
            // A second press within 2000 ms gets the default back handling.
            super.onBackPressed();
        }
    }

}
