/*
 * Supplies the count, item and id parts of a list adapter straight from the held list, so a
 * subclass only builds row views.
 */
package com.prirolix.gps.jtszos.function.adapter.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over the caller's own list: subclasses write only getView. The list is kept by
 * reference, so a caller that refills it calls notifyDataSetChanged.
 */
public abstract class AbstractBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;

	public AbstractBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself. After the list is reordered, the same id points at a
		// different item.
		return position;
	}
}
