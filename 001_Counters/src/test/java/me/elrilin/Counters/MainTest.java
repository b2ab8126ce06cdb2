package me.elrilin.Counters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** 001's Main, with its ConfigManager and MySqlPlayerCounter. */
class MainTest extends PluginTest {

	@Test
	void enableWritesEveryDefaultAndKeepsTheUsersValues() throws Exception {
		start("Prefix: '&2Mine'\n");
		String config = Files.readString(CONFIG.toPath());
		assertTrue(config.contains("Prefix: '&2Mine'") && config.contains("Port: 3306"), config);
		assertTrue(config.contains("    Near: 10\n") && config.contains("  First_Join:\n    Enabled: false\n    Message: '&aThe Player %player% is new on the Server &6#%count%'"), config);
		assertEquals("[Alex] §2Mine§f §cYou do not have enough Permissions!\n", run("join Alex", "cmd Alex setplayercounter"));
	}

	@ParameterizedTest
	@ValueSource(booleans = { true, false })
	void joinCountsEachUniquePlayerOnce(boolean message) throws Exception {
		start("Counters:\n  First_Join:\n    Enabled: " + message + "\n");
		run("join Alex", "perm Alex Counters.SetCounter", "cmd Alex setplayercounter");
		String news = PREFIX + "§aThe Player Bob is new on the Server §6#2\n";
		assertEquals((message ? "[Alex] " + news + "[Bob] " + news + "[Broadcast] " + news : "") + stands(0.0, "2"),
				run("join Bob", "join Bob", "entities"));
		assertEquals("Alex Bob", select("SELECT Playername FROM Counters"));
		assertEquals("2", select("SELECT Count FROM Counters2"));
	}
}
