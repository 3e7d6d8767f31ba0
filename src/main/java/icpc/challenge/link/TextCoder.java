/*
 * Turns world data into the line-based text that player programs and traces read, and parses moves
 * back from a Scanner. The map is written once and a state once per turn. printf and Scanner both
 * use the JVM's default locale, so the decimal separator in %f output and in parsed moves follows
 * that locale.
 */
package icpc.challenge.link;

import icpc.challenge.world.Entity;
import icpc.challenge.world.Move;
import icpc.challenge.world.World;

import java.awt.geom.Point2D;
import java.io.PrintStream;
import java.util.Scanner;

/**
 * Writes the map, the state and the moves as text, for player programs and traces, and reads
 * moves back.
 */
public class TextCoder {
	/**
	 * The vertex count, a line x y z for each vertex, the region count, and a line for each region:
	 * its vertex count, its vertex indices and its colour.
	 */
	public static void encodeMap(PrintStream output, World world) {
		output.printf("%d\n", world.vList.length);
		for (int i=0;i<world.vList.length;i++) {
			// Coordinates are ints, so they are written with %d.
			output.printf("%d %d %d\n", world.vList[i].x, world.vList[i].y, world.vList[i].z);
		}
		output.printf("%d\n", world.rList.length);
		for (int i=0;i<world.rList.length;i++) {
			output.printf("%d", world.rList[i].length);
			for (int k : world.rList[i]) {
				output.printf(" %d", k);
			}
			// The colour follows the indices. Region 0 of the built-in map is written as "4 0 1 6
			// 5 0".
			output.printf(" %d\n", world.rColor[i]);
		}
	}

	/**
	 * The region count and each region's colour on a line, then the pushers and the markers.
	 */
	public static void encodeState(PrintStream output, World world) {
		// At the start of a built-in match this line is "16 0", then fourteen "2"s, then "1".
		output.printf("%d", world.rColor.length);
		for (int c : world.rColor) {
			output.printf(" %d", c);
		}
		output.printf("\n");
		encodeEntities(output, world.pusher);
		encodeEntities(output, world.marker);
	}

	/**
	 * The entity count, then a line x y vx vy color for each entity.
	 */
	private static void encodeEntities(PrintStream output, Entity[] list) {
		output.printf("%d\n", list.length);
		for (Entity e : list) {
			// %f prints six decimals, so a velocity of 2.5 appears as 2.500000 under an English
			// locale.
			output.printf("%f %f %f %f %d\n", e.pos.getX(), e.pos.getY(), e.vel.getX(), e.vel.getY(), e.color);
		}
	}

	/**
	 * One line with the ax ay of the three accelerations.
	 */
	public static void encodeMove(PrintStream output, Move move) {
		Point2D[] a = move.accel;
		// Accelerations that were never set go out as zeros.
		output.printf("%f %f %f %f %f %f\n", a[0].getX(), a[0].getY(), a[1].getX(), a[1].getY(), a[2].getX(), a[2].getY());
	}

	/**
	 * Reads the six numbers that encodeMove writes.
	 */
	public static Move decodeMove(Scanner input) {
		Move move = new Move();
		for (Point2D a : move.accel) {
			// x is read before y for each of the three pushers. A missing or non-numeric token
			// throws NoSuchElementException (InputMismatchException is a subclass), the partly
			// read move is dropped, and ProcessPlayer's reader loop ends.
			a.setLocation(input.nextDouble(), input.nextDouble());
		}
		return move;
	}
}
