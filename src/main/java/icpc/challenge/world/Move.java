package icpc.challenge.world;

import java.awt.geom.Point2D;

/**
 * A player's move: one acceleration for each of its three pushers.
 */
public class Move {
	/** The accelerations, zero until set. */
	public Point2D[] accel = { new Point2D.Double(), new Point2D.Double(), new Point2D.Double() };
}
