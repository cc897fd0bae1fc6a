/*
 * Exercises the home tab after a login as demo: the status panel's four groups of cars and the
 * dialog a row opens, how a row trims a long list, what happens when a refresh is refused or the
 * advert list is absent, the advert carousel and the page it opens, the module grid and what its
 * cells start, the order GetModoules gives, and when the version reminder appears. Data arrives
 * some time after login, so tests poll with AppDriver.waitFor before reading views. SApplication's
 * static fields (carList, user, TicketNo) are shared across tests, so a test that sets one does it
 * before the code that reads it.
 */
package com.prirolix.gps.jtszos.function.home;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.entity.Car;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.HomeInformation;
import com.prirolix.gps.jtszos.entity.IndexTypeInfo;
import com.prirolix.gps.jtszos.entity.Module;
import com.prirolix.gps.jtszos.entity.UserInfo;
import com.prirolix.gps.jtszos.function.alarm.AlarmActivity;
import com.prirolix.gps.jtszos.function.dialog.HomeCarNumberDialog;
import com.prirolix.gps.jtszos.function.dialog.NewVersionUpdate;
import com.prirolix.gps.jtszos.function.login.LoginActivity;
import com.prirolix.gps.jtszos.function.trace_replay.TraceReplayActivity;
import com.prirolix.gps.jtszos.json.HomeJSON;
import com.prirolix.gps.jtszos.util.FileUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The home tab (HomeIndex): the car list and the status panel, the advert carousel, the module
 * grid and the update reminder, against the stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeIndexTest {

	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	@Test
	public void statusPanelGroupsTheUsersCarsAndARowOpensItsCars() throws Exception {
		// Clears the shared car list so the size and order checked below come from this login's
		// request, not from a list an earlier test left.
		SApplication.carList = null;
		MainActivity main = AppDriver.login("demo", "demo123");
		panel(main);

		assertEquals("Running:", text(main, R.id.tv_desc1));
		// The panel paints each group's swatch with a ColorDrawable of the group's colour, read
		// back here as an ARGB int.
		assertEquals(Color.rgb(67, 160, 71), ((ColorDrawable) main.findViewById(R.id.tv_color1).getBackground()).getColor());
		// Two cars per group across four groups is eight cars, the size carList must have below.
		assertEquals(Arrays.asList("粤B12345", "粤B34567"), chips(main, R.id.ll_list1));
		assertEquals("Parked:", text(main, R.id.tv_desc2));
		assertEquals(Arrays.asList("粤B45678", "粤B67890"), chips(main, R.id.ll_list2));
		assertEquals("Sleeping:", text(main, R.id.tv_desc3));
		assertEquals(Arrays.asList("粤B23456", "粤B89012"), chips(main, R.id.ll_list3));
		assertEquals("Offline:", text(main, R.id.tv_desc4));
		assertEquals(Arrays.asList("粤B56789", "粤B78901"), chips(main, R.id.ll_list4));

		assertEquals(8, SApplication.carList.size());
		assertEquals("粤B12345", SApplication.carList.get(0).getCarName());
		// The cache key begins with the user id 1001, the id the demo login carries, and index 7
		// holds the last of the eight cars.
		@SuppressWarnings("unchecked")
		List<CarInfo> cached = (List<CarInfo>) FileUtils.getDataFromCache(main, "1001SaveCarList");
		assertEquals("粤B89012", cached.get(7).getCarName());

		// iv_more4 belongs to the offline row; its dialog lists exactly that group's two cars in
		// row order.
		main.findViewById(R.id.iv_more4).performClick();
		HomeCarNumberDialog offline = AppDriver.next(main, HomeCarNumberDialog.class);
		assertEquals("Offline vehicles", text(offline, R.id.dialog_title));
		GridView grid = (GridView) offline.findViewById(R.id.car_gridView);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("粤B78901", ((Car) grid.getAdapter().getItem(1)).getCarName());
	}

	@Test
	public void statusRowShowsTheCarsThatFitThenDotsAndEmptiesWithItsGroup() {
		MainActivity main = AppDriver.login("demo", "demo123");
		panel(main);
		// Takes the panel's first page view directly so groups can be fed to refreshData without
		// any server request.
		HomeCarViewPageItem item = (HomeCarViewPageItem) ((ViewGroup) main.findViewById(R.id.viewPager3)).getChildAt(0);
		StringBuilder cars = new StringBuilder();
		// Builds a JSON array of 30 cars, named Truck 1 to Truck 30 with CarIDs 1 to 30.
		for (int i = 1; i <= 30; i++) {
			cars.append(i > 1 ? "," : "").append("{\"CarName\":\"Truck ").append(i).append("\",\"CarID\":").append(i).append("}");
		}
		List<HomeInformation> groups = new ArrayList<HomeInformation>();
		groups.add(HomeJSON.getHomeInformationList("{\"Label\":\"Many\",\"Color\":\"10,20,30\",\"CarList\":[" + cars + "]}"));
		// Three empty groups fill rows 2 to 4, so refreshData gets four groups, as many as the
		// server sends.
		for (int i = 0; i < 3; i++) {
			groups.add(HomeJSON.getHomeInformationList("{\"Label\":\"None\",\"Color\":\"0,0,0\",\"CarList\":[]}"));
		}
		item.refreshData(groups);

		// The row shows only as many chips as fit and then a "..." chip, so the count lies between
		// 2 and 30; anything else prints the chips in the failure message.
		List<String> shown = chips(main, R.id.ll_list1);
		assertTrue(shown.toString(), shown.size() > 1 && shown.size() < 31);
		assertEquals("...", shown.get(shown.size() - 1));
		assertEquals("Truck 1", shown.get(0));
		assertEquals(Arrays.<String>asList(), chips(main, R.id.ll_list2));
		// no list leaves the rows, and what a tap opens, as they were
		item.refreshData(null);
		// After the null refresh a tap on row 1 still opens a dialog with all 30 cars, so the
		// 30-car group was kept.
		main.findViewById(R.id.ll_list1).performClick();
		HomeCarNumberDialog many = AppDriver.next(main, HomeCarNumberDialog.class);
		assertEquals(30, ((GridView) many.findViewById(R.id.car_gridView)).getAdapter().getCount());
	}

	@Test
	public void statusPanelKeepsItsRowsWhenTheServerRefusesARefresh() {
		MainActivity main = AppDriver.login("demo", "demo123");
		panel(main);
		// Swaps in a ticket the server refuses; going to the settings tab and back to the home tab
		// sends a refresh with it.
		SApplication.TicketNo = "no longer valid";
		ShadowToast.reset();
		main.findViewById(R.id.set).performClick();
		main.findViewById(R.id.homeindex).performClick();
		// The refused refresh toasts error code 2, while the rows still hold the first load's
		// label and chips.
		assertEquals(main.getString(R.string.error_code, 2), AppDriver.toast());
		assertEquals("Running:", text(main, R.id.tv_desc1));
		assertEquals(Arrays.asList("粤B12345", "粤B34567"), chips(main, R.id.ll_list1));
	}

	@Test
	public void statusPanelFillsWhenTheAdvertListCannotBeRead() throws Exception {
		// Removes the adverts entry from the server's private data by reflection; the finally
		// block puts it back so the next test sees the full data again.
		JSONObject data = ReflectionHelpers.getField(ReflectionHelpers.getField(AppDriver.server(), "data"), "root");
		Object adverts = data.remove("adverts");
		try {
			// Passes as long as the status panel still fills within waitFor while no advert list
			// can be read.
			panel(AppDriver.login("demo", "demo123"));
		} finally {
			data.put("adverts", adverts);
		}
	}

	@Test
	public void advertCarouselShowsTheAdvertsAndATapOpensItsPage() throws Exception {
		MainActivity main = AppDriver.login("demo", "demo123");
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		AppDriver.waitFor("the adverts", () -> pager.getAdapter());
		// The carousel's adapter reports two more pages than the three adverts.
		assertEquals(3 + 2, pager.getAdapter().getCount());
		// The carousel slides (a scroll animation) to its first advert; the next frame shows it there.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Every page must have its image before any pixel is read, or getDrawable would still be
		// null.
		AppDriver.waitFor("the advert images", () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
					return false;
				}
			}
			return true;
		});
		// Laying out and computing the scroll settle the pager, so the shown page is the child
		// whose left edge equals the scroll position.
		AppDriver.layOut(main);
		pager.computeScroll();
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				page = pager.getChildAt(i);
			}
		}
		// The stand-in draws each advert's image in its Color: the first one's is 30,136,229.
		assertEquals(Color.rgb(30, 136, 229), ((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap().getPixel(0, 0));

		// Tapping the shown advert opens a web page titled after it, loaded from the server's own
		// port at /files/advert/1.html.
		page.performClick();
		HomeIndexWebActivity web = AppDriver.next(main, HomeIndexWebActivity.class);
		assertEquals("New fleet management service", text(web, R.id.tvTitle));
		String url = shadowOf((WebView) web.findViewById(R.id.wv_home_index_web)).getLastLoadedUrl();
		assertEquals(AppDriver.server().getPort(), new java.net.URL(url).getPort());
		assertTrue(url, url.contains("/files/advert/1.html"));
	}

	@Test
	public void moduleGridShowsEachModuleAndATapOpensIt() throws Exception {
		MainActivity main = AppDriver.login("demo", "demo123");
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager2);
		// Fifteen modules take two grid pages.
		assertEquals(2, pager.getAdapter().getCount());
		// Without a layout pass the grids create no child cells and getChildCount is zero.
		AppDriver.layOut(main);
		final List<View> cells = new ArrayList<View>();
		List<String> names = new ArrayList<String>();
		for (int p = 0; p < 2; p++) {
			GridView grid = (GridView) pager.getChildAt(p);
			for (int i = 0; i < grid.getChildCount(); i++) {
				cells.add(grid.getChildAt(i));
				names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
			}
		}
		assertEquals(Arrays.asList("Real-time", "Trace Replay", "Vehicles", "Running Time", "Daily Mileage",
				"Temperature", "Transportation", "Tire Pressure", "Fuel", "Remote Unlock", "Tank State",
				"Overspeed", "Fatigue Driving", "Temperature Alarm", "Fuel Anomaly"), names);
		// An icon counts as loaded once either its background or its image is set; all fifteen
		// must be before the taps.
		AppDriver.waitFor("every icon", () -> {
			for (View cell : cells) {
				ImageView icon = (ImageView) cell.findViewById(R.id.iv_img);
				if (icon.getBackground() == null && icon.getDrawable() == null) {
					return false;
				}
			}
			return true;
		});

		// Cell 1 is Trace Replay and starts TraceReplayActivity; cell 11, Overspeed, starts
		// AlarmActivity with alarm type 1 and the module's name as extras.
		cells.get(1).findViewById(R.id.iv_img).performClick();
		assertEquals(TraceReplayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		cells.get(11).findViewById(R.id.iv_img).performClick();
		Intent alarm = shadowOf(main).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
		assertEquals(1, alarm.getIntExtra("alarmType", 0));
		assertEquals("Overspeed", alarm.getStringExtra("name"));
	}

	@Test
	public void moduleListKeepsTheKnownKeysInOrderThenEveryAlarmModule() {
		// Sets a user directly, with no login, so GetModoules reads only these four modules.
		UserInfo user = new UserInfo();
		user.setModuleList(Arrays.asList(module(3, 0, "http://icons/3.png"), module(61, 1, "http://icons/61.png"),
				module(2, 0, "http://icons/2.png")));
		user.setAlarmModuleList(Arrays.asList(module(104, 1, "http://icons/104.png")));
		SApplication.user = user;

		// Of keys 3, 61 and 2, module 61 comes first though listed second and keeps its icon URL,
		// the next entry takes the local icon name icon_track_playback, and one of keys 3 and 2 is
		// left out; the alarm module 104 comes last.
		List<IndexTypeInfo> entries = GetModoules.getModoules();
		assertEquals(3, entries.size());
		assertEquals(61, entries.get(0).getId());
		assertEquals("http://icons/61.png", entries.get(0).getImg());
		assertEquals("icon_track_playback", entries.get(1).getImg());
		assertEquals(104, entries.get(2).getId());
		assertEquals("http://icons/104.png", entries.get(2).getImg());
		// module() sets alarm type key % 100, so 104 gives 4.
		assertEquals(104 % 100, entries.get(2).getAlarmType());
	}

	@Test
	public void homeTabRemindsOfTheServersNewerVersion() {
		MainActivity main = AppDriver.login("demo", "demo123");
		// Passes when the next activity the main screen starts is the reminder.
		AppDriver.next(main, NewVersionUpdate.class);
	}

	@Test
	public void reminderComesBackSevenDaysAfterLater() {
		// A version_time six days back means no reminder on login, eight days back brings it, so
		// the limit lies between the two.
		setInfo().edit().putString("version_time", daysAgo(6)).commit();
		MainActivity main = AppDriver.login("demo", "demo123");
		assertNull(shadowOf(main).getNextStartedActivity());

		setInfo().edit().putString("version_time", daysAgo(8)).commit();
		main = AppDriver.login("demo", "demo123");
		assertEquals(NewVersionUpdate.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void carListRequestFailingAfterTheMainScreenClosedDoesNotCrashTheApp() throws Exception {
		LoginActivity login = AppDriver.launch();
		File crashLog = new File(login.getFilesDir(), "crash.log");
		crashLog.delete();
		AppDriver.typeLogin(login, "demo", "demo123");
		// The socket listens but never accepts, so a request to it waits until the socket closes.
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		// The login request has already gone out; the port change sends the main screen's car list
		// request to the silent socket.
		SApplication.setPort(String.valueOf(silent.getLocalPort()));
		Intent intent = AppDriver.waitFor("the main screen", () -> shadowOf(login).getNextStartedActivity());
		// Builds the main screen and takes it through to destroyed while its request still waits.
		Robolectric.buildActivity(MainActivity.class, intent).setup().pause().stop().destroy();
		// Closing the socket makes the waiting request fail after the main screen is gone.
		silent.close();
		long end = System.currentTimeMillis() + 1000;
		// Lets a second of real time pass so the failed request has been handled before the crash
		// log is read.
		AppDriver.waitFor("the failed request", () -> System.currentTimeMillis() > end);
		// Passes if there is no crash log or it holds no trace naming WSBaseAPI.
		assertFalse(crashLog.exists() && new String(Files.readAllBytes(crashLog.toPath())).contains("WSBaseAPI"));
	}

	/**
	 * Builds a module named "Module <key>" with alarm type key % 100, for example key 104 gives
	 * alarm type 4.
	 */
	private static Module module(int key, int type, String iconUrl) {
		Module module = new Module();
		module.setKey(key);
		module.setName("Module " + key);
		module.setType(type);
		module.setIconUrl(iconUrl);
		module.setAlarmType(key % 100);
		return module;
	}

	private static android.content.SharedPreferences setInfo() {
		// Mode 0 is Context.MODE_PRIVATE; the app keeps version_time and other settings in
		// setInfo.
		return RuntimeEnvironment.getApplication().getSharedPreferences("setInfo", 0);
	}

	private static String daysAgo(int days) {
		// Formats a time days*86400000 ms back in the pattern version_time is compared in; the
		// long literal keeps the product from overflowing int, e.g. 8 days is 691200000.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	/** Waits until the status panel shows the server's groups. */
	private static void panel(final MainActivity main) {
		// The panel counts as filled once the first group's label has text.
		AppDriver.waitFor("the status panel", () -> text(main, R.id.tv_desc1).length() > 0);
	}

	/** Texts of the chips in a status row. */
	private static List<String> chips(Activity activity, int row) {
		// Every child of a status row is read as a TextView, the "..." chip included.
		List<String> names = new ArrayList<String>();
		ViewGroup list = (ViewGroup) activity.findViewById(row);
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		return names;
	}
}
