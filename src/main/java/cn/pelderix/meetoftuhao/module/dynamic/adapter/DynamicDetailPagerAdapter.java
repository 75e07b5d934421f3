/*
 * Pages through a list of dynamics, creating one DynamicDetailFragment per entry and giving each
 * the same Handler. Because getItemPosition always answers POSITION_NONE, every
 * notifyDataSetChanged, such as the one refresh issues, makes the pager drop all its pages and
 * rebuild them from the current list.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.dynamic.detail.DynamicDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情的翻页: 每条动态一页 DynamicDetailFragment
 */
public class DynamicDetailPagerAdapter extends FragmentStatePagerAdapter {
	private List<Dynamic> dynamics;
	private Handler handler;

	public DynamicDetailPagerAdapter(FragmentActivity activity, List<Dynamic> dynamics, Handler handler) {
		super(activity.getSupportFragmentManager());
		// The caller's list is kept by reference, so later changes to it show up in getCount; null
		// becomes an empty list, which gives zero pages.
		this.dynamics = dynamics == null ? new ArrayList<Dynamic>() : dynamics;
		this.handler = handler;
	}

	@Override
	public Fragment getItem(int position) {
		return new DynamicDetailFragment(dynamics.get(position), handler);
	}

	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	/**
	 * 重新生成各页, 以显示变化后的数据
	 */
	public void refresh() {
		notifyDataSetChanged();
	}
}
