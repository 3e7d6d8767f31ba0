/*
 * Base of the two body kinds. Subclasses fix radius and mass, while position, velocity and colour
 * are public mutable state set by whoever runs the match.
 */
package icpc.challenge.world;

import java.awt.geom.Point2D;

/**
 * A round body moving over the field.
 */
public abstract class Entity {
	/** Position of the centre. */
	public Point2D pos = new Point2D.Double();
	/** Velocity, in units per turn. */
	public Point2D vel = new Point2D.Double();
	/** Colour: 0 and 1 are the players', 2 is neutral. */
	public int color;

	public abstract double radius();

	public abstract double mass();
}
