// Stand-in for the Bukkit server/API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

	private World world;
	private Location location;
	private String customName;

	public Entity(World world, Location location) {
		this.world = world;
		this.location = location.clone();
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return location.clone();
	}

	public void teleport(Location location) {
		this.location = location.clone();
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	/**
	 * Clears the world here; in Bukkit a removed entity keeps its world and is only marked as
	 * removed.
	 */
	public void remove() {
		world = null;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + customName + " " + location;
	}
}
