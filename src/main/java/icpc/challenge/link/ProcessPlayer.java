/*
 * Connects one external program to the match. The constructor launches the program and starts a
 * daemon thread that keeps decoding moves from its output into a queue. begin and snapshot write
 * to its input, and waitForMove takes from the queue with a timeout. The queue is the only state
 * shared between the reader thread and the caller's thread. begin must precede snapshot, because
 * the colour and map come first on the program's input; end closes that input and finished
 * destroys the process.
 */
package icpc.challenge.link;

import icpc.challenge.world.AbstractPlayer;
import icpc.challenge.world.Move;
import icpc.challenge.world.World;

import java.io.IOException;
import java.io.PrintStream;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Class of a player program run as a process. It gets its colour, the map and each state on its
 * standard input and answers each state with a move on its standard output.
 */
public class ProcessPlayer implements AbstractPlayer {
	private int color;
	private Process process;
	/** The program's standard input. */
	private PrintStream output;
	/** Moves read from the program and not yet taken. */
	private LinkedBlockingQueue<Move> moves = new LinkedBlockingQueue<Move>();

	/**
	 * Starts the program.
	 * @param color the player's colour
	 * @param command the program's command line, its words split on spaces
	 * @throws IOException the program can't be started
	 */
	public ProcessPlayer(int color, String command) throws IOException {
		this.color = color;
		// The child's stderr goes straight to this JVM's stderr, so its messages appear on the
		// console and that pipe is never left to fill.
		process = new ProcessBuilder(command.split(" ")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		output = new PrintStream(process.getOutputStream());
		Scanner input = new Scanner(process.getInputStream());
		Thread reader = new Thread(() -> {
			try {
				while (true) moves.add(TextCoder.decodeMove(input));
			} catch (NoSuchElementException e) {
				// The program ended, or wrote something that is not a move.
			}
		});
		// The thread is a daemon, so a reader blocked on a program that never ends its output does
		// not keep the JVM alive.
		reader.setDaemon(true);
		reader.start();
	}

	@Override
	public Move waitForMove(double time, long milliseconds) {
		try {
			// poll returns null once the timeout passes, and with zero or negative milliseconds it
			// returns at once.
			Move move = moves.poll(milliseconds, TimeUnit.MILLISECONDS);
			if (move != null) return move;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// A missing, late or interrupted move becomes a Move whose three accelerations are all
		// zero.
		return new Move();
	}

	@Override
	public void begin(double time, World world) {
		output.printf("%d\n", color);
		TextCoder.encodeMap(output, world);
	}

	@Override
	public void snapshot(double time, World world) {
		// A move that came too late for an earlier turn is dropped.
		moves.clear();
		// Nothing else flushes, so the colour and map written by begin reach the program together
		// with the first state.
		TextCoder.encodeState(output, world);
		output.flush();
	}

	@Override
	public void end(double time, World world) {
		// Closing the stream gives the program end of input.
		output.close();
	}

	@Override
	public void finished() {
		process.destroy();
	}

	@Override
	public void step(double time, World world) {}

	@Override
	public void moveReport(double time, Move move0, Move move1) {}

	@Override
	public void hitWall(double time, int entity, int wall, double position, double velocity) {}

	@Override
	public void collision(double time, int entityA, int entityB) {}

	@Override
	public void regionPressure(double time, int region, int color, int count) {}

	@Override
	public void markerPressure(double time, int marker, int color, int count) {}

	@Override
	public void regionChange(double time, int region, int color) {}

	@Override
	public void markerChange(double time, int marker, int color) {}

	@Override
	public void ready() {}
}
