/*
 * Loads config.yml from this plugin's folder under plugins/ and registers defaults for the chat
 * prefix, move-based auto-update, player messages, the counter stand labels, the first-join
 * broadcast and the MySQL login. Missing keys are written back to disk, and the colour-converted
 * prefix is cached on Main. Other classes read settings through the typed getters. Main.main must
 * be assigned before construction, and register must run before anything reads the prefix.
 */
package me.elrilin.Counters;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

	/**
	 * Runs at construction and reads Main.main's name, which is why Main sets main before creating
	 * this manager.
	 */
	public File file = new File("plugins/"+Main.main.getName(), "config.yml");
	public FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
	
	public void register() {
		
		cfg.addDefault("Prefix", "&6Counters &0|");
		cfg.addDefault("AutoUpdate_OnMove.PlayerCounter.Enabled", false);
		cfg.addDefault("AutoUpdate_OnMove.PlayerCounter.Near", 10);
		
		cfg.addDefault("Counters.Messages.Must_Be_A_Player", "&cYou must be a Player to use this Command!");
		cfg.addDefault("Counters.Messages.Not_Enough_Permissions", "&cYou do not have enough Permissions!");
		cfg.addDefault("Counters.Messages.PlayerCounter_Created", "&aThe PlayerCounter is successfully created!");
		cfg.addDefault("Counters.Messages.PlayerCounter_Removed", "&aThe PlayerCounter is successfully removed!");
		
		cfg.addDefault("Counters.Player_Counter.Text", "&aUnique players");
		cfg.addDefault("Counters.Player_Counter.Counter.Text", "&6");
		
		cfg.addDefault("Counters.First_Join.Enabled", false);
		cfg.addDefault("Counters.First_Join.Message", "&aThe Player %player% is new on the Server &6#%count%");
		
		cfg.addDefault("MySql.Login.User", "user");
		cfg.addDefault("MySql.Login.Password", "password");
		cfg.addDefault("MySql.Login.Host", "host");
		cfg.addDefault("MySql.Login.Port", "port");
		cfg.addDefault("MySql.Login.Database", "database");
		
		
		// With copyDefaults on, saving writes every default key that the file lacks, while values
		// already in the file are kept.
		cfg.options().copyDefaults(true);
		saveCfg();
		// The default "&6Counters &0|" becomes "§6Counters §0|", the colour-code form used in
		// chat.
		Main.main.prefix = cfg.getString("Prefix").replaceAll("&", "§");
	}
	
	public String getString(String path) {
		return cfg.getString(path);
	}
	
	public boolean getBool(String path) {
		return cfg.getBoolean(path);
	}
	
	public int getInt(String path) {
		return cfg.getInt(path);
	}
	
	
	/**
	 * A failed save is only printed, so register still goes on to set the prefix.
	 */
	public void saveCfg() {
		try {
			cfg.save(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
