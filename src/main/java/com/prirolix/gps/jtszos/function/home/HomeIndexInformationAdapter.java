/*
 * Reuses ModulePagerAdapter unchanged. It adds and removes the given page views itself, so each
 * view can belong to only one pager.
 */
package com.prirolix.gps.jtszos.function.home;

import android.view.View;

import java.util.ArrayList;

/**
 * Pages of the home vehicle-status panel: one ready-made view (a HomeCarViewPageItem) per page,
 * paged like the module grid.
 */
public class HomeIndexInformationAdapter extends ModulePagerAdapter {

	public HomeIndexInformationAdapter(ArrayList<View> list) {
		super(list);
	}
}
