/*
 * Shows the users who praised one dynamic. It reads the dynamic id from the intent and builds a
 * DynamicPraiseAdapter over a PageList that starts empty. It then places a PraiseListFragment
 * holding that adapter and id in the content area, and the return bar finishes the screen.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicPraiseAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.detail.PraiseListFragment;

import frame.base.PageAdapter;
import frame.base.bean.PageList;

/**
 * 
 * 显示点赞的用户列表界面
 * 
 */

public class DynamicPraiseActivity extends BaseActivity {
	PageList<User> users = new PageList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_dynamic_praise_main);
		LinearLayout titleReturn = (LinearLayout) findViewById(R.id.dynamic_praise_top_return_ll);
		titleReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 获取动态列表界面传回来的动态ID
		dynamicId = getIntent().getLongExtra(StringLookup.a(""), -111l);
		// -111 is the default returned when the extra is missing, so this value means no id was
		// passed and the screen is closed.
		if (dynamicId == -111) {
			finish();
		}
		listFragment = new PraiseListFragment(createAdapter(users), dynamicId);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.dynamic_praise_listview_rl, listFragment);
		fragmentTransaction.commit();
	}

	long dynamicId;

	private PraiseListFragment listFragment;

	private PageAdapter<User> createAdapter(PageList<User> list) {
		return new DynamicPraiseAdapter(getThisActivity(), list);
	}

}
