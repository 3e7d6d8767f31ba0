package icpc.challenge.view;

import icpc.challenge.link.TextCoder;
import icpc.challenge.world.AbstractView;
import icpc.challenge.world.Move;
import icpc.challenge.world.World;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Locale;

/**
 * Class of a view recording a trace of a match.
 */
public class TraceWriter implements AbstractView {
	/** The output stream. */
	private PrintStream output;

	/**
	 * Constructor for a trace writer.
	 * @param fileName name of the file to use for the trace
	 * @throws IOException there is a problem creating the file
	 */
	public TraceWriter(String fileName) throws IOException {
		// Creates or truncates the file. PrintStream never throws on later writes; failures only
		// set its error flag.
		output = new PrintStream(fileName);
	}

	/* (non-Javadoc)
	 * @see icpc.challenge.world.AbstractView#begin(double, icpc.challenge.world.World)
	 */
	@Override
	public void begin(double time, World world) {
		// PrintStream.printf formats every %f with the default locale, so the decimal separator
		// can vary between machines. This line records that locale ahead of any number in the
		// trace.
		Locale locale = Locale.getDefault();
		output.printf("locale %s %s\n", locale.getLanguage(), locale.getCountry());
		// %f always prints six decimals, so time 1.5 becomes "begin 1.500000".
		output.printf("begin %f\n", time);
		// The map follows its begin line directly, before any state.
		TextCoder.encodeMap(output, world);
	}

	/* (non-Javadoc)
	 * @see icpc.challenge.world.AbstractView#snapshot(double, icpc.challenge.world.World)
	 */
	@Override
	public void snapshot(double time, World world) {
		output.printf("snapshot %f\n", time);
		// Snapshot and step records differ only in their keyword; both carry a full state.
		TextCoder.encodeState(output, world);
	}

	/* (non-Javadoc)
	 * @see icpc.challenge.world.AbstractView#step(double, icpc.challenge.world.World)
	 */
	@Override
	public void step(double time, World world) {
		output.printf("step %f\n", time);
		TextCoder.encodeState(output, world);
	}

	/* (non-Javadoc)
	 * @see icpc.challenge.world.AbstractView#moveReport(double, icpc.challenge.world.Move, icpc.challenge.world.Move)
	 */
	@Override
	public void moveReport(double time, Move move0, Move move1) {
		output.printf("moveReport %f\n", time);
		// The order is fixed: player 0's move first, then player 1's.
		TextCoder.encodeMove(output, move0);
		TextCoder.encodeMove(output, move1);
	}

	/* (non-Javadoc)
	 * @see icpc.challenge.world.AbstractView#hitWall(double, int, int, double, double)
	 */
	@Override
	public void hitWall(double time, int entity, int wall, double position, double velocity) {
		output.printf("hitWall %f %d %d %f %f\n", time, entity, wall, position, velocity);
	}

	/* (non-Javadoc)
	 * @see icpc.challenge.world.AbstractView#collision(double, int, int)
	 */
	@Override
	public void collision(double time, int entityA, int entityB) {
		output.printf("collision %f %d %d\n", time, entityA, entityB);
	}

	/* (non-Javadoc)
	 * @see icpc.challenge.world.AbstractView#regionPressure(double, int, int, int)
	 */
	@Override
	public void regionPressure(double time, int region, int color, int count) {
		output.printf("regionPressure %f %d %d %d\n", time, region, color, count);
	}

	/* (non-Javadoc)
	 * @see icpc.challenge.world.AbstractView#markerPressure(double, int, int, int)
	 */
	@Override
	public void markerPressure(double time, int marker, int color, int count) {
		output.printf("markerPressure %f %d %d %d\n", time, marker, color, count);
	}

	/* (non-Javadoc)
	 * @see icpc.challenge.world.AbstractView#regionChange(double, int, int)
	 */
	@Override
	public void regionChange(double time, int region, int color) {
		output.printf("regionChange %f %d %d\n", time, region, color);
	}

	/* (non-Javadoc)
	 * @see icpc.challenge.world.AbstractView#markerChange(double, int, int)
	 */
	@Override
	public void markerChange(double time, int marker, int color) {
		output.printf("markerChange %f %d %d\n", time, marker, color);
	}

	/* (non-Javadoc)
	 * @see icpc.challenge.world.AbstractView#end(double, icpc.challenge.world.World)
	 */
	@Override
	public void end(double time, World world) {
		// The end line carries no time. After close, later events are silently dropped.
		output.printf("end\n");
		output.close();
	}

	/* (non-Javadoc)
	 * @see icpc.challenge.world.AbstractView#ready()
	 */
	@Override
	public void ready() {
	}

	/* (non-Javadoc)
	 * @see icpc.challenge.world.AbstractView#finished()
	 */
	@Override
	public void finished() {
	}
}
