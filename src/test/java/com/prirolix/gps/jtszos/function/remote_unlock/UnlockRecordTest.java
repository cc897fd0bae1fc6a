/*
 * Checks the lock-record screen that a lock car's panel opens: it picks a time range, waits for
 * the records and their geocoded addresses, and then exercises the counts, the lock/unlock filter
 * dialog, the car chooser and one record's map window. The records overloads are package-visible,
 * and RemoteUnlockTest uses them to read today's records after an unlock. Robolectric only records
 * started activities, so the filter dialog is built by hand and its result is fed back with
 * receiveResult. One test points geocoding at a socket that never answers, to show what a pending
 * lookup does.
 */
package com.prirolix.gps.jtszos.function.remote_unlock;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.entity.LockRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.ServerSocket;

/**
 * Lock records of a lock car over a range (UnlockRecordActivity): counts, the lock/unlock filter,
 * another car from the chooser, and one record on the map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnlockRecordTest {

	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	private static final String DONGMEN = "Dongmen, Luohu District, Shenzhen, Guangdong, China";

	@Test
	public void showsACarsRecordsWithCountsAndOneFilteredRecordOnTheMap() throws Exception {
		UnlockRecordActivity records = open(0, R.id.tv_choose_time_latest_three_days);
		ListView list = records(records, 5);
		assertEquals("Lock records-粤B34567", text(records, R.id.tvTitle));
		// The five records split into 2 locks (tv_times1) and 3 unlocks (tv_open_lock_times), as
		// the three unlocked rows of the filter test confirm.
		assertEquals("2 times", text(records, R.id.tv_times1));
		assertEquals("3 times", text(records, R.id.tv_open_lock_times));
		assertRecord(list, 0, AppDriver.day(-3) + " 08:05:12", "Unlocked", "0003000101", RemoteUnlockTest.YANTIAN);
		assertRecord(list, 3, AppDriver.day(-2) + " 14:52:30", "Locked", "0003000102", DONGMEN);

		filter(records, R.id.rl_unlock);
		// Unticking unlock leaves the 2 locks, and the record that was at position 3 is now at
		// position 1.
		assertEquals(2, list.getAdapter().getCount());
		assertRecord(list, 1, AppDriver.day(-2) + " 14:52:30", "Locked", "0003000102", DONGMEN);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		UnlockDetailActivity detail = AppDriver.next(records, UnlockDetailActivity.class);
		assertEquals("Lock record details-粤B34567", text(detail, R.id.tvTitle));
		View window = RemoteUnlockTest.tapMarker(detail, R.id.googleMap_lookmap);
		assertEquals("粤B34567", text(window, R.id.tv_carcode));
		// Here tv_caozuoyuan holds the record's card number.
		assertEquals("0003000102", text(window, R.id.tv_caozuoyuan));
		assertEquals(AppDriver.day(-2) + " 14:52:30", text(window, R.id.tv_date));
		assertEquals("Locked", text(window, R.id.tv_lock_state));
		assertEquals(DONGMEN, text(window, R.id.tv_address));
	}

	/** Unticking "lock" keeps the unlocks, unticking both keeps all (unticking "unlock": the test above). */
	@Test
	public void theFilterKeepsLocksUnlocksOrAll() {
		UnlockRecordActivity records = open(0, R.id.tv_choose_time_latest_three_days);
		ListView list = records(records, 5);
		filter(records, R.id.rl_lock);
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals("Unlocked", text(list.getAdapter().getView(i, null, list), R.id.tv_lock_record_state));
		}
		// Each call opens a new filter dialog, and with both rows tapped all 5 records come back.
		filter(records, R.id.rl_lock, R.id.rl_unlock);
		assertEquals(5, list.getAdapter().getCount());
	}

	/** Another car from the chooser: its records, unfiltered; a car without any: no counts left over. */
	@Test
	public void anotherCarFromTheChooserShowsItsRecords() {
		UnlockRecordActivity records = open(0, R.id.tv_choose_time_latest_three_days);
		records(records, 5);
		filter(records, R.id.rl_unlock);
		// Cell 7 of the eight-plate grid is 粤B89012; its 4 records arrive unfiltered, although the
		// unlock filter was set for the first car.
		ListView list = records(pickCar(records, 7, R.id.tv_choose_time_latest_three_days), 4);
		assertEquals("Lock records-粤B89012", text(records, R.id.tvTitle));
		// The chooser hides once a car is picked.
		assertEquals(View.GONE, records.findViewById(R.id.ll_lock_record_choose_car).getVisibility());
		assertEquals("2 times", text(records, R.id.tv_times1));
		assertEquals("2 times", text(records, R.id.tv_open_lock_times));
		assertRecord(list, 0, AppDriver.day(-2) + " 16:40:00", "Unlocked", "0008000103", RemoteUnlockTest.TIANHE);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		UnlockDetailActivity detail = AppDriver.next(records, UnlockDetailActivity.class);
		assertEquals("Lock record details-粤B89012", text(detail, R.id.tvTitle));

		pickCar(records, 0, R.id.tv_choose_time_latest_three_days);
		// Cell 0 has no records in this range, and the counts fall to 0 rather than keeping the 2
		// and 2 of 粤B89012.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("0 times", text(records, R.id.tv_times1));
		assertEquals("0 times", text(records, R.id.tv_open_lock_times));
	}

	/** Another car while the first car's addresses are still coming: its list stays as it came. */
	@Test
	public void anotherCarWhileTheAddressesAreComing() throws Exception {
		// Port 0 binds a free port; since nothing calls accept, a connection there is queued but
		// never answered, so a lookup against it waits.
		ServerSocket silent = new ServerSocket(0);
		try {
			RemoteUnlockIndexActivity index = RemoteUnlockTest.open();
			RemoteUnlockTest.rows(index, 3);
			// Set only after the index list's addresses have arrived, so only the lookups of the
			// records screen hang.
			AppDriver.geocoder(silent.getLocalPort());
			UnlockRecordActivity records = records(RemoteUnlockTest.openCar(index, 0), R.id.tv_choose_time_latest_three_days);
			// No address getter is passed, because these addresses cannot arrive while the socket
			// stays silent.
			ListView list = AppDriver.rows(records, R.id.lv_record, 5);
			pickCar(records, 0, R.id.tv_choose_time_latest_three_days);
			// The lookup that was still waiting fails now.
			silent.close();
			Thread.sleep(1000);
			// The sleep gives the failed lookup time to come back, and idle then runs what it
			// posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
			// The late failure of the first car's lookup must not bring back that car's rows or
			// counts.
			assertEquals(0, list.getAdapter().getCount());
			assertEquals("0 times", text(records, R.id.tv_times1));
		} finally {
			// In finally, so the geocoder setting and the socket are reset even when an assertion
			// fails; closing a ServerSocket that is already closed does nothing.
			AppDriver.geocoder(0);
			silent.close();
		}
	}

	/** Logs in, opens the lock car at this position of the list and its records over a range. */
	private static UnlockRecordActivity open(int position, int range) {
		RemoteUnlockIndexActivity index = RemoteUnlockTest.open();
		RemoteUnlockTest.rows(index, 3);
		return records(RemoteUnlockTest.openCar(index, position), range);
	}

	/** The records screen that the car's panel opens for a range of the time dialog. */
	static UnlockRecordActivity records(RemoteUnlockDetailActivity detail, int range) {
		// tv_open_or_close opens the time dialog, chooseTime picks the range, and the records
		// screen is the next activity started.
		detail.findViewById(R.id.tv_open_or_close).performClick();
		AppDriver.chooseTime(detail, range);
		return AppDriver.next(detail, UnlockRecordActivity.class);
	}

	/** The list once it shows that many records, each with its address. */
	static ListView records(UnlockRecordActivity records, int count) {
		// Overloads the panel variant by argument type; RemoteUnlockTest nests both, first to open
		// the screen and then to wait for its rows.
		return AppDriver.rows(records, R.id.lv_record, count, record -> ((LockRecord) record).getAddress());
	}

	/** Picks the car at this cell of the chooser's plate grid and a range; returns once its records came. */
	private static UnlockRecordActivity pickCar(UnlockRecordActivity records, int cell, int range) {
		ListView list = (ListView) records.findViewById(R.id.lv_record);
		// The current adapter is kept to detect the reload: the wait ends only when the screen
		// sets a new adapter object, so a reload that kept the old adapter would time out here.
		Object shown = list.getAdapter();
		records.findViewById(R.id.tv_choose_car).performClick();
		GridView grid = AppDriver.waitFor("the car chooser", () -> {
			GridView g = (GridView) records.findViewById(R.id.gv_realtime_plat_number);
			// Waiting until all 8 plates are laid out makes getChildAt(cell) return a real child
			// for any cell from 0 to 7.
			return g != null && g.isShown() && g.getChildCount() == 8 ? g : null;
		});
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		AppDriver.chooseTime(records, range);
		AppDriver.waitFor("the car's records", () -> list.getAdapter() != shown);
		return records;
	}

	/** The filter dialog with these rows tapped (unticked), and its choice handed back. */
	private static void filter(UnlockRecordActivity records, int... rows) {
		records.findViewById(R.id.tv_filter).performClick();
		// AppDriver.forResult gives the intent that the screen started for a result, and the
		// dialog is built from it by hand.
		Intent intent = AppDriver.forResult(records);
		UnlockFilterDialog filter = Robolectric.buildActivity(UnlockFilterDialog.class, intent).setup().get();
		for (int row : rows) {
			filter.findViewById(row).performClick();
		}
		// The dialog's own tv_filter, which has the same id as the screen's button, confirms the
		// choice.
		filter.findViewById(R.id.tv_filter).performClick();
		// receiveResult hands the dialog's result code and intent to the records screen as its
		// activity result.
		shadowOf(records).receiveResult(intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	static void assertRecord(ListView list, int position, String time, String state, String card, String address) {
		View row = list.getAdapter().getView(position, null, list);
		// The number column counts from 1, so position 0 shows 1.
		assertEquals(String.valueOf(position + 1), text(row, R.id.tv_lock_record_num));
		assertEquals(time, text(row, R.id.tv_lock_record_time));
		assertEquals(state, text(row, R.id.tv_lock_record_state));
		assertEquals("Card: " + card, text(row, R.id.tv_lock_record_card));
		assertEquals(address, text(row, R.id.tv_lock_record_address));
	}
}
