// Stand-in for a Minecraft server and its Bukkit API, which no registry serves. It loads the
// plug-in that plugin.yml names, runs the console lines of the README (players join, move, type
// commands, die and quit), hands commands and events to the plug-in and prints what players are
// told. The working directory is the server's folder.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	public final File folder;
	public final Map<String, Object> description;
	/** Online players by lower-case name. */
	final Map<String, Player> players = new HashMap<String, Player>();
	final Map<String, World> worlds = new HashMap<String, World>();
	private final PluginManager pluginManager = new PluginManager();
	private final PrintStream out;
	private final CommandSender console;
	private final JavaPlugin plugin;
	
	public Server(File folder, PrintStream out) throws Exception
	{
		this.folder = folder;
		this.out = out;
		console = message -> out.println("[console] " + message);
		try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml"))
		{
			description = new Yaml().load(in);
		}
		Bukkit.server = this;
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}
	
	public PluginManager getPluginManager() { return pluginManager; }
	
	/** Runs one console line; false once the server has stopped. */
	public boolean run(String line)
	{
		String[] words = line.trim().split("\\s+");
		try
		{
			if (words[0].equals("stop"))
			{
				plugin.onDisable();
				return false;
			}
			else if (words[0].equals("join"))
			{
				Location spawn = new Location(world("world"), 0, 64, 0);
				players.put(words[1].toLowerCase(), new Player(words[1], words.length > 2 && words[2].equals("op"), spawn, out));
			}
			else if (words[0].equals("move"))
			{
				player(words[1]).location = new Location(world(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
			}
			else if (words[0].equals("kill"))
			{
				Player dead = player(words[1]);
				dead.killer = words.length > 2 ? player(words[2]) : null;
				pluginManager.callEvent(new PlayerDeathEvent(dead));
			}
			else if (words[0].equals("quit"))
			{
				pluginManager.callEvent(new PlayerQuitEvent(player(words[1])));
				players.remove(words[1].toLowerCase());
			}
			else if (words.length > 1 && words[1].startsWith("/"))
			{
				String label = words[1].substring(1).toLowerCase();
				CommandSender sender = words[0].equals("console") ? console : player(words[0]);
				if (!((Map<?, ?>) description.get("commands")).containsKey(label)) { out.println("Unknown command: " + words[1]); }
				else { plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 2, words.length)); }
			}
		}
		catch (Exception e)
		{
			(e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace(out);
		}
		return true;
	}
	
	private Player player(String name)
	{
		Player player = Bukkit.getPlayer(name);
		if (player == null) { throw new IllegalArgumentException(name + " is not online"); }
		return player;
	}
	
	World world(String name) { return worlds.computeIfAbsent(name, World::new); }
	
	/** Reads console lines from standard input until stop or the end of input. */
	public static void main(String[] args) throws Exception
	{
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		Server server = new Server(new File("."), out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line = in.readLine();
		while (server.run(line == null ? "stop" : line)) { line = in.readLine(); }
	}
}
