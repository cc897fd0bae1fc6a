/*
 * Checks the time range dialog in two ways. Under the trace replay screen, the range chosen on the
 * wheels goes back as result code 2 with beginTime and endTime and sets the seek bar's labels.
 * Opened alone through fresh, the quick ranges and the refusals are checked. The dialog prefills
 * from the range last chosen, kept in SApplication.startTime and endTime, which fresh clears. As
 * Robolectric does not start it, the dialog is built from the intent the screen started for a
 * result, and the result is handed back with receiveResult.
 */
package com.prirolix.gps.jtszos.function.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.function.trace_replay.TraceReplayActivity;
import com.prirolix.gps.jtszos.util.FormatDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The time range dialog with its wheel picker: quick ranges, start and end from the wheels, the
 * refusals, and the range handed back to the screen that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseTimeDialogTest {

	/**
	 * Each test logs in or builds its dialog afresh. fresh also clears the range left in
	 * SApplication by an earlier test.
	 */
	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	@Test
	public void wheelsPickTheRangeThatTheTraceScreenThenAsksFor() {
		MainActivity main = AppDriver.login("demo", "demo123");
		// For the demo account the toolbar's replay slot opens the trace replay.
		main.findViewById(R.id.replay).performClick();
		final TraceReplayActivity trace = AppDriver.next(main, TraceReplayActivity.class);
		AppDriver.chooseCar(trace, R.id.rl_choose_car, "粤B12345");
		// The time button refuses until a car is chosen, so the test waits for the title to carry
		// the car.
		AppDriver.waitFor("the car", () -> text(trace.findViewById(R.id.tvTitle)).endsWith("-粤B12345"));

		trace.findViewById(R.id.rl_choose_time).performClick();
		ShadowActivity.IntentForResult request;
		// Other activities may have been started before. Requests are drained until the time
		// dialog's turns up.
		do {
			request = shadowOf(trace).getNextStartedActivityForResult();
		} while (!request.intent.getComponent().getClassName().equals(ChooseTimeDialog.class.getName()));
		ChooseTimeDialog dialog = Robolectric.buildActivity(ChooseTimeDialog.class, request.intent).setup().get();
		AppDriver.turnWheels(dialog, R.id.rl_choose_time_start, AppDriver.time(-1, 8, 0));
		AppDriver.turnWheels(dialog, R.id.rl_choose_time_end, AppDriver.time(-1, 12, 45));
		String yesterday = FormatDate.getOtherDays0time(-1).substring(0, 10);
		assertEquals(yesterday + " 08:00:00", text(dialog.findViewById(R.id.tv_choose_time_start)));
		assertEquals(yesterday + " 12:45:00", text(dialog.findViewById(R.id.tv_choose_time_end)));
		dialog.findViewById(R.id.tv_choose_time_select).performClick();
		assertTrue(dialog.isFinishing());
		// Result code 2 carries the range. The trace screen is handed the same code below.
		assertEquals(2, shadowOf(dialog).getResultCode());
		Intent result = shadowOf(dialog).getResultIntent();
		assertEquals(yesterday + " 08:00:00", result.getStringExtra("beginTime"));
		assertEquals(yesterday + " 12:45:00", result.getStringExtra("endTime"));

		shadowOf(trace).receiveResult(request.intent, 2, result);
		// The day of month, the part after "yyyy-MM-", which the seek bar labels show before the
		// time.
		String dd = yesterday.substring(8);
		// The four labels split the range evenly. 08:00 to 12:45 is 285 minutes, and steps of 95
		// give 09:35 and 11:10.
		assertEquals(dd + " 08:00", text(trace.findViewById(R.id.tv_seekbar_time1)));
		assertEquals(dd + " 09:35", text(trace.findViewById(R.id.tv_seekbar_time2)));
		assertEquals(dd + " 11:10", text(trace.findViewById(R.id.tv_seekbar_time3)));
		assertEquals(dd + " 12:45", text(trace.findViewById(R.id.tv_seekbar_time4)));
		// Of the car's 14 track points of yesterday, those at 08:04, 08:10, 12:35 and 12:41 lie in
		// the range.
		AppDriver.waitFor("the track", () -> ((SeekBar) trace.findViewById(R.id.seekBar)).getMax() == 4);

		// The next opening shows the range chosen last.
		ChooseTimeDialog again = Robolectric.buildActivity(ChooseTimeDialog.class, request.intent).setup().get();
		assertEquals(yesterday + " 08:00:00", text(again.findViewById(R.id.tv_choose_time_start)));
		assertEquals(yesterday + " 12:45:00", text(again.findViewById(R.id.tv_choose_time_end)));
	}

	@Test
	public void quickRangesFillStartAndEnd() {
		ChooseTimeDialog dialog = fresh();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Today's date in the dialog's own text format, for comparing the quick ranges.
		String today = format.format(new Date()).substring(0, 10);
		String yesterday = FormatDate.getOtherDays0time(-1).substring(0, 10);
		dialog.findViewById(R.id.tv_choose_time_today).performClick();
		assertEquals(today + " 00:00:00", text(dialog.findViewById(R.id.tv_choose_time_start)));
		// Today's range ends at the current time, so only its date is compared.
		assertTrue(text(dialog.findViewById(R.id.tv_choose_time_end)).startsWith(today + " "));
		dialog.findViewById(R.id.tv_choose_time_yesterday).performClick();
		assertEquals(yesterday + " 00:00:00", text(dialog.findViewById(R.id.tv_choose_time_start)));
		assertEquals(yesterday + " 23:59:59", text(dialog.findViewById(R.id.tv_choose_time_end)));
		dialog.findViewById(R.id.tv_choose_time_latest_three_days).performClick();
		// Three days back, from midnight three days ago to the end of yesterday. The range
		// excludes today.
		assertEquals(FormatDate.getOtherDays0time(-3).substring(0, 10) + " 00:00:00", text(dialog.findViewById(R.id.tv_choose_time_start)));
		assertEquals(yesterday + " 23:59:59", text(dialog.findViewById(R.id.tv_choose_time_end)));
		// Three days less a second is within the limit.
		dialog.findViewById(R.id.tv_choose_time_select).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void refusesNoRangeFutureDatesReversedEndsAndMoreThanThreeDays() {
		ChooseTimeDialog dialog = fresh();
		// Selecting with no range chosen is refused.
		assertRefused(dialog, R.id.tv_choose_time_select, R.string.pleace_choose_time);

		dialog.findViewById(R.id.tv_choose_time_yesterday).performClick();
		String start = text(dialog.findViewById(R.id.tv_choose_time_start));
		String end = text(dialog.findViewById(R.id.tv_choose_time_end));
		AppDriver.turnWheels(dialog, R.id.rl_choose_time_start, AppDriver.time(1, 0, 0));
		// Button 0: the toast came from the wheel turn itself, which is refused at once because
		// tomorrow lies ahead.
		assertRefused(dialog, 0, R.string.start_time_no_today);
		AppDriver.turnWheels(dialog, R.id.rl_choose_time_end, AppDriver.time(1, 0, 0));
		assertRefused(dialog, 0, R.string.end_time_no_today);
		AppDriver.turnWheels(dialog, R.id.rl_choose_time_start, AppDriver.time(0, 0, 0));
		// Today 00:00:00 is after the end, still yesterday 23:59:59, so the start is refused.
		assertRefused(dialog, 0, R.string.start_no_more_than_end);
		AppDriver.turnWheels(dialog, R.id.rl_choose_time_end, AppDriver.time(-2, 23, 0));
		// An end two days back at 23:00 is before the start, yesterday 00:00:00.
		assertRefused(dialog, 0, R.string.end_no_more_than_start);
		assertEquals(start, text(dialog.findViewById(R.id.tv_choose_time_start)));
		// Refused wheel turns leave both texts at yesterday's range.
		assertEquals(end, text(dialog.findViewById(R.id.tv_choose_time_end)));

		AppDriver.turnWheels(dialog, R.id.rl_choose_time_start, AppDriver.time(-4, 0, 0));
		// Four days back is accepted as a start. Only the select button checks the length.
		assertEquals(FormatDate.getOtherDays0time(-4), text(dialog.findViewById(R.id.tv_choose_time_start)));
		// From four days back at midnight to yesterday 23:59:59 is four days less a second, over
		// the limit of three.
		assertRefused(dialog, R.id.tv_choose_time_select, R.string.start_end_three);
	}

	/** The dialog as the trace screen opens it on a fresh start (no range chosen before). */
	private static ChooseTimeDialog fresh() {
		// Clears the last chosen range, which the dialog would otherwise prefill.
		SApplication.startTime = null;
		SApplication.endTime = null;
		SApplication.setResultClass(TraceReplayActivity.class);
		// Built without an intent. The screen to answer is set through setResultClass.
		return Robolectric.buildActivity(ChooseTimeDialog.class).setup().get();
	}

	/** Taps the button (0: none) and checks the toast, and that the dialog stays open. */
	private static void assertRefused(ChooseTimeDialog dialog, int button, int message) {
		// Only a real button is clicked. After wheel turns the toast is already there and must not
		// be cleared.
		if (button != 0) {
			ShadowToast.reset();
			dialog.findViewById(button).performClick();
		}
		assertEquals(dialog.getString(message), ShadowToast.getTextOfLatestToast());
		// A refused action must leave the dialog open.
		assertFalse(dialog.isFinishing());
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
