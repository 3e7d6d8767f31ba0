/*
 * End-to-end tests that run Main with the STUB program, so they need python3 and stubs/player.py
 * relative to the working directory. They capture standard output and check the printed result and
 * the records in the trace file. play swaps System.out and restores it in finally, so a throwing
 * match still puts it back.
 */
package icpc.challenge;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MainTest {
	/**
	 * ProcessPlayer splits this on spaces into "python3" and the script path.
	 */
	private static final String STUB = "python3 stubs/player.py";

	/** Runs Main and returns what it prints. */
	private String play(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Main.main(args);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	private static void assertResult(String printed) {
		// The output must be exactly two lines: "Winner: 0", "Winner: 1" or "Tie", then "Score:"
		// followed by two numbers, each with a parenthesised number after it.
		assertTrue(printed, printed.matches("(Winner: [01]|Tie)\nScore: \\d+ \\(\\d+\\) \\d+ \\(\\d+\\)\n"));
	}

	private static File temp() throws Exception {
		File file = File.createTempFile("challenge", ".txt");
		// The file is removed when the JVM exits.
		file.deleteOnExit();
		return file;
	}

	@Test
	public void playsMatchBetweenTwoPrograms() throws Exception {
		assertResult(play("-turns", "5", STUB, STUB));
	}

	@Test
	public void silentPlayerOnlyLosesItsTurns() throws Exception {
		File trace = temp();
		// "sleep 5" never writes, so each waitForMove for player 0 times out and yields a zero
		// move, while the match still finishes.
		assertResult(play("-trace", trace.getPath(), "-turns", "3", "sleep 5", STUB));
		List<String> lines = Files.readAllLines(trace.toPath());
		// The zeros are formatted with %f in the default locale, the same way encodeMove writes
		// them.
		String still = String.join(" ", Collections.nCopies(6, String.format("%f", 0.0)));
		boolean moved = false;
		for (int i=0;i<lines.size();i++) {
			if (lines.get(i).startsWith("moveReport")) {
				// The test expects the line after each moveReport to be player 0's move and the
				// next one to be player 1's.
				assertEquals(still, lines.get(i+1));
				// At least one turn must show the STUB player moving, which shows the silent
				// program stalls only its own side.
				moved |= !lines.get(i+2).equals(still);
			}
		}
		assertTrue(moved);
	}

	@Test
	public void tracesMatchInOrder() throws Exception {
		File trace = temp();
		play("-trace", trace.getPath(), "-turns", "3", STUB, STUB);
		List<String> lines = Files.readAllLines(trace.toPath());
		List<String> records = new ArrayList<String>();
		for (String line : lines) {
			String word = line.split(" ")[0];
			// Only these record names are kept, so data lines and events such as collision do not
			// affect the order check.
			if (word.matches("locale|begin|snapshot|moveReport|step|end")) records.add(word);
		}
		List<String> expected = new ArrayList<String>(List.of("locale", "begin"));
		for (int turn=0;turn<3;turn++) {
			// Each turn must give a snapshot, a moveReport and exactly two step records, in that
			// order.
			expected.addAll(List.of("snapshot", "moveReport", "step", "step"));
		}
		expected.add("end");
		assertEquals(expected, records);
		// The map follows begin: 25 vertices of the built-in map.
		assertEquals("25", lines.get(2));
	}

	@Test
	public void playsOnMapFile() throws Exception {
		File map = temp();
		// A 3 x 3 grid of corners 50 apart makes four square regions, with region 0 as home 0 and
		// region 3 as home 1.
		Files.writeString(map.toPath(), "9\n0 0 4\n50 0 2\n100 0 4\n0 50 2\n50 50 0\n100 50 2\n0 100 4\n50 100 2\n100 100 4\n"
				+ "4\n4 0 1 4 3 0\n4 1 2 5 4 2\n4 3 4 7 6 2\n4 4 5 8 7 1\n");
		File trace = temp();
		assertResult(play("-map", map.getPath(), "-trace", trace.getPath(), "-turns", "3", STUB, STUB));
		// The loaded map, colours and all, is the one played.
		List<String> lines = Files.readAllLines(trace.toPath());
		// Index 18 assumes locale and begin take one line each, followed by 1+9 vertex lines, 1+4
		// region lines and one snapshot line, which leaves the first state's colour line here.
		assertEquals("4 0 2 2 1", lines.get(18));
	}
}
