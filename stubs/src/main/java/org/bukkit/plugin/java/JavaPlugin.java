// Stand-in for the Bukkit server/API, which no registry here serves.
package org.bukkit.plugin.java;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

	private String name;
	private final Map<String, Command> commands = new HashMap<>();

	public void onEnable() {
	}

	public void onDisable() {
	}

	public String getName() {
		return name;
	}

	/** Null for a command that plugin.yml does not declare. */
	public Command getCommand(String name) {
		return commands.get(name);
	}

	/** The stand-in's plug-in loader: reads plugin.yml from the loader, creates its main class and enables it. */
	public static JavaPlugin load(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.name = (String) description.get("name");
		for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
			plugin.commands.put((String) command, new Command((String) command));
		}
		plugin.onEnable();
		return plugin;
	}
}
