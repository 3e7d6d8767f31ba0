package icpc.challenge.world;

/**
 * A marker, pushed around by the pushers; it presses the regions it touches.
 */
public class Marker extends Entity {
	/**
	 * Fixes a marker's radius at 2 and its mass at 3.
	 */
	public double radius() {
		return 2;
	}

	public double mass() {
		return 3;
	}
}
