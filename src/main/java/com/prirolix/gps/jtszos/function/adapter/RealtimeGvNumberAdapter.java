/*
 * Subclass that only overrides label, so it reuses the parent's cell layout, view recycling and
 * list handling.
 */
package com.prirolix.gps.jtszos.function.adapter;

import android.content.Context;

import com.prirolix.gps.jtszos.entity.CarInfo;

import java.util.List;

/**
 * Serial numbers (terminal keys) of the cars in the car chooser grid (NumberActivity): the plate
 * grid's cells with the terminal key in place of the plate.
 */
public class RealtimeGvNumberAdapter extends RealtimeGvPlatNumberAdapter {

	public RealtimeGvNumberAdapter(List<CarInfo> list, Context context) {
		super(list, context);
	}

	/**
	 * Returns the terminal key as it is; a null key leaves the cell empty.
	 */
	@Override
	protected String label(CarInfo car) {
		return car.getTerminalKey();
	}
}
