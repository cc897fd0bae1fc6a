/*
 * Drives the alarm report through the whole app under Robolectric: log in, open an alarm module
 * from the home pager, choose a car and a day range, then read the rows, the count label, the
 * filter dialog and the alarm map. Every step is a click followed by AppDriver.waitFor, which
 * polls until the asynchronous server replies and address lookups show in the views. The filter
 * and time dialogs are not launched by Robolectric. filter builds the dialog from the report's
 * started intent, works it, and hands its result back with receiveResult. The order is therefore
 * always click, build, act, return the result.
 */
package com.prirolix.gps.jtszos.function.alarm;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.MapDriver;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.function.choosecarview.CarChooseBroadcastReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The alarm report of an alarm module: a car's alarms in a range with addresses, the filter and the map. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReportTest {

	/**
	 * Every test logs in afresh, so the tests share no screens, only what SApplication keeps in
	 * static fields, such as carList.
	 */
	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	/**
	 * Expected geocoder answers. A row with an address reads "Address: ", then the address, two
	 * spaces, a comma and the alarm description.
	 */
	private static final String SCIENCE_PARK = "Science Park, Nanshan District, Shenzhen, Guangdong, China";
	private static final String AIRPORT = "Bao'an International Airport, Shenzhen, Guangdong, China";

	@Test
	public void moduleReportListsACarsAlarmsWithAddressesFiltersThemAndMapsOne() {
		MainActivity main = AppDriver.login("demo", "demo123");
		tapModule(main, "Overspeed");
		AlarmActivity report = AppDriver.next(main, AlarmActivity.class);
		// Before a car is chosen the title is the module name alone. Choosing a car appends "-"
		// and the plate.
		assertEquals("Overspeed", title(report));
		// The day offset -1 is passed as both start and end day, so the report asks for one day's
		// alarms.
		pickCar(report, "粤B12345", -1);
		assertEquals("Overspeed-粤B12345", title(report));
		ListView list = (ListView) report.findViewById(R.id.lv_tempAlarm);
		// Five rows alone would pass before the lookups end. Waiting for the last row to hold an
		// address relies on the addresses filling in row order.
		AppDriver.waitFor("the addresses", () -> rows(list).size() == 5 && rows(list).get(4).contains("China"));
		assertEquals("5 times", text(report, R.id.tv_tempAlarm_unusuel_times));
		assertEquals("Address: " + SCIENCE_PARK + "  ,Overspeed: 92 km/h, limit 80 km/h", rows(list).get(0));
		// Even with the addresses in, this row shows an "Occurred:" prefix instead of an address.
		assertEquals("Occurred: Overspeed: 97 km/h, limit 80 km/h", rows(list).get(2));

		// With the first operator and 100, the five speeds (92, 97 and three more) shrink to two,
		// the second being 118. That operator therefore keeps speeds above the value.
		filter(report, "Speed (km/h) :", 0, "100");
		assertEquals("2 times", text(report, R.id.tv_tempAlarm_unusuel_times));
		assertEquals("Address: " + AIRPORT + "  ,Overspeed: 118 km/h, limit 80 km/h", rows(list).get(1));

		// Positions now refer to the filtered list, so position 1 is the 118 km/h alarm. Its row
		// view is made fresh because performItemClick needs one.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		AlarmReportMapActivity map = AppDriver.next(report, AlarmReportMapActivity.class);
		assertEquals(map.getString(R.string.alarm_detail) + "-粤B12345", title(map));
		// Taps the alarm's marker position so its info window opens. infoWindow then waits until
		// the geocoder fills the address.
		MapDriver.tapAt(map, R.id.googleMap_track, new LatLng(22.6401, 113.8120));
		View window = infoWindow(map, R.id.googleMap_track, R.id.tv_alarm_address);
		assertEquals(AIRPORT, text(window, R.id.tv_alarm_address));
		assertEquals("张伟", text(window, R.id.tv_alarm_driver));
		assertEquals("Overspeed: 118 km/h, limit 80 km/h", text(window, R.id.tv_alarm_desc));
	}

	@Test
	public void toolbarSlotOpensTheReportTitledWithItsModuleName() {
		// For this account the toolbar's replay slot holds the temperature alarm module, so the
		// report opens instead of the trace replay the demo account gets.
		MainActivity main = AppDriver.login("duty", "duty123");
		main.findViewById(R.id.replay).performClick();
		AlarmActivity report = AppDriver.next(main, AlarmActivity.class);
		assertEquals("Temperature Alarm", title(report));
	}

	@Test
	public void filterComparesTheServersFieldAndAlwaysStartsFromTheWholeList() {
		MainActivity main = AppDriver.login("demo", "demo123");
		tapModule(main, "Temperature Alarm");
		AlarmActivity report = AppDriver.next(main, AlarmActivity.class);
		pickCar(report, "粤B12345", -1);
		ListView list = (ListView) report.findViewById(R.id.lv_tempAlarm);
		AppDriver.waitFor("the addresses", () -> rows(list).size() == 3 && rows(list).get(2).contains("China"));
		// Temperature alarms are filtered on their second value, the temperature (9, 12 and 15 °C).
		filter(report, "Temperature (°C) :", 1, "12");
		// Operator 1 with 12 keeps only the 12 °C alarm of 9, 12 and 15, so it tests equality.
		assertEquals(1, rows(list).size());
		assertEquals("Address: Dongmen, Luohu District, Shenzhen, Guangdong, China  ,Temperature alarm: sensor 2 at 12 °C",
				rows(list).get(0));
		// Operator 2 with 13 yields 2, which are 9 and 12. The second filter therefore ran on all
		// three alarms, not on the one row left by the first.
		filter(report, "Temperature (°C) :", 2, "13");
		assertEquals("2 times", text(report, R.id.tv_tempAlarm_unusuel_times));
	}

	@Test
	public void reportAsksForACarDataAndAFilterValueFirst() {
		MainActivity main = AppDriver.login("demo", "demo123");
		tapModule(main, "Fatigue Driving");
		AlarmActivity report = AppDriver.next(main, AlarmActivity.class);
		// The time button refuses until a car has been chosen.
		assertToast(report, R.id.time_select, R.string.pleace_get_one_car);

		// Three days back this car has no fatigue alarms. An empty result leaves no row to wait
		// on, so the wait is for the adapter to be set.
		pickCar(report, "粤B12345", -3);
		ListView list = (ListView) report.findViewById(R.id.lv_tempAlarm);
		AppDriver.waitFor("the empty list", () -> list.getAdapter() != null);
		assertEquals("0 times", text(report, R.id.tv_tempAlarm_unusuel_times));
		// With no rows the filter dialog never opens, only a toast shows.
		assertToast(report, R.id.ra_filtration, R.string.no_data_to_filter);

		report.findViewById(R.id.time_select).performClick();
		// Yesterday's range holds one alarm, enough for the filter to open.
		AppDriver.pickTime(report, -1, -1);
		AppDriver.waitFor("the addresses", () -> rows(list).size() == 1 && rows(list).get(0).contains("China"));
		report.findViewById(R.id.ra_filtration).performClick();
		// Built by hand, like in filter, because Robolectric does not start the dialog the click
		// asked for.
		AlarmFiltrationDialog dialog = Robolectric.buildActivity(AlarmFiltrationDialog.class,
				AppDriver.forResult(report)).setup().get();
		assertToast(dialog, R.id.btn_filter, R.string.the_filter_value_can_not_null);
		((EditText) dialog.findViewById(R.id.edt_tempAlarm_filter)).setText("99999999999");
		assertToast(dialog, R.id.btn_filter, R.string.the_filter_value_can_not_null);
	}

	@Test
	public void anotherCarWaitsUntilTheShownAlarmsHaveTheirAddresses() {
		MainActivity main = AppDriver.login("demo", "demo123");
		tapModule(main, "Overspeed");
		AlarmActivity report = AppDriver.next(main, AlarmActivity.class);
		pickCar(report, "粤B12345", -1);
		ListView list = (ListView) report.findViewById(R.id.lv_tempAlarm);
		// Waits for the rows only, so the address lookups are still running when the next car
		// arrives.
		AppDriver.waitFor("the alarms", () -> rows(list).size() == 5);
		ShadowToast.reset();
		// A second car, broadcast mid-lookup, is refused with a toast. The title keeps the first
		// car and its lookups still finish.
		report.sendBroadcast(new Intent(CarChooseBroadcastReceiver.ACTION_NAME).putExtra("chooseCar", SApplication.carList.get(1)));
		assertEquals(report.getString(R.string.please_wait_for_the_address_done), AppDriver.toast());
		assertEquals("Overspeed-粤B12345", title(report));
		AppDriver.waitFor("the addresses", () -> rows(list).get(4).contains("China"));
		assertEquals("Address: " + SCIENCE_PARK + "  ,Overspeed: 92 km/h, limit 80 km/h", rows(list).get(0));
	}

	private static void assertToast(Activity screen, int button, int text) {
		// Clears earlier toasts so the assertion reads only the one this click raised.
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		assertEquals(screen.getString(text), AppDriver.toast());
	}

	/** Opens the filter, waits for the server's label, chooses the operator and value and filters. */
	private static void filter(AlarmActivity report, String label, int operator, String value) {
		report.findViewById(R.id.ra_filtration).performClick();
		// The dialog is built from the intent AppDriver.forResult gets from the report, the one
		// the click asked to start.
		AlarmFiltrationDialog dialog = Robolectric.buildActivity(AlarmFiltrationDialog.class,
				AppDriver.forResult(report)).setup().get();
		// The label comes from the server for the module's alarm type and differs per type, for
		// example speed or temperature.
		AppDriver.waitFor("the filter label", () -> label.equals(text(dialog, R.id.tv_alarmDesc)));
		Spinner operators = (Spinner) dialog.findViewById(R.id.sp_tempAlarm_filter);
		// Selects without animation, then waits until the spinner has laid out the chosen view.
		// Only then does the dialog read the operator.
		operators.setSelection(operator, false);
		AppDriver.waitFor("the operator", () -> operators.getSelectedView() != null && operators.getSelectedItemPosition() == operator);
		((EditText) dialog.findViewById(R.id.edt_tempAlarm_filter)).setText(value);
		dialog.findViewById(R.id.btn_filter).performClick();
		ShadowActivity shadow = shadowOf(dialog);
		// Delivers the dialog's result code and intent to the report, as the framework would.
		// Without it the report never filters.
		shadowOf(report).receiveResult(dialog.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	/** Picks a car as the car chooser does, then hands back a day's range from the time dialog it opens. */
	private static void pickCar(AlarmActivity report, String name, int day) {
		// The car list arrives asynchronously after login. waitFor keeps polling while the lookup
		// returns null and then yields the found car.
		CarInfo car = AppDriver.waitFor("the car list", () -> {
			for (CarInfo c : SApplication.carList) {
				if (c.getCarName().equals(name)) {
					return c;
				}
			}
			return null;
		});
		// The same broadcast the car chooser sends, so the report reacts as to a user's pick.
		report.sendBroadcast(new Intent(CarChooseBroadcastReceiver.ACTION_NAME).putExtra("chooseCar", car));
		AppDriver.pickTime(report, day, day);
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// An unset adapter gives an empty list instead of failing. Every row view is made fresh
		// through getView, so rows off screen are read as well.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(text(list.getAdapter().getView(i, null, list), R.id.tv_item_tempAlarm_desc));
		}
		return rows;
	}

	private static String title(Activity screen) {
		return text(screen, R.id.tvTitle);
	}

	/** Taps a module of the home grid, turning its pages until the module shows. */
	private static void tapModule(MainActivity main, String name) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager2);
		// Pages are tried in order. Cells of other pages are skipped by find because they are not
		// shown.
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			// A condition that holds at once. The page switch only passes through one wait before
			// its cells are searched.
			AppDriver.waitFor("the page", () -> true);
			View module = find(pager, name);
			if (module != null) {
				module.findViewById(R.id.iv_img).performClick();
				return;
			}
		}
		// No page shows the module, so the test fails with its name.
		throw new AssertionError("no module " + name);
	}

	private static View find(View view, String name) {
		// A cell matches when it sits directly in a GridView, is visible and its tv_name equals
		// the name. Otherwise the search goes depth first through the children.
		if (view.getParent() instanceof GridView && view.isShown() && view.findViewById(R.id.tv_name) != null
				&& name.equals(text(view, R.id.tv_name))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The info window that the map shows once the geocoder answered (its address view filled). */
	private static View infoWindow(FragmentActivity screen, int fragmentId, int addressId) {
		return AppDriver.waitFor("the info window", () -> {
			// The first child of the map view is taken as the info window. Returning null until
			// its address text is non-empty keeps waitFor polling.
			View window = MapDriver.mapView(screen, fragmentId).getChildAt(0);
			return text(window, addressId).length() > 0 ? window : null;
		});
	}
}
