package com.prirolix.gps.jtszos.function.home;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home vehicle-status panel: one ready-made view (a HomeCarViewPageItem) per page.
 */
public class HomeIndexInformationAdapter extends PagerAdapter {
	List<View> list = new ArrayList<View>();

	public HomeIndexInformationAdapter(ArrayList<View> list) {
		this.list = list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ViewPager pViewPager = (ViewPager) container;
		pViewPager.removeView(list.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewPager pViewPager = (ViewPager) container;
		pViewPager.addView(list.get(position));
		return list.get(position);
	}
}
