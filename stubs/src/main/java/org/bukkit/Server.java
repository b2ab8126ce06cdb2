// Stand-in for the Bukkit server/API, which no registry here serves.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs one plug-in in one world, with the working folder as the server's folder:
 * java -jar stubs.jar PLUGIN.jar, then console lines on standard input.
 */
public class Server {

	private static JavaPlugin plugin;
	private static final CommandSender console = message -> System.out.println(message);

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		try {
			start(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("The plug-in could not be enabled; the server stops.");
			return;
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String l; (l = in.readLine()) != null;) {
			try {
				if (!line(l)) return;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		line("stop");
	}

	/** A fresh server: one empty world, no players; loads and enables the plug-in that the loader holds. */
	public static void start(ClassLoader loader) throws Exception {
		Bukkit.pluginManager = new PluginManager();
		Bukkit.world = new World();
		Bukkit.players.clear();
		plugin = JavaPlugin.load(loader);
	}

	/** Runs one console line; false after stop, when the plug-in is disabled. */
	public static boolean line(String line) {
		String[] w = line.trim().split(" +");
		Player p = w.length > 1 ? Bukkit.players.get(w[1]) : null;
		switch (w[0]) {
		case "join":
			p = Bukkit.players.computeIfAbsent(w[1], name -> new Player(name, Bukkit.world));
			p.teleport(new Location(0, 64, 0));
			Bukkit.pluginManager.callEvent(new PlayerJoinEvent(p));
			break;
		case "move":
			p.teleport(new Location(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
			Bukkit.pluginManager.callEvent(new PlayerMoveEvent(p));
			break;
		case "quit":
			// The next join of this name gets a new Player, as each login does.
			Bukkit.players.remove(w[1]);
			Bukkit.pluginManager.callEvent(new PlayerQuitEvent(p));
			break;
		case "perm":
			p.addPermission(w[2]);
			break;
		case "cmd":
			command(p, w, 2);
			break;
		case "console":
			command(console, w, 1);
			break;
		case "touch":
			PlayerArmorStandManipulateEvent e = new PlayerArmorStandManipulateEvent(p);
			Bukkit.pluginManager.callEvent(e);
			System.out.println(e.isCancelled() ? "cancelled" : "not cancelled");
			break;
		case "entities":
			for (Entity entity : Bukkit.world.getEntities()) System.out.println(entity);
			break;
		case "stop":
			plugin.onDisable();
			return false;
		default:
			System.out.println("Unknown line: " + line);
		}
		return true;
	}

	private static void command(CommandSender sender, String[] w, int at) {
		Command command = plugin.getCommand(w[at]);
		if (command == null) System.out.println("Unknown command: /" + w[at]);
		else command.execute(sender, Arrays.copyOfRange(w, at + 1, w.length));
	}
}
