// Stand-in for the Bukkit API's JavaPlugin: its config is plugins/<name>/config.yml under the
// server's folder, over the config.yml bundled with the plug-in as defaults.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin
{
	private final Server server = Bukkit.getServer();
	private FileConfiguration config;
	
	public FileConfiguration getConfig()
	{
		if (config == null)
		{
			File file = new File(server.folder, "plugins/" + server.description.get("name") + "/config.yml");
			config = new FileConfiguration(file, getClass().getClassLoader().getResourceAsStream("config.yml"));
		}
		return config;
	}
	
	public void saveConfig() { getConfig().save(); }
	
	public Server getServer() { return server; }
	
	public void onEnable() { }
	
	public void onDisable() { }
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
