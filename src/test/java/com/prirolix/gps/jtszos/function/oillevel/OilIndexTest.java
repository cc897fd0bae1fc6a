/*
 * Tests the fleet fuel report fragment OilIndex in the toolbar's oil_level slot, together with its
 * car filter screen, its alarm-value dialog and the fuel-unit setting. Expected figures are
 * computed from the /fleetserver/TraceOps.json resource by records, which picks one kind of record
 * for a car and a range of day offsets. They are compared with rows read back through cells, which
 * draws an adapter row and marks a red abnormal amount with "!". Each test must call open before
 * report, and report before reading any cells. Screens started for a result are built from the
 * recorded intent, and their result is handed back with receiveResult. open, report, cells, toast
 * and records are package-visible because the other two test classes reuse them.
 */
package com.prirolix.gps.jtszos.function.oillevel;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.entity.OilItems;
import com.prirolix.gps.jtszos.function.dialog.OilUnusualValueSetDialog;
import com.prirolix.gps.jtszos.function.dialog.SettingOptionDialogActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** The fleet fuel report of the toolbar slot: its range, the car filter and the alarm value. */
@RunWith(RobolectricTestRunner.class)
public class OilIndexTest {

	/**
	 * Each test logs in afresh; this AppDriver rule ends the app around every test.
	 */
	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	/**
	 * The demo account's plates in report row order. Index i is CarID i + 1, and the loops below
	 * and drillDown in the drill-down tests depend on that.
	 */
	private static final String[] CLIENT_501 = { "粤B12345", "粤B23456", "粤B34567", "粤B45678",
			"粤B56789", "粤B67890", "粤B78901", "粤B89012" };

	@Test
	public void slotShowsTheFleetReportOfTheChosenRange() throws Exception {
		MainActivity main = AppDriver.login("demo", "demo123");
		OilIndex oil = open(main);
		View page = oil.getView();
		assertEquals(main.getString(R.string.oilReport), text(page, R.id.tvTitle));
		page.findViewById(R.id.rl_oil_report_choose_time).performClick();
		// "Latest three days" is the range that records(…, -3, -1) models: from three days back
		// through yesterday.
		AppDriver.chooseTime(main, R.id.tv_choose_time_latest_three_days);
		// The adapter is set only once the report has arrived, so the lambda returns null until
		// then and waitFor keeps polling.
		ListView list = AppDriver.waitFor("the report", () -> {
			ListView l = (ListView) page.findViewById(R.id.lv_oil_report);
			return l.getAdapter() != null ? l : null;
		});

		// There is one row per car, whether or not that car refuelled in the range.
		assertEquals(CLIENT_501.length, list.getAdapter().getCount());
		int count = 0;
		int sum = 0;
		for (int i = 0; i < CLIENT_501.length; i++) {
			List<JSONObject> fillings = records("fuelFilling", i + 1, -3, -1);
			int refuel = 0;
			for (JSONObject filling : fillings) {
				// A refuel adds fuel, so its amount is EndFule − BeginFule. Fillings of 20→60 and
				// 30→50 sum to 40 + 20 = 60.
				refuel += filling.getInt("EndFule") - filling.getInt("BeginFule");
			}
			int improper = 0;
			for (JSONObject drop : records("fuelImproper", i + 1, -3, -1)) {
				// An improper drop lowers the level, so the subtraction is reversed to keep the
				// amount positive.
				improper += drop.getInt("BeginFule") - drop.getInt("EndFule");
			}
			String[] row = cells(list, i);
			// The three cells are joined into one string so that a mismatch shows all of them. "!"
			// is expected only when the abnormal amount is strictly greater than
			// SApplication.oilAlarm; an equal amount stays unmarked.
			assertEquals(CLIENT_501[i] + " " + refuel + " " + improper + (improper > SApplication.oilAlarm ? "!" : ""),
					row[0] + " " + row[1] + " " + row[2]);
			count += fillings.size();
			sum += refuel;
		}
		// The header totals are the number of fillings across all cars and the summed refuel
		// amount, both as plain integers.
		assertEquals(count + "", text(page, R.id.tv_add_oil_times));
		assertEquals(sum + "", text(page, R.id.tv_add_oil_of_level));
	}

	@Test
	public void filterKeepsTheTickedCarsThatRefuelledMoreAndRecountsTheTotals() throws Exception {
		MainActivity main = AppDriver.login("demo", "demo123");
		OilIndex oil = open(main);
		oil.getView().findViewById(R.id.rl_oil_report_filter).performClick();
		// Filtering before any report exists only toasts and starts nothing, so the next
		// for-result start read below belongs to the second tap.
		assertEquals(main.getString(R.string.no_data_to_filter), ShadowToast.getTextOfLatestToast());
		ListView list = report(main, oil, -3, -1);

		oil.getView().findViewById(R.id.rl_oil_report_filter).performClick();
		// Robolectric only records the start, so the filter screen is built and set up by hand
		// from that recorded intent.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		OilReportFilterActivity filter = Robolectric.buildActivity(OilReportFilterActivity.class, started.intent)
				.setup().get();
		ListView cars = (ListView) filter.findViewById(R.id.lv_oil_report);
		// Rows 0, 2, 4 and 7 are ticked, which are CarIDs 1, 3, 5 and 8.
		int[] ticked = { 0, 2, 4, 7 };
		for (int i : ticked) {
			cars.performItemClick(cars.getAdapter().getView(i, null, cars), i, i);
		}
		// More than the third ticked car refuelled: a car that refuelled just as much is left out.
		int limit = Integer.parseInt(cells(list, ticked[2])[1]);
		((EditText) filter.findViewById(R.id.edt_input_addOil)).setText(limit + "");
		// kept mirrors the screen's rule: a car stays if it is ticked and its refuel is strictly
		// above the limit. keptCars records its CarID for the recount below. With the limit taken
		// from row 4, row 4 itself always drops out; rows 0 = 55, 2 = 40 and 7 = 70 under a limit
		// of 40 keep rows 0 and 7.
		List<String[]> kept = new ArrayList<String[]>();
		List<Integer> keptCars = new ArrayList<Integer>();
		for (int i : ticked) {
			if (Integer.parseInt(cells(list, i)[1]) > limit) {
				kept.add(cells(list, i));
				keptCars.add(i + 1);
			}
		}
		// Guards against data in which no ticked car passes, which would leave the checks below
		// with nothing to compare.
		assertTrue(kept.size() > 0);
		filter.findViewById(R.id.btn_filter).performClick();
		// The limit is stored as a string under "addOil" in the "setInfo" preferences when the
		// filter is applied.
		assertEquals(limit + "", main.getSharedPreferences("setInfo", 0).getString("addOil", null));
		// The filter's result reaches the fragment only after it is passed back through main.
		shadowOf(main).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

		assertEquals(kept.size(), list.getAdapter().getCount());
		int count = 0;
		int refuel = 0;
		int consume = 0;
		// Kept rows must appear in their original order. The refuel count is recounted from the
		// records of each kept CarID, while the refuel and consumption totals are the sums of the
		// kept rows' cells 1 and 3.
		for (int i = 0; i < kept.size(); i++) {
			assertEquals(kept.get(i)[0], cells(list, i)[0]);
			count += records("fuelFilling", keptCars.get(i), -3, -1).size();
			refuel += Integer.parseInt(kept.get(i)[1]);
			consume += Integer.parseInt(kept.get(i)[3]);
		}
		View page = oil.getView();
		assertEquals(count + "", text(page, R.id.tv_add_oil_times));
		assertEquals(refuel + "", text(page, R.id.tv_add_oil_of_level));
		assertEquals(consume + "", text(page, R.id.tv_the_total_of_use_oil));
	}

	/**
	 * A new visit starts unticked and unsearched whatever the last one left (system back);
	 * unticking a car after "all" leaves the others ticked; an amount that is no whole number asks
	 * for a value.
	 */
	@Test
	public void filterTicksAllButTheUntickedCarAndAsksForAWholeAmount() {
		// The first visit searches "B8", ticks the first match and leaves by system back, so the
		// second visit must show no trace of that search or tick.
		MainActivity main = AppDriver.login("demo", "demo123");
		OilIndex oil = open(main);
		report(main, oil, -3, -1);
		OilReportFilterActivity last = filter(main, oil);
		((EditText) last.findViewById(R.id.edt_input_car_code)).setText("B8");
		ListView found = (ListView) last.findViewById(R.id.lv_oil_report);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		last.onBackPressed();

		OilReportFilterActivity filter = filter(main, oil);
		ListView cars = (ListView) filter.findViewById(R.id.lv_oil_report);
		// "All" ticks every car, and then the row at index 1 is unticked on its own.
		filter.findViewById(R.id.checkBox_all).performClick();
		cars.performItemClick(cars.getAdapter().getView(1, null, cars), 1, 1);
		((EditText) filter.findViewById(R.id.edt_input_addOil)).setText("10.5");
		// "10.5" is not a whole number, so applying shows the prompt toast and the screen must
		// stay open.
		filter.findViewById(R.id.btn_filter).performClick();
		assertEquals(main.getString(R.string.please_input_the_value_you_need), ShadowToast.getTextOfLatestToast());
		assertFalse(filter.isFinishing());

		// No amounts: the ticked cars.
		((EditText) filter.findViewById(R.id.edt_input_addOil)).setText("");
		((EditText) filter.findViewById(R.id.edt_input_use)).setText("");
		// With both amount fields empty, no amount test applies and the result is just the ticked
		// cars.
		filter.findViewById(R.id.btn_filter).performClick();
		List<String> kept = new ArrayList<String>();
		// The result carries the kept cars as a serializable list of OilItems under "filterList".
		for (Object car : (List<?>) shadowOf(filter).getResultIntent().getSerializableExtra("filterList")) {
			kept.add(((OilItems) car).getCarName());
		}
		List<String> others = new ArrayList<String>(Arrays.asList(CLIENT_501));
		// remove(int) removes by position, so this drops the plate at index 1, the car that was
		// unticked.
		others.remove(1);
		assertEquals(others, kept);
	}

	/** Taps the report's filter button and returns the filter screen it started. */
	private static OilReportFilterActivity filter(MainActivity main, OilIndex oil) {
		// Each call consumes the next for-result start and builds a fresh filter screen from it,
		// so every visit runs onCreate anew.
		oil.getView().findViewById(R.id.rl_oil_report_filter).performClick();
		return Robolectric.buildActivity(OilReportFilterActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void alarmValueIsSavedAndMarksOnlyLargerAbnormalAmounts() {
		MainActivity main = AppDriver.login("demo", "demo123");
		OilIndex oil = open(main);
		ListView list = report(main, oil, -3, -1);
		int red = 0;
		// Scans for the first row drawn red. The test depends on the three-day data having at
		// least one row above the current alarm value.
		while (!cells(list, red)[2].endsWith("!")) {
			red++;
		}
		// The marker is stripped so that the bare amount can be typed as the new alarm value.
		String improper = cells(list, red)[2].replace("!", "");

		oil.getView().findViewById(R.id.top_right_linear).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		ActivityController<OilUnusualValueSetDialog> set = Robolectric
				.buildActivity(OilUnusualValueSetDialog.class, started.intent).setup();
		// OK with an empty field shows the prompt and keeps the dialog open.
		set.get().findViewById(R.id.btn_ok).performClick();
		assertEquals(main.getString(R.string.please_input_the_value_you_need), ShadowToast.getTextOfLatestToast());
		assertFalse(set.get().isFinishing());
		// A symbol of the phone keypad is no value either.
		ShadowToast.reset();
		((EditText) set.get().findViewById(R.id.edt_input_oil_set)).setText("2#");
		// "2#" contains a keypad symbol, so it is rejected like an empty field.
		set.get().findViewById(R.id.btn_ok).performClick();
		assertEquals(main.getString(R.string.please_input_the_value_you_need), ShadowToast.getTextOfLatestToast());
		assertFalse(set.get().isFinishing());
		((EditText) set.get().findViewById(R.id.edt_input_oil_set)).setText(improper);
		// The accepted value is toasted in litres and stored as an int under "OilAlarm" in
		// "setInfo".
		set.get().findViewById(R.id.btn_ok).performClick();
		assertEquals("Alarm value set to " + improper + " litres", ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.parseInt(improper), main.getSharedPreferences("setInfo", 0).getInt("OilAlarm", 0));
		shadowOf(main).receiveResult(started.intent, shadowOf(set.get()).getResultCode(), shadowOf(set.get()).getResultIntent());

		// The new alarm equals this row's amount, and only strictly larger amounts are marked, so
		// the "!" must disappear.
		assertEquals(improper, cells(list, red)[2]);
	}

	@Test
	public void gallonsChosenInTheSettingsComeBackInGallons() throws Exception {
		MainActivity main = AppDriver.login("demo", "demo123");
		// Switches the unit to gallons. The finally block switches back to litres so that a
		// failure here cannot leave gallons for later tests.
		oilUnit(main, R.id.tv_setting_oil_mass_unit_2);
		try {
			OilIndex oil = open(main);
			ListView list = report(main, oil, -3, -1);
			int gallons = 0;
			for (JSONObject filling : records("fuelFilling", 1, -3, -1)) {
				// Each level is converted and rounded on its own before subtracting, which can
				// differ from rounding the difference. For example, 11→13 gives round(2.91) −
				// round(3.43) = 3 − 3 = 0, while 2 L alone would round to 1.
				gallons += Math.round(filling.getInt("EndFule") / 3.785411784) - Math.round(filling.getInt("BeginFule") / 3.785411784);
			}
			// The cell shows a decimal with ".0", so the expected whole number is given that
			// suffix.
			assertEquals(gallons + ".0", cells(list, 0)[1]);
		} finally {
			oilUnit(main, R.id.tv_setting_oil_mass_unit_1);
		}
	}

	/** Chooses the fuel unit in the settings tab, as a user does. */
	private static void oilUnit(MainActivity main, int choice) {
		// Opens the settings tab. Idling the main looper runs the queued work that builds the tab
		// before its row is tapped.
		main.findViewById(R.id.set).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rl_setting_oil_mass_unit).performClick();
		// The unit dialog is started without a result, so it is taken with getNextStartedActivity
		// and built by hand.
		ActivityController<SettingOptionDialogActivity> units = Robolectric
				.buildActivity(SettingOptionDialogActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		units.get().findViewById(choice).performClick();
		// Choosing a unit shows a dialog until the server answers; the wait ends when the latest
		// dialog is no longer showing.
		AppDriver.waitFor("the server's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		units.get().findViewById(R.id.tv_setting_dialog_back).performClick();
		// The dialog activity is torn down here so that it does not outlive the helper.
		// SApplication.oilUnitType must then read 2 for gallons and 1 otherwise.
		units.pause().stop().destroy();
		assertEquals(choice == R.id.tv_setting_oil_mass_unit_2 ? 2 : 1, SApplication.oilUnitType);
	}

	@Test
	public void aRefusedReportShowsTheServersError() {
		MainActivity main = AppDriver.login("demo", "demo123");
		OilIndex oil = open(main);
		// An unknown ticket makes the server refuse the query. The app toasts error_code formatted
		// with 2, and the list must keep no adapter.
		SApplication.TicketNo = "unknown-ticket";
		oil.getView().findViewById(R.id.rl_oil_report_choose_time).performClick();
		AppDriver.pickTime(main, -1, -1);
		toast(main.getString(R.string.error_code, 2));
		assertEquals(null, ((ListView) oil.getView().findViewById(R.id.lv_oil_report)).getAdapter());
	}

	/** Taps the third toolbar slot (module 25 for demo) and returns the fragment it shows. */
	static OilIndex open(MainActivity main) {
		// The tap is followed by idling so that the fragment transaction and any screens it
		// triggers have run.
		main.findViewById(R.id.oil_level).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes one start at a time. Draining the queue means that later
		// reads see only starts made after open.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// screens the home tab opened on its own
		}
		// The fragment is found by its simple class name used as a tag; this returns null if the
		// slot has not shown it.
		return (OilIndex) main.getSupportFragmentManager().findFragmentByTag(OilIndex.class.getSimpleName());
	}

	/** Asks for the report of the days (counted from today) and waits for its rows. */
	static ListView report(Activity main, OilIndex oil, int fromDay, int toDay) {
		// The range is picked from the fragment's own range row, with day offsets counted from
		// today.
		oil.getView().findViewById(R.id.rl_oil_report_choose_time).performClick();
		AppDriver.pickTime(main, fromDay, toDay);
		final ListView list = (ListView) oil.getView().findViewById(R.id.lv_oil_report);
		// The wait ends as soon as any adapter is set. A second report on the same list can
		// therefore return before the new rows arrive.
		AppDriver.waitFor("the report", () -> list.getAdapter() != null);
		return list;
	}

	/**
	 * A row of the report as the adapter draws it: car, refuel, abnormal (with "!" when red),
	 * consumption, mileage, per km, hours, per hour.
	 */
	static String[] cells(ListView list, int position) {
		// A null convertView means no recycled view is passed, so each call draws the row from the
		// adapter's current data.
		View row = list.getAdapter().getView(position, null, list);
		TextView improper = (TextView) row.findViewById(R.id.tv_oil_report_unusual);
		// The red check compares against Color.RED exactly; any other shade counts as not marked.
		return new String[] { text(row, R.id.tv_oil_report_carName), text(row, R.id.tv_oil_report_addOil),
				text(row, R.id.tv_oil_report_unusual) + (improper.getCurrentTextColor() == Color.RED ? "!" : ""),
				text(row, R.id.tv_oil_report_useoil), text(row, R.id.tv_oil_report_mileage_or_time),
				text(row, R.id.tv_oil_report_fuel_consumption), text(row, R.id.tv_oil_report_time),
				text(row, R.id.tv_oil_report_fuel_time) };
	}

	/** Waits for a toast with the text. */
	static void toast(String expected) {
		try {
			// waitFor signals a timeout with AssertionError. The catch repeats the check as
			// assertEquals so that the failure shows the expected and actual toast text.
			AppDriver.waitFor("the toast", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			assertEquals(expected, ShadowToast.getTextOfLatestToast());
		}
	}

	/** The stand-in's records of a kind for a car on the days (counted from today), in data order. */
	static List<JSONObject> records(String kind, int carId, int fromDay, int toDay) throws Exception {
		// The whole resource is read on every call. The "\\A" delimiter makes Scanner return the
		// entire stream as one token, and records is an object holding one array per kind.
		InputStream in = OilIndexTest.class.getResourceAsStream("/fleetserver/TraceOps.json");
		JSONArray all = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
				.getJSONObject("records").getJSONArray(kind);
		in.close();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject record = all.getJSONObject(i);
			// Both ends of the day range are inclusive, and Day is an offset from today, negative
			// for past days. The matching records keep the file's order.
			if (record.getInt("CarID") == carId && record.getInt("Day") >= fromDay && record.getInt("Day") <= toDay) {
				found.add(record);
			}
		}
		return found;
	}
}
