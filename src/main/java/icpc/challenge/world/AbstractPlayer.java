package icpc.challenge.world;

/**
 * Interface of a player. A player is also a view, so it receives every broadcast of the match.
 */
public interface AbstractPlayer extends AbstractView {
	/**
	 * The player's move for the turn at that time, waiting at most that many milliseconds (not at
	 * all when it is 0 or less).
	 */
	Move waitForMove(double time, long milliseconds);
}
