/*
 * Robolectric tests that build MainActivity before each test, so InitData installs the sample
 * database and PD is filled, then query that database through a new BusstopManager. Each test
 * compares one query path (routes, lines, stops, history or nearby stops) with known rows of the
 * sample data, and one test walks the install and reset cycle of the database file. The tests
 * share the database file and the static PD fields, so each depends on start running first.
 */
package com.syvoria.chengdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvoria.chengdu.dao.Dao;
import com.syvoria.chengdu.dao.InitData;
import com.syvoria.chengdu.po.Line;
import com.syvoria.chengdu.po.PairWay;
import com.syvoria.chengdu.po.Runway;
import com.syvoria.chengdu.serices.BusstopManager;
import com.syvoria.chengdu.serices.PD;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each test starts the app as its host does, then asks the sample database through its classes. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The direction suffixes as getStopnamesByLineName appends them, read through decode. */
	private static final String WAY0 = BusstopManager.decode("\u4e1b\u885d");
	/**
	 * Expected suffixes come from decode rather than literals, so they match whatever decode
	 * yields for the stored text.
	 */
	private static final String WAY1 = BusstopManager.decode("\u4e1c\u885d");

	private MainActivity activity;
	private BusstopManager manager;

	@Before
	public void start() {
		// setup() drives onCreate, so InitData.init and the PD.list fill have already run when a
		// test body starts.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		manager = new BusstopManager(activity);
	}

	@Test
	public void startInstallsDatabaseAndListsEveryStop() {
		assertTrue(activity.getDatabasePath(InitData.CITYNAME).isFile());
		// An empty prefix matches every stop, so all ten come back in alphabetical order.
		assertEquals(Arrays.asList("Apple Street", "Bamboo Park", "Cedar Market", "Dragon Bridge",
				"Elm Square", "Fern Lane", "Garden Gate", "Garden Road", "Iris Hill", "Jade Temple"),
				PD.list);
		// onCreate shows and dismisses the dialog itself, so it is no longer showing once setup()
		// returns.
		assertFalse(PD.pd.isShowing());
	}

	@Test
	public void initCopiesOnlyWhenAbsentAndFailedQueryResetsDatabase() throws Exception {
		File file = activity.getDatabasePath(InitData.CITYNAME);
		// Four files with older names sit beside the database, and the database itself is
		// truncated to zero bytes.
		String[] oldNames = {"chengdu", "chengdu_nc", "chengdudb", "chengdu_nc2"};
		for (String name : oldNames) {
			assertTrue(new File(file.getParentFile(), name).createNewFile());
		}
		new FileOutputStream(file).close();
		InitData.init(activity);
		for (String name : oldNames) {
			assertFalse(new File(file.getParentFile(), name).exists());
		}
		// init removed the older files but left the existing empty database untouched, so it
		// copies only when the file is absent.
		assertEquals(0, file.length());

		// After reState, isHaveDBfile is false and the next init copies a full database with all
		// ten stops.
		InitData.reState(activity);
		assertFalse(InitData.isHaveDBfile(activity));
		InitData.init(activity);
		assertTrue(InitData.isHaveDBfile(activity));
		assertEquals(10, manager.getStopsNameLikeNameStart("").size());

		// A query on a missing table resets the database state, and history then reads as empty.
		new Dao(activity).query("select * from nowhere");
		assertFalse(InitData.isHaveDBfile(activity));
		assertTrue(manager.readHistory().isEmpty());
	}

	@Test
	public void routesAreDirectFirstThenOneTransfer() {
		assertEquals(Arrays.asList("2路" + WAY0 + " (2站)", "1路" + WAY0 + " (4站)"),
				manager.formatResult("Apple Street", "Elm Square"));
		// Transfer routes name the transfer stop and the total, for example 1 + 3 = 4 stops.
		assertEquals(Arrays.asList(
				"1路" + WAY1 + "(1站) [Apple Street]-->换乘 2路" + WAY0 + "(3站) (共4站)",
				"1路" + WAY0 + "(3站) [Elm Square]-->换乘 2路" + WAY0 + "(1站) (共4站)"),
				manager.formatResult("Bamboo Park", "Garden Gate"));
		// An empty list means neither a direct route nor a single transfer connects these stops.
		assertTrue(manager.formatResult("Bamboo Park", "Jade Temple").isEmpty());

		List<Runway> runways = new ArrayList<Runway>();
		List<PairWay> pairWays = new ArrayList<PairWay>();
		// Sorting steps 5 and 2 must put 2 first for both Runway and PairWay.
		for (int step : new int[] {5, 2}) {
			Runway runway = new Runway();
			runway.setStep(step);
			runways.add(runway);
			PairWay pairWay = new PairWay();
			pairWay.setFristWay(runway);
			pairWay.setSecondWay(runway);
			pairWays.add(pairWay);
		}
		Collections.sort(runways);
		Collections.sort(pairWays);
		assertEquals(2, runways.get(0).getStep());
		assertEquals(2, pairWays.get(0).getFristWay().getStep());
	}

	@Test
	public void linesMatchAnyPartOfTheirName() {
		List<Line> lines = manager.getBusesLikeNameStart("2");
		// "2" matches anywhere in a name, so 12路 is included and comes before 2路.
		assertEquals(Arrays.asList("12路", "2路"), names(lines));
		assertEquals("Garden Gate", lines.get(0).getFromstop());
	}

	@Test
	public void stopsMatchTheStartOfTheirName() {
		assertEquals(Arrays.asList("Garden Gate", "Garden Road"),
				manager.getStopsNameLikeNameStart("Garden"));
		// "Road" occurs inside "Garden Road" but not at its start, so nothing matches.
		assertTrue(manager.getStopsNameLikeNameStart("Road").isEmpty());
	}

	@Test
	public void linesThroughAStopAreListedOnce() {
		// Both lines pass Elm Square, yet each is listed once.
		assertEquals(Arrays.asList("1路", "2路"), names(manager.getLinesByPassSname("Elm Square")));
	}

	@Test
	public void lineDetailsWithAndWithoutComment() {
		Line line = manager.getLineByname("2路");
		assertEquals("Apple Street", line.getFromstop());
		assertEquals("Garden Gate", line.getTostop());
		// getLineByname leaves the comment null, while getLineFullByname fills it.
		assertNull(line.getComment());
		assertEquals("Every 12 minutes, 6:30 to 21:30", manager.getLineFullByname("2路").getComment());
		// An unknown line yields a Line whose name is null, not a null result.
		assertNull(manager.getLineByname("9路").getName());
	}

	@Test
	public void lineStopsInEachDirection() {
		List<String> forward = Arrays.asList("Apple Street", "Fern Lane", "Elm Square", "Garden Gate");
		assertEquals(forward, manager.getStopnamesByLineName("2路", "0"));
		List<String> backward = new ArrayList<String>(forward);
		Collections.reverse(backward);
		// Direction "1" returns the direction "0" stops in reverse order.
		assertEquals(backward, manager.getStopnamesByLineName("2路", "1"));
	}

	@Test
	public void historyCountsUpAndKeepsTheEightMostUsed() {
		// Counts end at 3 for Jade's Temple, 2 for stop 5 and 1 for the others; only the eight
		// highest are kept, highest first, and the apostrophe checks that quoted names are stored.
		for (int i = 0; i < 9; i++) {
			manager.writeHistory("stop " + i);
		}
		manager.writeHistory("stop 5");
		for (int i = 0; i < 3; i++) {
			manager.writeHistory("Jade's Temple");
		}
		List<String> history = manager.readHistory();
		assertEquals(8, history.size());
		assertEquals(Arrays.asList("Jade's Temple", "stop 5"), history.subList(0, 2));
	}

	@Test
	public void nearStopsAreInsideTheBoxNearestFirst() {
		// Three stops lie inside the box around this point, listed nearest first.
		assertEquals(Arrays.asList("Apple Street", "Fern Lane", "Bamboo Park"),
				Arrays.asList(manager.getNearStopsByGPS(104.060, 30.660)));
	}

	private static List<String> names(List<Line> lines) {
		List<String> names = new ArrayList<String>();
		for (Line line : lines) {
			names.add(line.getName());
		}
		return names;
	}
}
