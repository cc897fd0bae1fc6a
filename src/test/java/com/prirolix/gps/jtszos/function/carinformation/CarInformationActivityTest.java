/*
 * Checks the vehicles module against the server's data for the demo account. The overview grid is
 * read for status legends, badges and car order. One cell opens the detail screen, whose fields
 * and call buttons are checked. A refresh must replace the grid's adapter and keep the same number
 * of cars. open logs in, taps the module through AppDriver and waits for the first cells. The
 * detail screen and the refresh answer asynchronously, so each is awaited with AppDriver.waitFor.
 */
package com.prirolix.gps.jtszos.function.carinformation;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Vehicles (module key 4, a cell of the home grid): the cars by status, and one car's details with
 * its call buttons, against the stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class CarInformationActivityTest {

	/**
	 * Each test logs in afresh through open, so nothing but SApplication's static state carries
	 * over.
	 */
	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	@Test
	public void listsTheCarsByStatusAndOpensACarsDetails() throws Exception {
		CarInformationActivity vehicles = open();
		// The legend labels, each beside a colour swatch. The not-located swatch is orange,
		// rgb(255, 152, 0).
		assertEquals("Located", text(vehicles, R.id.tv_gps_num));
		assertEquals("Not located", text(vehicles, R.id.tv_nogps_num));
		assertEquals("Offline", text(vehicles, R.id.tv_offline_num));
		assertEquals(Color.rgb(255, 152, 0), ((ColorDrawable) vehicles.findViewById(R.id.tv_nogps_color).getBackground()).getColor());
		GridView grid = (GridView) vehicles.findViewById(R.id.gridView_car_information_list);
		// The grid order differs from the server's order (see CARS in ChooseCarViewTest), so the
		// screen groups the cars by status. The car in cell 4 is one without a fix.
		assertEquals(Arrays.asList("粤B12345", "粤B23456", "粤B34567", "粤B67890", "粤B45678", "粤B89012", "粤B56789", "粤B78901"), names(grid));
		View cell = grid.getChildAt(4);
		TextView badge = (TextView) cell.findViewById(R.id.tv_carstatus_car_information_item);
		assertEquals(vehicles.getString(R.string.corner_mark_of_nogps), badge.getText().toString());
		// The badge of a car without a fix is a GradientDrawable in the legend's colour, so badge
		// and legend must be changed together.
		assertEquals(Color.rgb(255, 152, 0), ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());

		// Cell 2 is the third car of the grid, whose details follow.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		CarInformationDetailActivity details = AppDriver.next(vehicles, CarInformationDetailActivity.class);
		// The details load after the screen opens. The car code is awaited as the sign that they
		// are filled.
		AppDriver.waitFor("the details", () -> text(details, R.id.tv_carCode).length() > 0);
		assertEquals("粤B34567", text(details, R.id.tv_number));
		assertEquals("C003", text(details, R.id.tv_carCode));
		assertEquals("Fleet 1", text(details, R.id.tv_group));
		assertEquals("Tank truck", text(details, R.id.tv_car_type));
		assertEquals("701", text(details, R.id.tv_terminal_type));
		assertEquals("13900000003", text(details, R.id.tv_sim));
		assertEquals("LGAX2013C00292593", text(details, R.id.tv_vin));
		assertEquals("Fuel transport", text(details, R.id.tv_function));
		// The four values that getCar sets under other names than the screen first read.
		assertEquals("O5013", text(details, R.id.tv_oner));
		assertEquals("王强", text(details, R.id.tv_driver));
		assertEquals("701000000003", text(details, R.id.tv_terminal));
		assertEquals("200.0", text(details, R.id.tv_fuel));

		details.findViewById(R.id.tv_sim).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		// Tapping the SIM number starts a direct call to it, not a dialler.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000003", call.getDataString());
		// The driver's phone, which getCar sets as DriverTNumber.
		details.findViewById(R.id.tv_mobile_phone).performClick();
		assertEquals("tel:13712340003", shadowOf(details).getNextStartedActivity().getDataString());
	}

	@Test
	public void refreshReplacesTheCarsInsteadOfAddingThem() throws Exception {
		CarInformationActivity vehicles = open();
		final GridView grid = (GridView) vehicles.findViewById(R.id.gridView_car_information_list);
		final ListAdapter first = grid.getAdapter();
		// The refresh button in the title bar asks the server for the cars again.
		vehicles.findViewById(R.id.top_right_linear).performClick();
		// A new adapter object marks the refresh as done. Comparing counts alone could not tell
		// old from new.
		AppDriver.waitFor("the new list", () -> grid.getAdapter() != first);
		// Still 8 cars, so the new reply replaced the list. Appending to it would give 16.
		assertEquals(8, grid.getAdapter().getCount());
	}

	/** Logs in and taps the Vehicles cell of the home grid; waits for the cars. */
	private static CarInformationActivity open() {
		final CarInformationActivity vehicles = AppDriver.openModule(AppDriver.login("demo", "demo123"), "Vehicles",
				CarInformationActivity.class);
		// The module fills the grid asynchronously. The first cell laid out means the server has
		// answered.
		AppDriver.waitFor("the cars", () -> ((GridView) vehicles.findViewById(R.id.gridView_car_information_list)).getChildCount() > 0);
		return vehicles;
	}

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		// Reads laid-out cells only. That covers all 8 because every car fits on screen.
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_carname_car_information_item)).getText().toString());
		}
		return names;
	}
}
