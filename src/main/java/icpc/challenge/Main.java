/*
 * Parses leading flag-and-value pairs, launches the two player commands, runs the simulation for
 * the requested number of turns, loading a map file when -map is given, and finally calls finished
 * on every view. Views are collected before the simulation is created, so each -trace flag adds
 * one more writer.
 */
package icpc.challenge;

import icpc.challenge.link.ProcessPlayer;
import icpc.challenge.view.TraceWriter;
import icpc.challenge.world.AbstractPlayer;
import icpc.challenge.world.AbstractView;
import icpc.challenge.world.Simulation;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays a match between two player programs and prints the winner and the score.
 */
public class Main {
	public static void main(String[] args) throws IOException {
		ArrayList<AbstractView> views = new ArrayList<AbstractView>();
		String map = null;
		int turns = 900;
		int i = 0;
		// The loop stops at the first argument that lacks a leading dash or has no value after it;
		// an unknown flag breaks out with i still on it. For "-turns 5 A B" the loop ends with i
		// at 2.
		for (; i+1 < args.length && args[i].startsWith("-"); i+=2) {
			if (args[i].equals("-map")) map = args[i+1];
			else if (args[i].equals("-trace")) views.add(new TraceWriter(args[i+1]));
			else if (args[i].equals("-turns")) turns = Integer.parseInt(args[i+1]);
			else break;
		}
		// Exactly two words must remain. "-x A B" leaves three and "-map f A" leaves one, so both
		// print the usage.
		if (args.length-i != 2) {
			System.err.println("usage: java -jar challenge.jar [-map FILE] [-trace FILE] [-turns N] PLAYER0 PLAYER1");
			System.exit(1);
		}
		ArrayList<AbstractPlayer> players = new ArrayList<AbstractPlayer>();
		players.add(new ProcessPlayer(0, args[i]));
		players.add(new ProcessPlayer(1, args[i+1]));

		Simulation sim = new Simulation();
		sim.initialize(views, players);
		if (map != null) sim.loadMap(map);
		sim.run(turns);
		// The players are views too, so this also ends their programs.
		for (AbstractView v : views) {
			v.finished();
		}
	}
}
