/*
 * Drives trace replay through its three queries (track, alarms and fuel) from the toolbar button
 * to the markers and polyline on the Google map, and checks the play, pause and seek controls.
 * Each test logs in, picks a car in the chooser, and opens the time dialog from one of three
 * buttons. The dialog is built from the intent the screen started for a result, and its result is
 * handed back by hand. Map contents are read through `MapDriver`, including polyline fields read
 * by name. Info windows and seek bar drags come from real touch events dispatched through the
 * window. Replay steps come from a `java.util.Timer` thread, so the tests sleep past a step and
 * then go through `AppDriver.waitFor` before reading the seek bar or the car marker.
 */
package com.prirolix.gps.jtszos.function.trace_replay;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.MapDriver;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.function.dialog.ChooseTimeDialog;
import com.prirolix.gps.jtszos.util.FormatDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;

/**
 * Trace replay (module key 2, the demo user's toolbar slot 2): a car's track, its alarms and its
 * fuel points over a range from the time dialog, against the stand-in server's records.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceReplayActivityTest {

	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	/**
	 * The first ten characters of the app's own formatter output. `substring(8)` later keeps its
	 * last two characters, the day, as the seek bar labels show it.
	 */
	private static final String YESTERDAY = FormatDate.getOtherDays0time(-1).substring(0, 10);

	@Test
	public void drawsAndPlaysYesterdaysTrackOfTheChosenCar() throws Exception {
		TraceReplayActivity trace = open("粤B12345");
		assertEquals("Track playback-粤B12345", text(trace, R.id.tvTitle));
		chooseRange(trace, R.id.rl_choose_time, R.id.tv_choose_time_yesterday);
		GoogleMap map = map(trace);
		final Polyline line = AppDriver.waitFor("the track", () -> MapDriver.polylines(map).get(0));
		// The polyline's points are read from its `points` field.
		List<LatLng> points = MapDriver.field(line, "points");
		assertEquals(14, points.size());
		assertAt(22.5405, 113.953, points.get(0));
		// The track is drawn in the colour held in `SApplication.pathLineColor`.
		assertEquals(SApplication.pathLineColor, (int) (Integer) MapDriver.field(line, "color"));
		Marker car = MapDriver.markers(map).get(0);
		// The track query adds only the car marker, which starts on the first point.
		assertEquals(1, MapDriver.markers(map).size());
		assertAt(points.get(0), car.getPosition());
		// The seek bar labels span the whole chosen day, from 00:00 to 23:59, not just the first
		// and last points.
		assertEquals(YESTERDAY.substring(8) + " 00:00", text(trace, R.id.tv_seekbar_time1));
		assertEquals(YESTERDAY.substring(8) + " 23:59", text(trace, R.id.tv_seekbar_time4));

		final SeekBar seekBar = (SeekBar) trace.findViewById(R.id.seekBar);
		// The seek bar's maximum equals the number of track points, 14.
		assertEquals(14, seekBar.getMax());
		trace.findViewById(R.id.img_path_play).performClick();
		AppDriver.waitFor("the replay", () -> seekBar.getProgress() >= 3);
		// A second tap on the same button pauses the replay.
		trace.findViewById(R.id.img_path_play).performClick();
		// The sleep lets a step already under way finish before the paused position is read.
		Thread.sleep(100);
		AppDriver.waitFor("the last step", () -> true);
		int paused = seekBar.getProgress();
		// While paused, the car sits on the point at the seek bar's progress.
		assertAt(points.get(paused), car.getPosition());
		Thread.sleep(600);
		AppDriver.waitFor("idle", () -> true);
		// Another 600 ms with no change in progress shows the timer no longer advances.
		assertEquals(paused, seekBar.getProgress());

		tap(trace, car);
		// The address arrives after the pop-up appears, so the wait is for the field to be
		// non-empty.
		TextView address = AppDriver.waitFor("the address", () -> filled(mapView(trace), R.id.playbackofpath_pop_car_address));
		assertEquals("粤B12345", text(mapView(trace), R.id.playbackofpath_pop_license_number));
		assertTrue(text(mapView(trace), R.id.playbackofpath_pop_date).startsWith(YESTERDAY + " "));
		assertEquals("Convention and Exhibition Center, Futian District, Shenzhen, Guangdong, China", address.getText().toString());
	}

	@Test
	public void seekBarDragPausesAndMovesTheCarAndTheEndRewindsToTheStart() throws Exception {
		TraceReplayActivity trace = open("粤B23456");
		chooseRange(trace, R.id.rl_choose_time, R.id.tv_choose_time_yesterday);
		GoogleMap map = map(trace);
		List<LatLng> points = MapDriver.field(AppDriver.waitFor("the track", () -> MapDriver.polylines(map).get(0)), "points");
		Marker car = MapDriver.markers(map).get(0);
		final SeekBar seekBar = (SeekBar) trace.findViewById(R.id.seekBar);

		trace.findViewById(R.id.img_path_play).performClick();
		AppDriver.waitFor("the replay", () -> seekBar.getProgress() >= 2);
		// Dragging during playback pauses the replay and moves the progress to about 60 % of the
		// bar.
		drag(trace, seekBar, 0.6f);
		Thread.sleep(100);
		AppDriver.waitFor("the last step", () -> true);
		int dragged = seekBar.getProgress();
		assertTrue(dragged > 4);
		// The car follows the drag to the point at the new progress.
		assertAt(points.get(dragged), car.getPosition());
		Thread.sleep(600);
		AppDriver.waitFor("idle", () -> true);
		// The progress stays put, so the drag left the replay paused.
		assertEquals(dragged, seekBar.getProgress());

		trace.findViewById(R.id.img_path_play).performClick();
		// Playing on to the end rewinds the progress to 0.
		AppDriver.waitFor("the end of the replay", () -> seekBar.getProgress() == 0);
		// The rewind also returns the car to the first point.
		assertAt(points.get(0), car.getPosition());
		Thread.sleep(600);
		AppDriver.waitFor("idle", () -> true);
		// After the rewind, the replay stays stopped at the start instead of looping.
		assertEquals(0, seekBar.getProgress());
	}

	@Test
	public void showsTheAlarmsThatHaveAPositionWithTheirAddress() throws Exception {
		TraceReplayActivity trace = open("粤B45678");
		chooseRange(trace, R.id.rl_alarm, R.id.tv_choose_time_latest_three_days);
		GoogleMap map = map(trace);
		// Three alarms in the range; the fatigue alarm came without a fix (0, 0) and is not drawn.
		AppDriver.waitFor("the alarms", () -> MapDriver.markers(map).size() == 2);
		// The alarm query draws no track line and leaves the seek bar labels blank.
		assertTrue(MapDriver.polylines(map).isEmpty());
		assertEquals("", text(trace, R.id.tv_seekbar_time1));
		Marker alarm = MapDriver.markers(map).get(0);
		// The marker title packs fields separated by "~": the car name at index 0 and the alarm
		// text at index 2.
		assertEquals("粤B45678", alarm.getTitle().split("~")[0]);
		assertEquals("Overspeed 91 km/h", alarm.getTitle().split("~")[2]);

		tap(trace, alarm);
		TextView address = AppDriver.waitFor("the address", () -> filled(mapView(trace), R.id.alarm_marker_address));
		assertEquals("粤B45678", text(mapView(trace), R.id.alarm_marker_carname));
		assertEquals(FormatDate.getOtherDays0time(-3).substring(0, 10) + " 08:14:00", text(mapView(trace), R.id.alarm_maker_time));
		assertEquals("Overspeed 91 km/h", text(mapView(trace), R.id.alarm_marker_alarm));
		// Only the end of the address is checked.
		assertTrue(address.getText().toString().endsWith("Shenzhen, Guangdong, China"));
	}

	@Test
	public void showsRefuelAndFuelAnomalyPointsWithTheirAmounts() throws Exception {
		TraceReplayActivity trace = open("粤B67890");
		chooseRange(trace, R.id.rl_oil, R.id.tv_choose_time_latest_three_days);
		GoogleMap map = map(trace);
		// One refuel (83 to 190 l) two days ago, then one anomaly (125 to 100 l) three days ago.
		AppDriver.waitFor("the fuel points", () -> MapDriver.markers(map).size() == 2);

		// Markers follow the reply's order, refuel first, so index 1 is the anomaly from three
		// days ago.
		tap(trace, MapDriver.markers(map).get(1));
		AppDriver.waitFor("the address", () -> filled(mapView(trace), R.id.tv_map_improper_address));
		assertEquals("粤B67890", text(mapView(trace), R.id.tv_map_improper_carName));
		assertEquals(trace.getString(R.string.outlier), text(mapView(trace), R.id.tv_value));
		// The anomaly amount is the drop, 125 − 100 = 25, followed by the app's fuel unit.
		assertEquals("25" + SApplication.oilUnit, text(mapView(trace), R.id.tv_map_improper_value));
		assertEquals(FormatDate.getOtherDays0time(-3).substring(0, 10) + " 09:37:00", text(mapView(trace), R.id.tv_map_improper_time));
		assertEquals("杨军", text(mapView(trace), R.id.tv_map_improper_driver));

		tap(trace, MapDriver.markers(map).get(0));
		// The pop-up's views stay on screen from the previous marker, so the wait is for the label
		// to change to refuel.
		AppDriver.waitFor("the refuel", () -> text(mapView(trace), R.id.tv_value).equals(trace.getString(R.string.refuel_)) ? true : null);
		// The refuel amount is the rise, 190 − 83 = 107.
		assertEquals("107" + SApplication.oilUnit, text(mapView(trace), R.id.tv_map_improper_value));
	}

	@Test
	public void asksForACarFirstAndDrawsALonePointWithoutALineOrReplay() throws Exception {
		// Clears any car kept from earlier, so the screen opens with none chosen.
		SApplication.setCar(null);
		MainActivity main = AppDriver.login("demo", "demo123");
		main.findViewById(R.id.replay).performClick();
		TraceReplayActivity trace = AppDriver.next(main, TraceReplayActivity.class);
		// Each of the three query buttons must refuse with a toast and start no time dialog.
		for (int button : new int[] { R.id.rl_choose_time, R.id.rl_alarm, R.id.rl_oil }) {
			ShadowToast.reset();
			trace.findViewById(button).performClick();
			assertEquals(trace.getString(R.string.pleace_get_one_car), AppDriver.toast());
			assertNull(timeDialog(trace));
		}

		chooseCar(trace, "粤B12345");
		// Yesterday's first point is at 07:35, the next one six minutes later.
		yesterday(trace, 7, 30, 40);
		// 07:30 to 07:40 holds only the 07:35 point, because the next point is at 07:41.
		GoogleMap map = map(trace);
		AppDriver.waitFor("the point", () -> MapDriver.markers(map).size() == 1);
		assertTrue(MapDriver.polylines(map).isEmpty());
		assertAt(22.5405, 113.953, MapDriver.markers(map).get(0).getPosition());
		trace.findViewById(R.id.img_path_play).performClick();
		Thread.sleep(600);
		AppDriver.waitFor("idle", () -> true);
		// With a single point there is nothing to replay, so play leaves the progress at 0.
		assertEquals(0, ((SeekBar) trace.findViewById(R.id.seekBar)).getProgress());
	}

	/** A replay paused late in a long track, then a shorter track: it plays from its start, and back ends the replay. */
	@Test
	public void aShorterTrackAfterAPausedReplayPlaysFromItsStartAndBackEndsTheReplay() throws Exception {
		TraceReplayActivity trace = open("粤B12345");
		chooseRange(trace, R.id.rl_choose_time, R.id.tv_choose_time_yesterday);
		final SeekBar seekBar = (SeekBar) trace.findViewById(R.id.seekBar);
		AppDriver.waitFor("the track", () -> seekBar.getMax() == 14);
		trace.findViewById(R.id.img_path_play).performClick();
		AppDriver.waitFor("the replay", () -> seekBar.getProgress() >= 5);
		// Pauses with the progress at 5 or more, beyond the end of the three-point track chosen
		// next.
		trace.findViewById(R.id.img_path_play).performClick();

		// three points, 07:35 to 07:47
		yesterday(trace, 7, 30, 50);
		AppDriver.waitFor("the short track", () -> seekBar.getMax() == 3);
		trace.findViewById(R.id.img_path_play).performClick();
		// The short track plays from its own start to its end and rewinds to 0; it does not resume
		// at the old progress.
		AppDriver.waitFor("the replay to its end", () -> seekBar.getProgress() == 0);

		// A snapshot of live threads, so that the replay's new timer thread can be told apart.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		trace.findViewById(R.id.img_path_play).performClick();
		Thread replay = AppDriver.waitFor("the replay's timer", () -> {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// `java.util.Timer` names its threads "Timer-" plus a number by default.
				if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
					return thread;
				}
			}
			return null;
		});
		trace.findViewById(R.id.top_left_linear).performClick();
		// Robolectric does not destroy the activity when it finishes, so the destroy is driven
		// here.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(trace);
		replay.join(2000);
		// The timer thread must end within two seconds once the screen is gone.
		assertFalse(replay.isAlive());
	}

	/** After the alarms, a time dialog for the track left with back: there is no track to play. */
	@Test
	public void afterTheAlarmsAndALeftTimeDialogPlayDoesNothing() throws Exception {
		TraceReplayActivity trace = open("粤B45678");
		chooseRange(trace, R.id.rl_choose_time, R.id.tv_choose_time_yesterday);
		AppDriver.waitFor("the track", () -> MapDriver.polylines(map(trace)).size() == 1);
		chooseRange(trace, R.id.rl_alarm, R.id.tv_choose_time_latest_three_days);
		AppDriver.waitFor("the alarms", () -> MapDriver.markers(map(trace)).size() == 2);

		trace.findViewById(R.id.rl_choose_time).performClick();
		ShadowActivity.IntentForResult request = timeDialog(trace);
		ChooseTimeDialog dialog = Robolectric.buildActivity(ChooseTimeDialog.class, request.intent).setup().get();
		dialog.findViewById(R.id.tv_choose_time_back).performClick();
		// Back returns no data, so no new query runs; the track from before the alarms must not
		// come back.
		shadowOf(trace).receiveResult(request.intent, shadowOf(dialog).getResultCode(), null);
		trace.findViewById(R.id.img_path_play).performClick();
		Thread.sleep(600);
		AppDriver.waitFor("idle", () -> true);
		// Play finds no track to replay and leaves the progress at 0.
		assertEquals(0, ((SeekBar) trace.findViewById(R.id.seekBar)).getProgress());
	}

	/** Turns the time dialog's wheels to yesterday from hour:from to hour:to and takes the range. */
	private static void yesterday(TraceReplayActivity trace, int hour, int from, int to) {
		trace.findViewById(R.id.rl_choose_time).performClick();
		ShadowActivity.IntentForResult request = timeDialog(trace);
		ChooseTimeDialog dialog = Robolectric.buildActivity(ChooseTimeDialog.class, request.intent).setup().get();
		// Start and end wheels are both set on yesterday's date, minutes `from` to `to` within
		// `hour`.
		AppDriver.turnWheels(dialog, R.id.rl_choose_time_start, AppDriver.time(-1, hour, from));
		AppDriver.turnWheels(dialog, R.id.rl_choose_time_end, AppDriver.time(-1, hour, to));
		dialog.findViewById(R.id.tv_choose_time_select).performClick();
		shadowOf(trace).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	private static void assertAt(LatLng expected, LatLng point) {
		assertAt(expected.latitude, expected.longitude, point);
	}

	private static void assertAt(double latitude, double longitude, LatLng point) {
		// A 1e-9 tolerance means the coordinates must match almost exactly, not merely be nearby.
		assertEquals(latitude, point.latitude, 1e-9);
		assertEquals(longitude, point.longitude, 1e-9);
	}

	/** Logs in, opens trace replay from the toolbar and picks the car in the car chooser. */
	private static TraceReplayActivity open(String carName) {
		MainActivity main = AppDriver.login("demo", "demo123");
		main.findViewById(R.id.replay).performClick();
		TraceReplayActivity trace = AppDriver.next(main, TraceReplayActivity.class);
		chooseCar(trace, carName);
		return trace;
	}

	/** Opens the car chooser panel and taps the car's cell, as a user picks a car. */
	private static void chooseCar(final TraceReplayActivity trace, String carName) {
		AppDriver.chooseCar(trace, R.id.rl_choose_car, carName);
		// The title ends with "-" and the car name only once the choice has been applied.
		AppDriver.waitFor("the car", () -> text(trace, R.id.tvTitle).endsWith("-" + carName));
	}

	/** Taps the button that opens the time dialog, taps a quick range there and hands the result back. */
	private static void chooseRange(TraceReplayActivity trace, int button, int range) {
		trace.findViewById(button).performClick();
		AppDriver.chooseTime(trace, range);
	}

	/** The time dialog that the screen started for a result, null when it started none. */
	private static ShadowActivity.IntentForResult timeDialog(TraceReplayActivity trace) {
		ShadowActivity.IntentForResult started;
		// Skips, and consumes, any other activities started for a result until it reaches a
		// `ChooseTimeDialog`. It returns null when the queue runs out.
		do {
			started = shadowOf(trace).getNextStartedActivityForResult();
		} while (started != null && !started.intent.getComponent().getClassName().equals(ChooseTimeDialog.class.getName()));
		return started;
	}

	private static TextView filled(View parent, int id) {
		TextView view = (TextView) parent.findViewById(id);
		// Returns null while the view is missing or blank, which is what the waits on it rely on.
		return view != null && view.getText().length() > 0 ? view : null;
	}

	private static GoogleMap map(TraceReplayActivity trace) {
		return MapDriver.map(trace, R.id.googleMap_tracereplay);
	}

	private static View mapView(TraceReplayActivity trace) {
		return MapDriver.mapView(trace, R.id.googleMap_tracereplay);
	}

	/** A finger's tap on the marker, sent through the window as a user's. */
	private static void tap(TraceReplayActivity trace, Marker marker) {
		// The marker's position converted to pixels within the map view.
		Point p = map(trace).getProjection().toScreenLocation(marker.getPosition());
		int[] at = new int[2];
		mapView(trace).getLocationInWindow(at);
		// Adds the map view's offset in the window and aims six pixels above the marker's point.
		// Passing the same x as the target makes `touch` send no move, so this is a plain tap.
		touch(trace, at[0] + p.x, at[1] + p.y - 6, at[0] + p.x);
	}

	/** A finger's drag on the seek bar from its thumb to a fraction of its width. */
	private static void drag(TraceReplayActivity trace, SeekBar seekBar, float fraction) {
		int[] at = new int[2];
		seekBar.getLocationInWindow(at);
		// Only the track between the paddings maps to progress.
		float width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
		// Starts on the thumb: padding + width × progress / max. For example, a 400 px track at
		// progress 7 of 14 starts 200 px in.
		float from = at[0] + seekBar.getPaddingLeft() + width * seekBar.getProgress() / seekBar.getMax();
		// Ends at the given fraction of the track, at the bar's vertical centre.
		touch(trace, from, at[1] + seekBar.getHeight() / 2f, at[0] + seekBar.getPaddingLeft() + width * fraction);
	}

	private static void touch(TraceReplayActivity trace, float x, float y, float toX) {
		long t = SystemClock.uptimeMillis();
		View root = trace.getWindow().getDecorView();
		// All three events share the down time `t`, so the view sees one gesture.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (toX != x) {
			// A move is sent only when the finger travels; a tap goes straight from down to up.
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, toX, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
		// Lets the handlers that the touch triggered run before the caller asserts.
		AppDriver.waitFor("the touch", () -> true);
	}
}
