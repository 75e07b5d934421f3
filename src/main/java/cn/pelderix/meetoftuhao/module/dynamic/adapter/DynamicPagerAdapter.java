/*
 * Pages through dynamics with one DynamicDetailFragment2 each, telling every fragment its own page
 * index through setPosition. There is no getItemPosition override, so the pager keeps pages it
 * already holds when notified of a change, and only newly created positions read the current list.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.dynamic.detail.DynamicDetailFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片或视频动态详情的翻页: 每条动态一页 DynamicDetailFragment2
 */
public class DynamicPagerAdapter extends FragmentStatePagerAdapter {
	private List<Dynamic> dynamics;

	public DynamicPagerAdapter(FragmentActivity activity, List<Dynamic> dynamics) {
		super(activity.getSupportFragmentManager());
		// Null becomes an empty list, which gives zero pages.
		this.dynamics = dynamics == null ? new ArrayList<Dynamic>() : dynamics;
	}

	@Override
	public Fragment getItem(int position) {
		DynamicDetailFragment2 fragment = new DynamicDetailFragment2(dynamics.get(position));
		fragment.setPosition(position);
		return fragment;
	}

	@Override
	public int getCount() {
		return dynamics.size();
	}
}
