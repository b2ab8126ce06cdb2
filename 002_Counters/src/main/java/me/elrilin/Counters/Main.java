/*
 * Keeps floating player-count labels on a Bukkit server in step with a counter stored in MySQL.
 * onEnable wires up config, database, listener and the two commands, opens the connection, creates
 * both tables if absent and calls createCounter before any event runs. A label is a pair of
 * invisible armor stands made by setplayercounter: a header stand, and 0.25 below it a stand named
 * with the counter text plus a number. onJoin, and onMove when enabled in config, rewrite that
 * number from mypc.getInt("Counter"), while getMySql and the connected map re-register players
 * after the connection had to be reopened.
 */
package me.elrilin.Counters;

import com.mysql.jdbc.PreparedStatement;

import java.sql.SQLException;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener, CommandExecutor {
	
	/**
	 * Set first in onEnable, before the helpers below are built.
	 */
	public static Main main;
	/**
	 * Replaced by getMySql whenever the connection is found closed, so read it again rather than
	 * keeping an old reference.
	 */
	public MySql sql;
	public ConfigManager cm;
	public MySqlPlayerCounter mypc;
	
	public String prefix;
	
	/**
	 * Per player, false only right after getMySql had to reopen the connection; onMove then runs
	 * createUser (onJoin always does) and sets it back to true. onQuit drops the player's entry.
	 */
	HashMap<Player, Boolean> connected = new HashMap<Player, Boolean>();
	
	public void onEnable() {
		main = this;
		cm = new ConfigManager();
		cm.register();
		sql = new MySql();
		mypc = new MySqlPlayerCounter();
		Bukkit.getPluginManager().registerEvents(this, this);
		getCommand("setplayercounter").setExecutor(this);
		getCommand("removeplayercounter").setExecutor(this);
		// Connect before the table creation below, which uses this connection; a SQLException
		// there is only printed and enabling continues.
		sql.connect();
		try {
			PreparedStatement ps = (PreparedStatement) sql.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS Counters(UUID VARCHAR(100), Playername VARCHAR(100))");
			PreparedStatement ps1 = (PreparedStatement) sql.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS Counters2(Counter VARCHAR(100), Count INT)");
			ps.executeUpdate();
			ps1.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		mypc.createCounter("Counter");
	}
	
	public void onDisable() {
		sql.disconnect();
	}
	
	@EventHandler
	public void onInteract(PlayerArmorStandManipulateEvent e) {
		Player p = e.getPlayer();
		// The permission check covers every armor stand in the world, not only counter stands.
		if(!p.hasPermission("Counters.Manipulate")) {
			e.setCancelled(true);
		}
	}
	
	/**
	 * Returns the current MySql, first replacing it with a freshly connected instance if
	 * isConnected reports false; the flag stored for p records which case happened.
	 */
	public MySql getMySql(Player p) {
		if(!sql.isConnected()) {
			sql = new MySql();
			sql.connect();
			connected.put(p, false);
			return sql;
		} else {
			connected.put(p, true);
			return sql;
		}
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		// Must run before connected.get(p): it always puts an entry for p, so the unboxing below never
		// meets null.
		getMySql(p);
		if(!connected.get(p)) {
			mypc.createUser(p.getUniqueId(), p.getName());
			connected.put(p, true);
		}
		// Only stands within 2 blocks of the moving player are refreshed, and names are matched
		// against both the header text and the counter prefix.
		if(cm.getBool("AutoUpdate_OnMove.PlayerCounter.Enabled")) {
			for(Entity entity : p.getWorld().getEntities()) {
				if(entity instanceof ArmorStand) {
					if(p.getLocation().distance(entity.getLocation()) < 2.0) {
						if(entity.getCustomName() != null) {
							// The & to § replacement turns config colour codes into Minecraft
							// formatting codes, so names compare as they appear in game.
							if(entity.getCustomName().equals(cm.getString("Counters.Player_Counter.Text").replaceAll("&", "§")) || entity.getCustomName().startsWith(cm.getString("Counters.Player_Counter.Counter.Text").replaceAll("&", "§"))) {
								try {
									// only stands whose name ends in a number are counters; others throw and are skipped
									Integer.parseInt(entity.getCustomName().substring(cm.getString("Counters.Player_Counter.Counter.Text").replaceAll("&", "§").length()));
									// Example: with counter text "Online: " and a stand named
									// "Online: 0", the suffix "0" parses, and a stored count of 5
									// renames it "Online: 5".
									entity.setCustomName(cm.getString("Counters.Player_Counter.Counter.Text").replaceAll("&", "§") + mypc.getInt("Counter"));
								} catch(Exception ex) {
								}
							}
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		// Dropping the entry keeps the map from holding players who left; onJoin sets it again on
		// return.
		connected.remove(e.getPlayer());
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		getMySql(p);
		// Every join registers a player not yet stored, whether or not the connection was reopened.
		mypc.createUser(p.getUniqueId(), p.getName());
		connected.put(p, true);
		// Unlike onMove, every armor stand in the world is checked, with no distance limit or
		// config switch, and only names starting with the counter text match.
		for(Entity entity : p.getWorld().getEntities()) {
			if(entity instanceof ArmorStand) {
				if(entity.getCustomName() != null) {
					if(entity.getCustomName().startsWith(cm.getString("Counters.Player_Counter.Counter.Text").replaceAll("&", "§"))) {
						try {
							// only stands whose name ends in a number are counters; others throw and are skipped
							Integer.parseInt(entity.getCustomName().substring(cm.getString("Counters.Player_Counter.Counter.Text").replaceAll("&", "§").length()));
							entity.setCustomName(cm.getString("Counters.Player_Counter.Counter.Text").replaceAll("&", "§") + mypc.getInt("Counter"));
						} catch(Exception ex) {
						}
					}
				}
			}
		}
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("setplayercounter")) {
			if(sender instanceof Player) {
				Player p = (Player) sender;
				if(p.hasPermission("Counters.SetCounter")) {
					Location loc = p.getLocation();
					// Header stand: invisible body, visible name, and no gravity so it stays where
					// it was spawned.
					ArmorStand nameStand = (ArmorStand) p.getWorld().spawnEntity(loc, EntityType.ARMOR_STAND);
					nameStand.setVisible(false);
					nameStand.setCustomName(cm.getString("Counters.Player_Counter.Text").replaceAll("&", "§"));
					nameStand.setCustomNameVisible(true);
					nameStand.setGravity(false);
					// loc.add moves loc itself 0.25 down, after the header stand was already
					// spawned, so only the counter stand sits lower.
					ArmorStand countStand = (ArmorStand) p.getWorld().spawnEntity(loc.add(0, -0.25, 0), EntityType.ARMOR_STAND);
					countStand.setVisible(false);
					// Starting at 0 gives a numeric suffix, so the parseInt check in onJoin and
					// onMove accepts this stand.
					countStand.setCustomName(cm.getString("Counters.Player_Counter.Counter.Text").replaceAll("&", "§") + "0");
					countStand.setCustomNameVisible(true);
					countStand.setGravity(false);
					p.sendMessage(prefix + "§f " + cm.getString("Counters.Messages.PlayerCounter_Created").replaceAll("&", "§"));
					return true;
				} else {
					p.sendMessage(prefix + "§f " + cm.getString("Counters.Messages.Not_Enough_Permissions").replaceAll("&", "§"));
					return true;
				}
			} else {
				// Console senders get the message on standard output; returning true keeps Bukkit
				// from showing the usage text.
				System.out.println(cm.getString("Counters.Messages.Must_Be_A_Player"));
			}
			return true;
		}
		if(cmd.getName().equalsIgnoreCase("removeplayercounter")) {
			if(sender instanceof Player) {
				Player p = (Player) sender;
				if(p.hasPermission("Counters.RemoveCounter")) {
					// Removes every matching stand within 2 blocks, so a header and its counter go
					// together, and sends one message per removed stand.
					for(Entity e : p.getWorld().getEntities()) {
						if(e instanceof ArmorStand) {
							if(p.getLocation().distance(e.getLocation()) < 2.0) {
								if(e.getCustomName() != null) {
									if(e.getCustomName().equals(cm.getString("Counters.Player_Counter.Text").replaceAll("&", "§")) || e.getCustomName().startsWith(cm.getString("Counters.Player_Counter.Counter.Text").replaceAll("&", "§"))) {
										e.remove();
										p.sendMessage(prefix + "§f " + cm.getString("Counters.Messages.PlayerCounter_Removed").replaceAll("&", "§"));
									}
								}
							}
						}
					}
					return true;
				} else {
					p.sendMessage(prefix + "§f " + cm.getString("Counters.Messages.Not_Enough_Permissions").replaceAll("&", "§"));
				}
			} else {
				System.out.println(cm.getString("Counters.Messages.Must_Be_A_Player"));
			}
			return true;
		}
		// Reached only for command names this executor does not handle.
		return false;
	}

}
