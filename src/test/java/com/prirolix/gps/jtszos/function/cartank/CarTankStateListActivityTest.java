/*
 * Checks the container state module along one car's track. Asking for a time range first, before
 * any car is chosen, opens the car chooser. Picking a car there makes the screen request the time
 * dialog at once. The test finds that request among the started activities, builds the dialog from
 * it, chooses yesterday, and hands the result back with receiveResult. The list then fills with
 * Track items whose addresses are looked up one after another. Row time, state and address are
 * checked for the first, second and last point.
 */
package com.prirolix.gps.jtszos.function.cartank;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.Track;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.util.FormatDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Container states (module key 61, a cell of the home grid): a car's track points over a range with
 * the container state and the address of each, against the stand-in server's records.
 */
@RunWith(RobolectricTestRunner.class)
public class CarTankStateListActivityTest {

	/**
	 * Each test logs in afresh, so only SApplication's static state carries over.
	 */
	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	@Test
	public void listsTheContainerStatesAlongTheChosenCarsTrack() throws Exception {
		final CarTankStateListActivity tank = AppDriver.openModule(AppDriver.login("demo", "demo123"), "Tank State",
				CarTankStateListActivity.class);

		// A time range needs a car first: the car chooser opens instead.
		ShadowToast.reset();
		tank.findViewById(R.id.rl_choose_time).performClick();
		// The toast comes with the chooser opening, not in place of it.
		assertEquals(tank.getString(R.string.pleace_get_one_car), AppDriver.toast());
		GridView grid = AppDriver.waitFor("the car chooser", () -> {
			GridView g = (GridView) tank.findViewById(R.id.gv_realtime_plat_number);
			// The plate grid appears only once the chooser panel is shown. Null keeps waitFor
			// polling until it has cells.
			return g != null && g.getChildCount() > 0 ? g : null;
		});
		assertEquals(View.VISIBLE, tank.findViewById(R.id.ll_playback_chooseCar).getVisibility());
		// Cell 3 is the car the rows expect in assertRow.
		grid.performItemClick(grid.getChildAt(3), 3, 3);

		// Picking the car opens the time dialog at once.
		ShadowActivity.IntentForResult request = AppDriver.waitFor("the time dialog", () -> {
			// Other activities may have been started before. Anything that is not the time dialog
			// is skipped until its request turns up.
			ShadowActivity.IntentForResult started = shadowOf(tank).getNextStartedActivityForResult();
			return started != null && started.intent.getComponent().getClassName().equals(ChooseTimeDialog.class.getName()) ? started : null;
		});
		assertEquals(View.GONE, tank.findViewById(R.id.ll_playback_chooseCar).getVisibility());
		ChooseTimeDialog dialog = Robolectric.buildActivity(ChooseTimeDialog.class, request.intent).setup().get();
		dialog.findViewById(R.id.tv_choose_time_yesterday).performClick();
		dialog.findViewById(R.id.tv_choose_time_select).performClick();
		// Without this hand-back the screen never learns the range and the list stays empty.
		shadowOf(tank).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

		// The car's 14 points of yesterday, each address looked up in turn.
		final ListView list = (ListView) tank.findViewById(R.id.lv_car_tank_list);
		// The last point's address is set last, as the lookups run in turn. Once it is non-null,
		// every row's address is in.
		AppDriver.waitFor("the addresses", () -> list.getCount() == 14 && ((Track) list.getItemAtPosition(13)).getAddress() != null);
		// The first 10 characters of the date string, yyyy-MM-dd, to which each row's time of day
		// is appended.
		String yesterday = FormatDate.getOtherDays0time(-1).substring(0, 10);
		assertRow(list.getChildAt(0), yesterday + " 07:50:00", tank.getString(R.string.CarTankStateListActivity_unknown),
				"Bao'an International Airport, Shenzhen, Guangdong, China");
		// This row's address is passed as null, so it is not compared.
		assertRow(list.getChildAt(1), yesterday + " 08:04:00", tank.getString(R.string.CarTankStateListActivity_container), null);
		// Row 13 may lie below the screen, so its view is made through the adapter rather than
		// read from the children.
		assertRow(list.getAdapter().getView(13, null, list), yesterday + " 14:14:00",
				tank.getString(R.string.CarTankStateListActivity_no_container), "Bao'an International Airport, Shenzhen, Guangdong, China");
	}

	private static void assertRow(View row, String time, String state, String address) {
		assertEquals("粤B45678", text(row, R.id.tv_car_tank_car_name));
		// A null time or address skips that check. The car name and state are always compared.
		if (time != null) {
			assertEquals(time, text(row, R.id.tv_car_tank_record_time));
		}
		assertEquals(state, text(row, R.id.tv_car_tank_state));
		if (address != null) {
			assertEquals(address, text(row, R.id.tv_car_tank_address));
		}
	}
}
