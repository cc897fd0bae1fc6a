/*
 * Checks which tracks MapUtil.isTrackInner keeps for a fixed view, using lists built so that each
 * case's count is known: latitude decides whether a track is in view, and Type decides whether it
 * is online or offline.
 */
package com.prirolix.gps.jtszos.util.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.android.gms.maps.model.LatLng;
import com.prirolix.gps.jtszos.entity.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Which cars the real-time map draws (MapUtil.isTrackInner): at most 30, those in view first. */
@RunWith(RobolectricTestRunner.class)
public class MapUtilTest {

	/** The view: north-west corner (23, 113.5), south-east corner (22, 114.5). */
	private static final LatLng NORTH_WEST = new LatLng(23.0, 113.5);
	private static final LatLng SOUTH_EAST = new LatLng(22.0, 114.5);

	@Test
	public void upToThirtyCarsAreAllDrawnAndMoreAreCutToTheViewThenToOnlineOnesThenToThirty() {
		List<Track> few = tracks(20, 0);
		// 20 tracks in view plus 10 out of view make 30, no more than the cap, so the same list
		// comes back unfiltered.
		add(few, 10, 0, 30.0);
		assertSame(few, MapUtil.isTrackInner(few, NORTH_WEST, SOUTH_EAST));

		List<Track> many = tracks(25, 0);
		add(many, 10, 0, 30.0);
		// Latitude 23.0 lies on the view's north edge. The 25 + 10 + 1 = 36 tracks give 25, so
		// both the 10 at latitude 30 and the one on the edge are left out.
		add(many, 1, 0, 23.0);
		assertEquals(25, MapUtil.isTrackInner(many, NORTH_WEST, SOUTH_EAST).size());

		// 28 online plus 6 offline, all in view, make 34; cutting to online ones leaves 28, under
		// the cap.
		List<Track> crowded = tracks(28, 6);
		List<Track> drawn = MapUtil.isTrackInner(crowded, NORTH_WEST, SOUTH_EAST);
		assertEquals(28, drawn.size());
		for (Track track : drawn) {
			assertEquals(0, track.getType());
		}

		List<Track> packed = tracks(40, 0);
		drawn = MapUtil.isTrackInner(packed, NORTH_WEST, SOUTH_EAST);
		// 40 online tracks in view are cut to the first 30 in list order.
		assertEquals(packed.subList(0, 30), drawn);
	}

	/** Online cars (Type 0), then offline ones (Type 4), inside the view. */
	private static List<Track> tracks(int online, int offline) {
		List<Track> list = new ArrayList<Track>();
		add(list, online, 0, 22.5);
		add(list, offline, 4, 22.5);
		return list;
	}

	private static void add(List<Track> list, int count, int type, double latitude) {
		for (int i = 0; i < count; i++) {
			Track track = new Track();
			track.setType(type);
			track.setLatitude(latitude);
			// Longitudes step 0.02 by position, so even the 40th track is at 113.6 + 0.78 =
			// 114.38, inside the view's 113.5 to 114.5.
			track.setLongtitude(113.6 + 0.02 * list.size());
			list.add(track);
		}
	}
}
