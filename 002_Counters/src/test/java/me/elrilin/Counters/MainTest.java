package me.elrilin.Counters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** 002's Main: the jobs of PluginTest, and its own registration after a reopened connection. */
class MainTest extends PluginTest {

	@Test
	void moveAfterAReopenedConnectionRegistersThePlayer() throws Exception {
		start("");
		run("join Alex");
		db.createStatement().execute("DELETE FROM Counters");
		killConnection();
		run("move Alex 0 64 1");
		assertEquals("Alex", select("SELECT Playername FROM Counters"));
		assertEquals("2", select("SELECT Count FROM Counters2"));
	}
}
