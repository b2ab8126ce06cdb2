package me.elrilin.Counters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The jobs that 001's Main and 002's Main both do, each run in the stand-in server against the
 * MariaDB of the README, with the Main that plugin.yml on the class path names.
 */
public abstract class PluginTest {

	static final File CONFIG = new File("plugins/Counters/config.yml");
	/**
	 * Prepended to every config so the plug-in reaches the same database that db uses; the extra
	 * lines passed to start begin at column 0 and so become top-level keys.
	 */
	static final String LOGIN = "MySql:\n  Login:\n    Host: localhost\n    Port: 3306\n    Database: counters\n    User: counters\n    Password: counters\n";
	/**
	 * The prefix expected in messages when config.yml sets no Prefix.
	 */
	static final String PREFIX = "§6Counters §0|§f ";

	Connection db;
	final PrintStream stdout = System.out;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeEach
	void clean() throws Exception {
		db = DriverManager.getConnection("jdbc:mysql://localhost:3306/counters", "counters", "counters");
		// With both tables gone, enable must create them, so every test starts with a count of 0
		// and no players.
		db.createStatement().execute("DROP TABLE IF EXISTS Counters, Counters2");
		// Autoflush with UTF-8, so each printed line, § included, lands in out at once.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	@AfterEach
	void stop() throws Exception {
		// Disables the plug-in so it closes its connection before the tables are dropped.
		Server.line("stop");
		System.setOut(stdout);
		db.createStatement().execute("DROP TABLE IF EXISTS Counters, Counters2");
		db.close();
		CONFIG.delete();
		// Folder deletes only succeed when the folder is empty, so folders holding other files are
		// kept.
		CONFIG.getParentFile().delete();
		CONFIG.getParentFile().getParentFile().delete();
	}

	/** Writes config.yml with the login and these lines, then starts the server with the plug-in. */
	void start(String config) throws Exception {
		CONFIG.getParentFile().mkdirs();
		Files.writeString(CONFIG.toPath(), LOGIN + config);
		// Enable reads config.yml, so the file has to be written before this call.
		Server.start(getClass().getClassLoader());
	}

	/** Runs console lines and returns what they printed. */
	String run(String... lines) {
		out.reset();
		for (String line : lines) Server.line(line);
		return out.toString(StandardCharsets.UTF_8);
	}

	/** The first column of every row, joined by spaces. */
	String select(String sql) throws SQLException {
		ResultSet rs = db.createStatement().executeQuery(sql);
		String s = "";
		while (rs.next()) s += " " + rs.getString(1);
		return s.trim();
	}

	void setCount(int count) throws SQLException {
		// No WHERE clause, so every counter row gets the count.
		PreparedStatement ps = db.prepareStatement("UPDATE Counters2 SET Count = ?");
		ps.setInt(1, count);
		ps.executeUpdate();
	}

	/** Drops the plug-in's connection from the database server's side. */
	void killConnection() throws SQLException {
		// Asks the plug-in's own connection for its server-side id and then kills it from db; the
		// Connection object stays non-null, but MySql.isConnected turns false.
		ResultSet rs = Main.main.sql.getConnection().createStatement().executeQuery("SELECT CONNECTION_ID()");
		rs.next();
		PreparedStatement ps = db.prepareStatement("KILL ?");
		ps.setLong(1, rs.getLong(1));
		ps.executeUpdate();
	}

	/**
	 * Label stand at y 64.0 and count stand 0.25 lower at 63.75, both at z 0.0; stands(3.0, "0")
	 * gives the label line "ArmorStand §aUnique players 3.0 64.0 0.0 visible=false
	 * nameVisible=true gravity=false".
	 */
	static String stands(double x, String count) {
		return "ArmorStand §aUnique players " + x + " 64.0 0.0 visible=false nameVisible=true gravity=false\n"
				+ "ArmorStand §6" + count + " " + x + " 63.75 0.0 visible=false nameVisible=true gravity=false\n";
	}

	@Test
	void enableCreatesTheTablesAndOneCounterRow() throws Exception {
		start("");
		Server.line("stop");
		// A second enable against existing tables must still leave exactly one counter row at 0.
		start("");
		assertEquals("Counter", select("SELECT Counter FROM Counters2 WHERE Count = 0"));
		assertEquals("", select("SELECT UUID FROM Counters"));
	}

	@Test
	void setPlayerCounterSpawnsALabelAndACountStand() throws Exception {
		start("");
		// A new count stand reads 0; it shows the stored count only after a later join or move
		// refresh.
		assertEquals("[Alex] " + PREFIX + "§aThe PlayerCounter is successfully created!\n" + stands(0.0, "0"),
				run("join Alex", "perm Alex Counters.SetCounter", "cmd Alex setplayercounter", "entities"));
	}

	@Test
	void removePlayerCounterRemovesTheStandsWithinTwoBlocks() throws Exception {
		start("");
		run("join Alex", "perm Alex Counters.SetCounter", "perm Alex Counters.RemoveCounter", "move Alex 3 64 0",
				"cmd Alex setplayercounter", "move Alex 0 64 0", "cmd Alex setplayercounter");
		// Alex stands at x 0, so the stands at x 3, 3 blocks away, must survive.
		assertEquals(("[Alex] " + PREFIX + "§aThe PlayerCounter is successfully removed!\n").repeat(2), run("cmd Alex removeplayercounter"));
		assertEquals(stands(3.0, "0"), run("entities"));
	}

	@Test
	void commandsNeedThePermissionAndAPlayer() throws Exception {
		start("");
		run("join Alex", "join Bob", "perm Alex Counters.SetCounter", "cmd Alex setplayercounter");
		// The console is no Player: the text prints raw, with &c not translated.
		assertEquals(("[Bob] " + PREFIX + "§cYou do not have enough Permissions!\n").repeat(2)
				+ "&cYou must be a Player to use this Command!\n".repeat(2) + stands(0.0, "0"),
				run("cmd Bob setplayercounter", "cmd Bob removeplayercounter",
						"console setplayercounter", "console removeplayercounter", "entities"));
	}

	@ParameterizedTest
	@ValueSource(booleans = { true, false })
	void moveRefreshesTheCountStandsWithinTwoBlocksWhenEnabled(boolean enabled) throws Exception {
		start("AutoUpdate_OnMove:\n  PlayerCounter:\n    Enabled: " + enabled + "\n");
		run("join Alex", "perm Alex Counters.SetCounter", "move Alex 3 64 0", "cmd Alex setplayercounter",
				"move Alex 0 64 0", "cmd Alex setplayercounter");
		// Changes the count behind the plug-in, so only a refresh can make a stand show 7.
		setCount(7);
		// From 0 64 1 the stands at x 0 are about 1 block away and get refreshed, while those at x
		// 3 are about 3.16 away and keep 0.
		assertEquals(stands(3.0, "0") + stands(0.0, enabled ? "7" : "0"), run("move Alex 0 64 1", "entities"));
	}

	@ParameterizedTest
	@ValueSource(booleans = { true, false })
	void joinCountsEachUniquePlayerOnce(boolean message) throws Exception {
		start("Counters:\n  First_Join:\n    Enabled: " + message + "\n");
		run("join Alex", "perm Alex Counters.SetCounter", "cmd Alex setplayercounter");
		String news = PREFIX + "§aThe Player Bob is new on the Server §6#2\n";
		// Bob's first join is announced to Alex, to Bob and by broadcast as #2; his second join
		// adds no row and no message.
		assertEquals((message ? "[Alex] " + news + "[Bob] " + news + "[Broadcast] " + news : "") + stands(0.0, "2"),
				run("join Bob", "join Bob", "entities"));
		assertEquals("Alex Bob", select("SELECT Playername FROM Counters"));
		assertEquals("2", select("SELECT Count FROM Counters2"));
	}

	@Test
	void joinRefreshesEveryCountStand() throws Exception {
		start("");
		run("join Alex", "perm Alex Counters.SetCounter", "move Alex 30 64 0", "cmd Alex setplayercounter");
		setCount(7);
		// Join puts Alex back at 0 64 0, 30 blocks from the stand, yet it is refreshed, so join
		// refreshes stands at any distance.
		assertEquals(stands(30.0, "7"), run("join Alex", "entities"));
	}

	@Test
	void armorStandsCannotBeChangedWithoutManipulatePermission() throws Exception {
		start("");
		assertEquals("cancelled\nnot cancelled\n", run("join Alex", "touch Alex", "perm Alex Counters.Manipulate", "touch Alex"));
	}

	@Test
	void joinAndMoveReopenADroppedConnection() throws Exception {
		start("AutoUpdate_OnMove:\n  PlayerCounter:\n    Enabled: true\n");
		// Killed right after enable, so join must reopen the connection to record Alex.
		killConnection();
		run("join Alex", "perm Alex Counters.SetCounter", "cmd Alex setplayercounter");
		assertEquals("Alex", select("SELECT Playername FROM Counters"));
		killConnection();
		// The move refresh must also reconnect to read the count of 1.
		assertEquals(stands(0.0, "1"), run("move Alex 0 64 1", "entities"));
	}

	@Test
	void stopClosesTheConnection() throws Exception {
		start("");
		// Taken before stop, since stop is what should close this very connection.
		Connection connection = Main.main.sql.getConnection();
		Server.line("stop");
		assertTrue(connection.isClosed());
	}
}
