package icpc.challenge.world;

/**
 * A pusher, steered by its player.
 */
public class Pusher extends Entity {
	/**
	 * Fixes a pusher's radius and mass at 1.
	 */
	public double radius() {
		return 1;
	}

	public double mass() {
		return 1;
	}
}
