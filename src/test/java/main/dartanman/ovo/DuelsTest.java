/*
 * Tests the Duels plug-in end to end: before each test a new Server is built over a per-test
 * temporary folder, and everything it prints goes into one byte buffer. Each test feeds console
 * lines through run, which returns only what those lines printed, then checks that text or the
 * config.yml saved under plugins/Duels. The arena helper must run first in any test that starts a
 * duel, since it creates arena 1 and sets both spawns.
 */
package main.dartanman.ovo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plug-in through the stand-in server's console lines, as the start command does.
 */
class DuelsTest
{
	@TempDir
	File folder;
	ByteArrayOutputStream output = new ByteArrayOutputStream();
	Server server;
	
	@BeforeEach
	void start() throws Exception
	{
		// The constructor loads the plug-in and calls onEnable, so each call gives a fresh plug-in
		// that reads whatever config is already in the folder.
		server = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
	}
	
	/** Runs console lines and returns what they printed. */
	String run(String... lines)
	{
		// Clearing first keeps output from earlier lines out of the result.
		output.reset();
		// Server.run catches exceptions and prints their stack traces to the same stream, so a
		// failing line shows up in the returned text instead of throwing.
		for (String line : lines) { server.run(line); }
		return output.toString(StandardCharsets.UTF_8);
	}
	
	/** alice (an op, standing at world 1 64 1) and bob online; arena 1 with both spawns in world "arena". */
	void arena()
	{
		// Spawn 2 at 20.7, -3.2 is printed floored as 20 and -4 on teleport; alice ends back at
		// world 1 64 1, which later tests expect her to return to.
		run("join alice op", "join bob", "alice /duels createarena 1", "move alice arena 10 65 10", "alice /duels setspawn1 1",
			"move alice arena 20.7 65 -3.2", "alice /duels setspawn2 1", "move alice world 1 64 1");
	}
	
	String config() throws Exception { return Files.readString(new File(folder, "plugins/Duels/config.yml").toPath()); }
	
	/**
	 * The limit of -1 keeps trailing empty pieces, so pieces minus one is the number of matches;
	 * part is a regular expression.
	 */
	static int count(String text, String part) { return text.split(part, -1).length - 1; }
	
	@Test
	void enableWritesDefaults() throws Exception
	{
		assertEquals("ArenaCount: 0\n", config());
	}
	
	@Test
	void help()
	{
		String said = run("join alice op", "alice /duels", "alice /duels help", "alice /duels help player", "alice /duels help admin");
		// Both the bare command and plain help print the main menu, giving 2.
		assertEquals(2, count(said, "Duels Help Menu:"));
		assertTrue(said.contains("Duels Player Help Menu:") && said.contains("Duels Admin Help Menu:"));
	}
	
	@Test
	void createArena() throws Exception
	{
		assertTrue(run("join alice op", "alice /duels createarena 1", "alice /duels createarena 1").contains("Arena 1 has been created!"));
		assertTrue(config().contains("ArenaCount: 1") && config().contains("isInUse: false"));
	}
	
	@Test
	void spawnsAreSavedAndFoundAfterRestart() throws Exception
	{
		arena();
		// A second start over the same folder has no players online, so both rejoin, and the arena
		// can only come from the saved config.
		start();
		String said = run("join alice", "join bob", "alice /duel bob", "bob /duel accept");
		assertTrue(said.contains("[bob] teleported to arena 10 65 10\n[alice] teleported to arena 20 65 -4\n"));
	}
	
	@Test
	void request()
	{
		// Bukkit.getPlayer lower-cases the name, so BOB finds bob.
		String said = run("join alice", "join bob", "alice /duel BOB");
		// §a, §c and §9 are how ChatColor GREEN, RED and BLUE print.
		assertTrue(said.contains("[alice] §aDuel Request Sent!") && said.contains("[bob] §calice§9 would like to duel you!"));
	}
	
	@Test
	void acceptUsesArenaCreatedWhileRunning()
	{
		arena();
		String said = run("alice /duel bob", "bob /duel accept");
		assertTrue(said.contains("[bob] teleported to arena 10 65 10\n[alice] teleported to arena 20 65 -4\n"));
		assertTrue(said.contains("[bob] §aDuel Starting!") && said.contains("[alice] §aDuel Starting!"));
	}
	
	@Test
	void deathEndsDuelAndFreesArena()
	{
		arena();
		String said = run("alice /duel bob", "bob /duel accept", "kill bob alice");
		assertTrue(said.contains("[bob] §cYou lost the Duel!\n[alice] §aYou won the Duel!\n[alice] teleported to world 1 64 1\n"));
		// Empty output shows alice is in no duel after it ended.
		assertEquals("", run("kill alice bob", "quit alice"));
		assertTrue(run("join alice", "alice /duel bob", "bob /duel accept").contains("Duel Starting!"));
	}
	
	@Test
	void deathNotByOpponentEndsDuelAndFreesArena()
	{
		arena();
		run("join carl", "alice /duel bob", "bob /duel accept");
		assertEquals("", run("kill bob carl"));
		// Two duels, each telling both players, give 4.
		assertEquals(4, count(run("alice /duel bob", "bob /duel accept", "kill alice", "alice /duel carl", "carl /duel accept"), "Duel Starting!"));
		assertEquals("", run("quit bob"));
	}
	
	@Test
	void quitEndsDuelAndFreesArena()
	{
		arena();
		String said = run("alice /duel bob", "bob /duel accept", "quit bob");
		assertTrue(said.endsWith("[alice] §aYour opponent disconnected! You win!\n[alice] teleported to world 1 64 1\n"));
		assertEquals("", run("quit alice"));
		assertTrue(run("join carl", "join dave", "carl /duel dave", "dave /duel accept").contains("Duel Starting!"));
	}
	
	@Test
	void consoleIsRefused()
	{
		String refusal = "[console] §cYou must be a Player to use this command!\n";
		assertEquals(refusal + refusal, run("console /duels", "console /duel bob"));
	}
	
	@Test
	void adminCommandsNeedPermission() throws Exception
	{
		// bob has no op flag, and hasPermission returns only that flag.
		String said = run("join bob", "bob /duels help admin", "bob /duels createarena 1", "bob /duels setspawn1 1", "bob /duels setspawn2 1");
		assertEquals(4, count(said, "You do not have permission for that!"));
		assertEquals("ArenaCount: 0\n", config());
	}
	
	@Test
	void wrongArgsAndOfflineTarget()
	{
		String said = run("join alice", "join bob", "bob /duel alice", "quit bob", "alice /duels bogus", "alice /duel", "alice /duel bob carl",
			"alice /duel accept", "alice /duel bob");
		// bogus, a bare /duel and /duel with two names are the three.
		assertEquals(3, count(said, "Incorrect Args!"));
		assertTrue(said.endsWith("[alice] §cbob is not online!\n[alice] §cbob is not online!\n"));
	}
	
	@Test
	void noOpenArenaCancelsWithoutADuel()
	{
		arena();
		// Arena 2 has no spawns, and the test expects it not to count as open while arena 1 is in
		// use.
		String said = run("alice /duel bob", "bob /duel accept", "alice /duels createarena 2", "join carl", "join dave", "carl /duel dave", "dave /duel accept");
		assertTrue(said.endsWith("[dave] §cNo Open Arenas! Duel Cancelled.\n[carl] §cNo Open Arenas! Duel Cancelled.\n"));
		// Nothing is printed because dave was never put in a duel.
		assertEquals("", run("quit dave"));
	}
}
