package icpc.challenge.world;

/**
 * Interface of a view of a match. The simulation broadcasts every change of the world to it.
 */
public interface AbstractView {
	/** The match begins; the world holds the map and the starting state. */
	void begin(double time, World world);

	/** The state at the start of a turn, before the moves are taken. */
	void snapshot(double time, World world);

	/** The state after an intermediate substep of a turn. */
	void step(double time, World world);

	/** The moves of both players for the turn. */
	void moveReport(double time, Move move0, Move move1);

	/**
	 * An entity bounced off a wall (0 at x=0, 1 at y=0, 2 at x=100, 3 at y=100), at that place along
	 * the wall, with that new speed across it.
	 */
	void hitWall(double time, int entity, int wall, double position, double velocity);

	/** Two entities collided. */
	void collision(double time, int entityA, int entityB);

	/** A colour presses a region for that many turns; colour 3 and count 0 mean none. */
	void regionPressure(double time, int region, int color, int count);

	/** A colour presses a marker for that many turns; colour 3 and count 0 mean none. */
	void markerPressure(double time, int marker, int color, int count);

	/** A region changed colour. */
	void regionChange(double time, int region, int color);

	/** A marker changed colour. */
	void markerChange(double time, int marker, int color);

	/** The match ends. */
	void end(double time, World world);

	/** The simulation is ready to begin. */
	void ready();

	/** The match is over and the view may let go of what it holds. */
	void finished();
}
