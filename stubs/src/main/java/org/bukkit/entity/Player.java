// Stand-in for the Bukkit server/API, which no registry here serves.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender {

	private final String name;
	private final Set<String> permissions = new HashSet<>();

	public Player(String name, World world) {
		super(world, new Location(0, 64, 0));
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Made from the name, as an offline-mode server does. */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	/**
	 * Only nodes given by addPermission count here; Bukkit also grants operators and each
	 * permission's declared default.
	 */
	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}
}
