/*
 * Unit tests that drive Simulation through fields and methods reachable from its package, with no
 * player programs. A dynamic proxy implements AbstractView and logs each callback name, so the
 * tests can check that collisions, wall hits and colour changes were broadcast. Each test places
 * entities by hand after start and then calls turn or betweenTurns directly.
 */
package icpc.challenge.world;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Test;

public class SimulationTest {
	/** The names of the callbacks that the views got. */
	private ArrayList<String> calls = new ArrayList<String>();

	/** A simulation on the built-in map, set up as the program does, with a view and no players. */
	private Simulation start() {
		ArrayList<AbstractView> views = new ArrayList<AbstractView>();
		// Every AbstractView method returns void, so returning null from the handler is enough.
		views.add((AbstractView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { AbstractView.class },
				(proxy, method, args) -> {
					calls.add(method.getName());
					return null;
				}));
		Simulation sim = new Simulation();
		sim.initialize(views, new ArrayList<AbstractPlayer>());
		// Flips stay out of DefaultMap's own array.
		sim.rColor = sim.rColor.clone();
		sim.run(0);
		return sim;
	}

	@Test
	public void turnSwapsSpeedsOfEqualMassesAndBouncesOffWalls() {
		Simulation sim = start();
		sim.marker[3].pos.setLocation(45, 50);
		sim.marker[3].vel.setLocation(4, 0);
		sim.marker[4].pos.setLocation(55, 50);
		sim.marker[4].vel.setLocation(-4, 0);
		// With radius 1, the pusher touches the wall at x=1 after one unit of travel. The
		// remaining two units are reflected, so it ends at x=3 moving at +3.
		sim.pusher[0].pos.setLocation(2, 50);
		sim.pusher[0].vel.setLocation(-3, 0);
		sim.turn(100);
		// The two markers have equal mass and meet head on, so their speeds of 4 and -4 are
		// expected to swap.
		assertEquals(-4, sim.marker[3].vel.getX(), 1e-9);
		assertEquals(4, sim.marker[4].vel.getX(), 1e-9);
		assertTrue(calls.contains("collision"));
		assertEquals(3, sim.pusher[0].vel.getX(), 1e-9);
		assertEquals(3, sim.pusher[0].pos.getX(), 1e-9);
		assertTrue(calls.contains("hitWall"));
	}

	@Test
	public void betweenTurnsSlowsMarkersAndDriftsDownhill() {
		Simulation sim = start();
		// On a corner of the grid a marker rests on no region, so it only slows.
		sim.marker[3].pos.setLocation(50, 50);
		sim.marker[3].vel.setLocation(1, 0);
		sim.marker[4].pos.setLocation(50, 25);
		sim.marker[4].vel.setLocation(0.3, 0);
		sim.pusher[0].pos.setLocation(12, 12);
		sim.pusher[0].vel.setLocation(0, 0);
		sim.betweenTurns(1);
		// The test expects a speed of 1 to fall to 0.65 in one step and a speed of 0.3 to stop
		// completely.
		assertEquals(0.65, sim.marker[3].vel.getX(), 1e-9);
		assertEquals(0, sim.marker[4].vel.getX(), 0);
		// Home 0 slopes down toward the centre.
		assertTrue(sim.pusher[0].vel.getX() > 0 && sim.pusher[0].vel.getY() > 0);
	}

	@Test
	public void pressureFlipsRegionsAndMarkersButNeverHomes() {
		Simulation sim = start();
		// Two colour 0 markers against one neutral press region 5.
		sim.marker[0].pos.setLocation(32, 32);
		sim.marker[1].pos.setLocation(32, 42);
		// Two colour 1 markers against one colour 0 press home 0.
		sim.marker[7].pos.setLocation(15, 15);
		sim.marker[8].pos.setLocation(20, 10);
		// A neutral marker touching only home 1.
		sim.marker[6].pos.setLocation(80, 80);
		for (int turn=1;turn<=40;turn++) {
			sim.betweenTurns(turn);
			// Region 5 must stay neutral through turn 19 and belong to colour 0 from turn 20.
			assertEquals(turn < 20 ? 2 : 0, sim.rColor[5]);
			// Home 0 must never change colour, even while colour 1 markers outnumber it.
			assertEquals(0, sim.rColor[0]);
			// Marker 6 must stay neutral until turn 40 and then take colour 1.
			assertEquals(turn < 40 ? 2 : 1, sim.marker[6].color);
		}
		assertTrue(calls.contains("regionChange") && calls.contains("markerChange"));
	}

	@Test
	public void sanitizeMapRefusesClockwiseRegionsAndMissingHomes() {
		Simulation sim = start();
		// The built-in map must pass before either breakage.
		assertTrue(sim.sanitizeMap());
		int[][] regions = sim.rList;
		sim.rList = regions.clone();
		// Reversing region 5 makes its first turn, (25,25) to (25,50) to (50,50), give -625, so
		// the region is refused as clockwise.
		sim.rList[5] = new int[] { 6, 11, 12, 7 };
		assertFalse(sim.sanitizeMap());
		// Restoring the regions leaves the missing home as the only fault; start cloned rColor, so
		// this write does not reach DefaultMap.
		sim.rList = regions;
		sim.rColor[15] = 2;
		assertFalse(sim.sanitizeMap());
	}
}
