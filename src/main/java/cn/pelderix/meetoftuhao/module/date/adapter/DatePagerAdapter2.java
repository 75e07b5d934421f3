/*
 * Supplies a ViewPager with pages taken from a caller-owned fragment list. Because getItemPosition
 * looks each fragment up in that list, changing the list and then calling notifyDataSetChanged
 * makes the pager rebuild any page whose fragment was replaced.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 约会首页的两页(约会列表/哪里), 页可被替换(如换成会员城市页)
 */
public class DatePagerAdapter2 extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;

	public DatePagerAdapter2(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		int index = fragments.indexOf(object);
		// A fragment that is no longer in the list reports POSITION_NONE, so the pager destroys it
		// and asks getItem for the new one at that index.
		return index < 0 ? POSITION_NONE : index;
	}
}
