/*
 * Turns a car-chosen broadcast into the app-wide current car, then sends an empty message to
 * ChooseCarView's static handler.
 */
package com.prirolix.gps.jtszos.function.choosecarview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.entity.CarInfo;

/**
 * 选车广播: a car picked in the car chooser (extra "chooseCar") becomes the current car, and
 * ChooseCarView.carHandler is told with GET_CAR_CODE.
 */
public class CarChooseBroadcastReceiver extends BroadcastReceiver {

	public static final String ACTION_NAME = "com.prirolix.gps.jtszos.CHOOSE_CAR";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives null, and that null is passed to setCar.
		CarInfo car = (CarInfo) intent.getSerializableExtra("chooseCar");
		SApplication.setCar(car);
		// The car is stored before the message is sent, so a handler that reads SApplication's car
		// sees the new one.
		ChooseCarView.carHandler.sendEmptyMessage(PlateNumberActivity.GET_CAR_CODE);
	}
}
