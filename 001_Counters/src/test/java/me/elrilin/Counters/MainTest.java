/*
 * Runs every PluginTest job against 001's Main and adds two checks. One reads config.yml back
 * after enable: the user's Prefix must survive, the missing defaults must be written, and player
 * messages must use that Prefix. The other swaps Main.main.sql for a MySql whose getConnection
 * wraps the real connection in a proxy that records each Statement it returns, so all of them can
 * be required to be closed.
 */
package me.elrilin.Counters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** 001's Main, with its ConfigManager and MySqlPlayerCounter. */
class MainTest extends PluginTest {

	@Test
	void enableWritesEveryDefaultAndKeepsTheUsersValues() throws Exception {
		start("Prefix: '&2Mine'\n");
		String config = Files.readString(CONFIG.toPath());
		assertTrue(config.contains("Prefix: '&2Mine'") && config.contains("Port: 3306"), config);
		assertTrue(config.contains("    Near: 10\n") && config.contains("  First_Join:\n    Enabled: false\n    Message: '&aThe Player %player% is new on the Server &6#%count%'"), config);
		// Alex lacks Counters.SetCounter, so the denial shows the user's Prefix with & turned into
		// § and followed by §f and a space.
		assertEquals("[Alex] §2Mine§f §cYou do not have enough Permissions!\n", run("join Alex", "cmd Alex setplayercounter"));
	}

	@Test
	void joinAndMoveCloseTheirStatements() throws Exception {
		start("AutoUpdate_OnMove:\n  PlayerCounter:\n    Enabled: true\n");
		List<Statement> statements = new ArrayList<>();
		// Closes the connection opened at enable before the replacement opens its own.
		Main.main.sql.disconnect();
		Main.main.sql = new MySql() {
			@Override
			public Connection getConnection() {
				Connection connection = super.getConnection();
				return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, (proxy, method, args) -> {
					Object result = method.invoke(connection, args);
					if (result instanceof Statement) statements.add((Statement) result);
					return result;
				});
			}
		};
		Main.main.sql.connect();
		run("join Alex", "perm Alex Counters.SetCounter", "cmd Alex setplayercounter", "move Alex 0 64 1");
		assertEquals(5, statements.size());
		for (Statement statement : statements) assertTrue(statement.isClosed());
	}
}
