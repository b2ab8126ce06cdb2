// Stand-in for the Bukkit server/API, which no registry here serves.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class World {

	private final List<Entity> entities = new ArrayList<>();

	/** A copy, so callers may remove entities while they walk it. Removed ones have no world. */
	public List<Entity> getEntities() {
		entities.removeIf(e -> e.getWorld() == null);
		return new ArrayList<>(entities);
	}

	/** ARMOR_STAND is the only type the stand-in knows. */
	public Entity spawnEntity(Location location, EntityType type) {
		Entity e = new ArmorStand(this, location);
		entities.add(e);
		return e;
	}
}
