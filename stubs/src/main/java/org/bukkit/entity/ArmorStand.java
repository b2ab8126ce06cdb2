// Stand-in for the Bukkit server/API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * A class here, unlike Bukkit, where ArmorStand is an interface that the server implements.
 */
public class ArmorStand extends Entity {

	private boolean visible = true, customNameVisible, gravity = true;

	public ArmorStand(World world, Location location) {
		super(world, location);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setCustomNameVisible(boolean customNameVisible) {
		this.customNameVisible = customNameVisible;
	}

	public void setGravity(boolean gravity) {
		this.gravity = gravity;
	}

	@Override
	public String toString() {
		return super.toString() + " visible=" + visible + " nameVisible=" + customNameVisible + " gravity=" + gravity;
	}
}
