/*
 * Plugin entry point that wires the config, the database helpers, the event listener and two
 * commands together, then creates both tables and the counter row named "Counter". A player
 * counter is a pair of invisible armor stands with no gravity: a label stand, and a count stand
 * named with the configured count prefix plus a number. On join, the player is recorded and every
 * count stand in that world is refreshed from the database. On move, if enabled, stands within 2
 * blocks are refreshed. The commands spawn or remove such pairs at the player's position.
 */
package me.elrilin.Counters;

import com.mysql.jdbc.PreparedStatement;

import java.sql.SQLException;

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
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener, CommandExecutor {

	public static Main main;
	public MySql sql;
	public ConfigManager cm;
	public MySqlPlayerCounter mypc;
	public String prefix;
	
	@Override
	public void onEnable() {
		
		// Must come first, because ConfigManager and MySqlPlayerCounter reach shared state through
		// Main.main.
		main=this;
		cm = new ConfigManager();
		cm.register();
		sql = new MySql();
		mypc = new MySqlPlayerCounter();
		
		Bukkit.getPluginManager().registerEvents(this, this);
		
		getCommand("setplayercounter").setExecutor(this);
		getCommand("removeplayercounter").setExecutor(this);
		
		// The connection must be open before the table creation and createCounter below, which
		// both use sql.getConnection().
		sql.connect();
		PreparedStatement ps;
		PreparedStatement ps1;
		try {
			// Counters stores one row per player UUID with the name; Counters2 stores named
			// totals.
			ps = (PreparedStatement) sql.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS Counters(UUID VARCHAR(100), Playername VARCHAR(100))");
			ps1 = (PreparedStatement) sql.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS Counters2(Counter VARCHAR(100), Count INT)");
			
			ps.executeUpdate();
			ps1.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Inserts the row with 0 only when it is missing, so the total survives restarts.
		mypc.createCounter("Counter");
		
	}
	
	@Override
	public void onDisable() {
		
		sql.disconnect();
		
	}
	
	@EventHandler
	public void onInteract(PlayerArmorStandManipulateEvent e) {
		
		Player p = e.getPlayer();
		// Cancelling blocks players without the permission from changing any armor stand, counter
		// stands included.
		if(!p.hasPermission("Counters.Manipulate")) { 
			e.setCancelled(true);
			return;
		}
		
	}
	
	/**
	 * When the connection has dropped, the field is replaced with a freshly connected MySql.
	 * MySqlPlayerCounter reads Main.main.sql on every call, so it picks up the replacement.
	 */
	public MySql getMySql() {
        if (!sql.isConnected()) {
            sql = new MySql();
            sql.connect();
            return sql;
        } else {
            return sql;
        }
    }
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		
		Player p = e.getPlayer();
		// The result is ignored; the call is made only for its reconnect side effect.
		getMySql();
		
		if(cm.getBool("AutoUpdate_OnMove.PlayerCounter.Enabled")) {
		for(Entity entity : p.getWorld().getEntities()) {
			if(entity instanceof ArmorStand) {
				if(p.getLocation().distance(entity.getLocation()) < 2) {
				if(entity.getCustomName() != null) {
				// A label stand also passes this test. For "§aUnique players" with prefix "§6",
				// substring(2) gives "Unique players", parseInt throws, and the stand is skipped.
				// A count stand "§612" gives "12", which parses, so its name is reset to "§6" plus
				// the stored total.
				if(entity.getCustomName().equals(cm.getString("Counters.Player_Counter.Text").replaceAll("&", "§")) || entity.getCustomName().startsWith(cm.getString("Counters.Player_Counter.Counter.Text").replaceAll("&", "§"))) {
					try {
						// only stands whose name ends in a number are counter stands
						Integer.parseInt(entity.getCustomName().substring(cm.getString("Counters.Player_Counter.Counter.Text").replaceAll("&", "§").length()));
						// Each matching stand costs one database query.
						entity.setCustomName(cm.getString("Counters.Player_Counter.Counter.Text").replaceAll("&", "§")+mypc.getInt("Counter"));
					} catch (Exception ex) {}
					}
				
				
				
				}
				
				}
			}
		}
		
		}
		
		
	}
	
	
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		getMySql();
		
		// Inserts and increments the total only for a UUID not already stored.
		mypc.createUser(p.getUniqueId(), p.getName());

		// Unlike onMove, every count stand in the joiner's world is refreshed, with no distance
		// limit.
		for(Entity entity : p.getWorld().getEntities()) {
			if(entity instanceof ArmorStand) {
			if(entity.getCustomName() != null) {
			if(entity.getCustomName().startsWith(cm.getString("Counters.Player_Counter.Counter.Text").replaceAll("&", "§"))) {
					try {
						// only stands whose name ends in a number are counter stands
						Integer.parseInt(entity.getCustomName().substring(cm.getString("Counters.Player_Counter.Counter.Text").replaceAll("&", "§").length()));
						entity.setCustomName(cm.getString("Counters.Player_Counter.Counter.Text").replaceAll("&", "§")+mypc.getInt("Counter"));
					} catch (Exception ex) {}
					}
			}
			}
		}
		
	}
	
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if(cmd.getName().equalsIgnoreCase("setplayercounter")) {
			// Console senders get the Must_Be_A_Player text on standard output, without colour
			// conversion.
			if(sender instanceof Player) {
				Player p = (Player) sender;
				if(p.hasPermission("Counters.SetCounter")) {
					
					Location loc = p.getLocation();
					ArmorStand nameStand = (ArmorStand) p.getWorld().spawnEntity(loc, EntityType.ARMOR_STAND);
					nameStand.setVisible(false);
					nameStand.setCustomName(cm.getString("Counters.Player_Counter.Text").replaceAll("&", "§"));
					nameStand.setCustomNameVisible(true);
					nameStand.setGravity(false);
					
					// loc.add changes loc in place, so the count stand sits 0.25 blocks below the
					// label stand, and its name shows under the label.
					ArmorStand countStand = (ArmorStand) p.getWorld().spawnEntity(loc.add(0, -0.25, 0), EntityType.ARMOR_STAND);
					countStand.setVisible(false);
					// Shows 0 until the next join or move refresh writes the stored total.
					countStand.setCustomName(cm.getString("Counters.Player_Counter.Counter.Text").replaceAll("&", "§")+"0");
					countStand.setCustomNameVisible(true);
					countStand.setGravity(false);
					
					p.sendMessage(prefix+"§f "+cm.getString("Counters.Messages.PlayerCounter_Created").replaceAll("&", "§"));
					
					
				} else { p.sendMessage(prefix+"§f "+cm.getString("Counters.Messages.Not_Enough_Permissions").replaceAll("&", "§")); }
			} else { System.out.println(cm.getString("Counters.Messages.Must_Be_A_Player")); }
			// Returning true for both handled commands keeps Bukkit from printing the usage text.
			return true;
		}
		
		if(cmd.getName().equalsIgnoreCase("removeplayercounter")) {
			if(sender instanceof Player) {
				Player p = (Player) sender;
				
				if(p.hasPermission("Counters.RemoveCounter")) {
					for(Entity e : p.getWorld().getEntities()) {
						if(e instanceof ArmorStand) {
							if(p.getLocation().distance(e.getLocation()) < 2) {
							if(e.getCustomName() != null) {
							// Every matching stand within 2 blocks is removed, and the removed
							// message is sent once per stand, so a full pair sends it twice.
							if(e.getCustomName().equals(cm.getString("Counters.Player_Counter.Text").replaceAll("&", "§")) || e.getCustomName().startsWith(cm.getString("Counters.Player_Counter.Counter.Text").replaceAll("&", "§"))) {
								e.remove();
								p.sendMessage(prefix+"§f "+cm.getString("Counters.Messages.PlayerCounter_Removed").replaceAll("&", "§"));
							}
							
							
							}
							
							}
						}
					}
					
					
					
				} else { p.sendMessage(prefix+"§f "+cm.getString("Counters.Messages.Not_Enough_Permissions").replaceAll("&", "§")); }
			} else { System.out.println(cm.getString("Counters.Messages.Must_Be_A_Player")); }
			return true;
		}
		
		// Any other command name is reported as unhandled.
		return false;
		
	}
	
}
