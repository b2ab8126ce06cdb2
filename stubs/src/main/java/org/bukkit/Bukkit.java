// Stand-in for the Bukkit server/API, which no registry here serves.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	static PluginManager pluginManager;
	static World world;
	static final Map<String, Player> players = new LinkedHashMap<>();

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Returns nothing here, unlike Bukkit's broadcastMessage, which returns how many received it.
	 */
	public static void broadcastMessage(String message) {
		for (Player p : players.values()) p.sendMessage(message);
		System.out.println("[Broadcast] " + message);
	}

	public static Player getPlayer(UUID uuid) {
		for (Player p : players.values()) if (p.getUniqueId().equals(uuid)) return p;
		return null;
	}
}
