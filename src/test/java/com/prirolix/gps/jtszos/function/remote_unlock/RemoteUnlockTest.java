/*
 * Drives the remote-unlock screens as a user would under Robolectric: log in, open the module from
 * the home grid, check the car rows, open one car's panel and send an unlock, then wait in real
 * time for the result toast that the app's poll brings. The package-visible helpers open, rows,
 * openCar and tapMarker, and the address constants, are reused by UnlockRecordTest, which nests
 * its own records helper inside these steps. Every check reads a row that the adapter builds anew,
 * so it sees the current data rather than a recycled row.
 */
package com.prirolix.gps.jtszos.function.remote_unlock;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MapDriver;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.function.dialog.SureOrCancelDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import fleetserver.UnlockOps;

/**
 * Remote unlock (module 60): the cars with a lock terminal, a car's panel, and an unlock whose
 * outcome the terminal sends back through RemoteService.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteUnlockTest {

	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	/**
	 * Package-visible so that UnlockRecordTest can expect the same geocoded addresses in its
	 * records.
	 */
	static final String YANTIAN = "Yantian Port, Shenzhen, Guangdong, China";
	static final String LONGGANG = "Longgang Central City, Shenzhen, Guangdong, China";
	static final String TIANHE = "Tianhe District, Guangzhou, Guangdong, China";

	@Test
	public void listsTheLockCarsWithAddressesAndUnlocksOneWithThePassword() throws Exception {
		RemoteUnlockIndexActivity index = open();
		ListView list = rows(index, 3);
		assertRow(list, 0, "粤B34567", "Locked", YANTIAN);
		assertRow(list, 1, "粤B67890", "Unlocked", LONGGANG);
		assertRow(list, 2, "粤B89012", "Locked", TIANHE);

		RemoteUnlockDetailActivity detail = openCar(index, 2);
		assertEquals("Unlock information-粤B89012", text(detail, R.id.tvTitle));
		View window = tapMarker(detail, R.id.googleMap_remote_unlock);
		assertEquals("粤B89012", text(window, R.id.tv_carcode));
		assertEquals("Locked", text(window, R.id.tv_lock_state));
		assertEquals(TIANHE, text(window, R.id.tv_address));

		SureOrCancelDialog sure = unlock(detail, "demo123");
		assertEquals("Unlock this vehicle?", text(sure, R.id.tv_message));
		// Real time must pass for the terminal's answer: UnlockOps.ANSWER_SECONDS in milliseconds
		// plus a 500 ms margin, so the result exists before the poll asks for it.
		Thread.sleep(UnlockOps.ANSWER_SECONDS * 1000 + 500);
		poll("粤B89012: unlocked");

		index.findViewById(R.id.img_refresh).performClick();
		// The refresh reloads in the background, so the test waits for the adapter's CarInfo at
		// row 2 to report isLock 0 before reading the row's text.
		AppDriver.waitFor("the new lock state", () -> ((CarInfo) list.getAdapter().getItem(2)).getIsLock() == 0);
		// rows is called again so that the wait also covers the address of the reloaded row.
		assertRow(rows(index, 3), 2, "粤B89012", "Unlocked", TIANHE);
		// The opening is among today's lock records, the user in place of a card.
		ListView today = UnlockRecordTest.records(UnlockRecordTest.records(detail, R.id.tv_choose_time_today), 1);
		assertEquals("Unlocked", text(today.getAdapter().getView(0, null, today), R.id.tv_lock_record_state));
		assertEquals("Card: demo", text(today.getAdapter().getView(0, null, today), R.id.tv_lock_record_card));
	}

	/** A wrong password opens nothing: the unlock-failed result comes back. */
	@Test
	public void aWrongPasswordBringsTheUnlockFailedResult() {
		RemoteUnlockIndexActivity index = open();
		rows(index, 3);
		unlock(openCar(index, 0), "demo12");
		poll("粤B34567: unlock failed");
	}

	/** The search keeps the plates holding the text (case counts), all of them when none does; a tap opens the car shown. */
	@Test
	public void searchNarrowsTheListAndATapOpensTheCarShown() {
		RemoteUnlockIndexActivity index = open();
		ListView list = rows(index, 3);
		EditText search = (EditText) index.findViewById(R.id.edt_input_car_code);
		search.setText("B6");
		// Only 粤B67890 contains the substring B6, so one row is left.
		assertEquals(1, list.getAdapter().getCount());
		assertRow(list, 0, "粤B67890", "Unlocked", LONGGANG);
		// Position 0 of the narrowed list opens 粤B67890, so the tap follows the filtered adapter,
		// not the full one.
		assertEquals("Unlock information-粤B67890", text(openCar(index, 0), R.id.tvTitle));

		search.setText("b6");
		// Lowercase b6 matches no plate, and a search with no match brings back all three cars.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Unlock information-粤B89012", text(openCar(index, 2), R.id.tvTitle));

		// A refresh shows every car again, and a tap opens the car shown.
		search.setText("B6");
		index.findViewById(R.id.img_refresh).performClick();
		rows(index, 3);
		// The field still holds B6 here, yet position 2 opens the third car of the full list.
		assertEquals("Unlock information-粤B89012", text(openCar(index, 2), R.id.tvTitle));
	}

	/** Logs in and opens module 60 from the home grid. */
	static RemoteUnlockIndexActivity open() {
		return AppDriver.openModule(AppDriver.login("demo", "demo123"), "Remote Unlock", RemoteUnlockIndexActivity.class);
	}

	/** The list once it shows that many cars, each with its address. */
	static ListView rows(RemoteUnlockIndexActivity index, int count) {
		return AppDriver.rows(index, R.id.lv_remote_unlock, count, car -> ((CarInfo) car).getAddress());
	}

	/** Taps the car's row and returns its panel. */
	static RemoteUnlockDetailActivity openCar(RemoteUnlockIndexActivity index, int position) {
		ListView list = (ListView) index.findViewById(R.id.lv_remote_unlock);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return AppDriver.next(index, RemoteUnlockDetailActivity.class);
	}

	/** Presses the unlock button, types the password and confirms; the dialog closes. */
	private static SureOrCancelDialog unlock(RemoteUnlockDetailActivity detail, String password) {
		detail.findViewById(R.id.tv_remote_unlock).performClick();
		SureOrCancelDialog sure = AppDriver.next(detail, SureOrCancelDialog.class);
		// Checks that the dialog opened with its password row shown before anything is typed into
		// it.
		assertEquals(View.VISIBLE, sure.findViewById(R.id.ll_input_pass_word).getVisibility());
		((EditText) sure.findViewById(R.id.edt_input_pass_word)).setText(password);
		sure.findViewById(R.id.tv_sure).performClick();
		// Returning only after isFinishing lets the caller read the dialog's message and then wait
		// for the server's answer.
		AppDriver.waitFor("the dialog to close", () -> sure.isFinishing());
		return sure;
	}

	/**
	 * The command results reach the user by the poll of RemoteService, which MainActivity binds:
	 * it asks every 30 seconds for the results since it asked last. Waits for the toast.
	 */
	static void poll(String toast) {
		// ShadowToast.showedToast looks through every toast shown so far, so the expected one
		// still counts if another toast has replaced it since.
		AppDriver.waitFor("the toast " + toast, 40, () -> ShadowToast.showedToast(toast));
	}

	private static void assertRow(ListView list, int position, String car, String state, String address) {
		// A null convertView makes the adapter build a new row from its current item.
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(car, text(row, R.id.tv_remote_unlock_carCode));
		assertEquals(state, text(row, R.id.tv_remote_unlock_state));
		assertEquals(address, text(row, R.id.tv_remote_unlock_address));
	}

	/**
	 * A finger's tap just above the only marker of the map with this fragment id; returns the map
	 * view once the address has arrived in its info window.
	 */
	static View tapMarker(FragmentActivity activity, int mapId) throws Exception {
		// tap is given tv_address, the view it waits on before it returns.
		return MapDriver.tap(activity, mapId, MapDriver.markers(MapDriver.map(activity, mapId)).get(0), R.id.tv_address);
	}
}
