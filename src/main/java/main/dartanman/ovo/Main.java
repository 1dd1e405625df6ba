/*
 * Runs one-on-one duels in numbered arenas kept in the plugin config under Arenas.<number>. A
 * /duel <player> request waits in waiting under the challenged player's name. /duel accept takes
 * the first free arena whose two spawns are set, saves both positions in locs, teleports the
 * players and records the pair in pvp1, pvp2 and arenaInUse. The Death and Quit listeners
 * registered in onEnable read those maps to end the duel through endDuel. Admins build arenas with
 * /duels.
 */
package main.dartanman.ovo;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * Pending requests: challenged player's name to the asker's name; a target holds only the
	 * latest one.
	 */
	public HashMap<String, String> waiting = new HashMap<String, String>();
	/**
	 * Running duels keyed by the player who accepted, giving the player who asked.
	 */
	public HashMap<String, String> pvp1 = new HashMap<String, String>();
	/**
	 * The same duels keyed by the player who asked, so either player finds the opponent.
	 */
	public HashMap<String, String> pvp2 = new HashMap<String, String>();
	/**
	 * Each dueller's position just before entering the arena, used to send the winner back.
	 */
	public HashMap<String, Location> locs = new HashMap<String, Location>();
	public HashMap<String, String> arenaInUse = new HashMap<String, String>();
	
	/**
	 * Read when the plugin object is built, before onEnable copies defaults, and again by
	 * createarena, so the accept search covers every arena created so far.
	 */
	public int arenaCount = getConfig().getInt("ArenaCount");
	
	@Override
	public void onEnable() {
		
		getConfig().options().copyDefaults(true);
		// No duel runs yet, so every arena is free, even one saved as in use while a duel ran.
		for (int i = 1; i <= arenaCount; i++) { getConfig().set("Arenas." + i + ".isInUse", false); }
		saveConfig();
		
		getServer().getPluginManager().registerEvents(new Death(this), this);
		getServer().getPluginManager().registerEvents(new Quit(this), this);
	}
	
	@Override
	public void onDisable() { }
	
	/**
	 * Ends the named player's duel: both of its players leave pvp1 and pvp2.
	 */
	public void endDuel(String name)
	{
		// With accepter A and requester R (pvp1 {A=R}, pvp2 {R=A}), endDuel(A) removes A from pvp1
		// and gets R, while endDuel(R) finds no R in pvp1 and keeps R; either way the next line
		// removes R from pvp2, which yields A, then drops A from pvp1 if still there.
		String requester = pvp1.containsKey(name) ? pvp1.remove(name) : name;
		pvp1.remove(pvp2.remove(requester));
	}
	
	/**
	 * Always returns true, so Bukkit never prints the command's usage; argument shapes not handled
	 * below, such as three arguments, get no reply.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Duels Command
		if (cmd.getName().equalsIgnoreCase("duels"))
		{
			// Convert CommandSender to Player
			Player player;
			if (!(sender instanceof Player)) 
			{
				sender.sendMessage(ChatColor.RED + "You must be a Player to use this command!");
				return true;
			}
			player = (Player) sender;
			
			// No Args Output
			if (args.length == 0)
			{
				player.sendMessage(ChatColor.BLUE + "Duels Help Menu:");
				player.sendMessage(ChatColor.GREEN + "/duels help admin");
				player.sendMessage(ChatColor.GREEN + "/duels help player");
				return true;
			}
			
			// One Arg Output
			else if (args.length == 1)
			{
				if (args[0].equalsIgnoreCase("help"))
				{
					player.sendMessage(ChatColor.BLUE + "Duels Help Menu:");
					player.sendMessage(ChatColor.GREEN + "/duels help admin");
					player.sendMessage(ChatColor.GREEN + "/duels help player");
					return true;
				}
				else { player.sendMessage(ChatColor.RED + "Incorrect Args! Try " + ChatColor.GREEN + "/duels help"); return true; }
			}
			
			// Two Arg Functionality
			else if (args.length == 2)
			{
				// Help Menu
				if (args[0].equalsIgnoreCase("help"))
				{
					// Any other word after help drops to the final return true without a message.
					if (args[1].equalsIgnoreCase("admin"))
					{
						if (!player.hasPermission("duels.admin")) { player.sendMessage(ChatColor.RED + "You do not have permission for that!"); return true; }
						
						player.sendMessage(ChatColor.BLUE + "Duels Admin Help Menu:");
						player.sendMessage(ChatColor.GREEN + "/duels createarena <arena number>");
						player.sendMessage(ChatColor.GREEN + "/duels setspawn1 <arena number>");
						player.sendMessage(ChatColor.GREEN + "/duels setspawn2 <arena number>");
						return true;
					}
					else if(args[1].equalsIgnoreCase("player"))
					{
						player.sendMessage(ChatColor.BLUE + "Duels Player Help Menu:");
						player.sendMessage(ChatColor.GREEN + "/duel <player>");
						return true;
					}
				}
				// Set Spawn 1
				else if (args[0].equalsIgnoreCase("setspawn1"))
				{
					if (!player.hasPermission("duels.admin")) { player.sendMessage(ChatColor.RED + "You do not have permission for that!"); return true; }
					
					// The arena key is args[1] as typed, but accept only searches 1 to arenaCount;
					// block coordinates put the spawn at the block's corner.
					getConfig().set("Arenas." + args[1] + ".SpawnPos1.World", player.getWorld().getName());
					getConfig().set("Arenas." + args[1] + ".SpawnPos1.X", player.getLocation().getBlockX());
					getConfig().set("Arenas." + args[1] + ".SpawnPos1.Y", player.getLocation().getBlockY());
					getConfig().set("Arenas." + args[1] + ".SpawnPos1.Z", player.getLocation().getBlockZ());
					saveConfig();
					player.sendMessage(ChatColor.GREEN + "Spawn1 in Arena " + args[1] + " has been set!");
					return true;
				}
				// Set Spawn 2
				else if (args[0].equalsIgnoreCase("setspawn2"))
				{
					if (!player.hasPermission("duels.admin")) { player.sendMessage(ChatColor.RED + "You do not have permission for that!"); return true; }
					
					getConfig().set("Arenas." + args[1] + ".SpawnPos2.World", player.getWorld().getName());
					getConfig().set("Arenas." + args[1] + ".SpawnPos2.X", player.getLocation().getBlockX());
					getConfig().set("Arenas." + args[1] + ".SpawnPos2.Y", player.getLocation().getBlockY());
					getConfig().set("Arenas." + args[1] + ".SpawnPos2.Z", player.getLocation().getBlockZ());
					saveConfig();
					player.sendMessage(ChatColor.GREEN + "Spawn2 in Arena " + args[1] + " has been set!");
					return true;
				}
				// Create Arena
				else if (args[0].equalsIgnoreCase("createarena"))
				{
					if (!player.hasPermission("duels.admin")) { player.sendMessage(ChatColor.RED + "You do not have permission for that!"); return true; }
					
					// The count goes up only for an arena not created before.
					// This branch has no return of its own and ends at the final return true.
					if (getConfig().get("Arenas." + args[1] + ".isInUse") == null) { getConfig().set("ArenaCount", getConfig().getInt("ArenaCount") + 1); }
					// Refreshes the field so the accept loop covers the new arena without a
					// restart.
					arenaCount = getConfig().getInt("ArenaCount");
					saveConfig();
					// Writing isInUse also marks the arena as created, which the null check above
					// tests on the next call.
					getConfig().set("Arenas." + args[1] + ".isInUse", false);
					saveConfig();
					player.sendMessage(ChatColor.GREEN + "Arena " + args[1] + " has been created!");
				}
			}			
		}
		
		// Duel Command
		else if (cmd.getName().equalsIgnoreCase("duel"))
		{
			// Convert CommandSender to Player
			Player player;
			if (!(sender instanceof Player)) 
			{
				sender.sendMessage(ChatColor.RED + "You must be a Player to use this command!");
				return true;
			}
			player = (Player) sender;
			
			// Wrong Arg Count Output
			if (args.length != 1)
			{
				player.sendMessage(ChatColor.RED + "Incorrect Args! Try " + ChatColor.GREEN + "/duel <player>");
				return true;
			}
				
			// Initial Request
			if (!args[0].equalsIgnoreCase("accept"))
			{
				Player target = Bukkit.getPlayer(args[0]);
				if (target == null) { player.sendMessage(ChatColor.RED + args[0] + " is not online!"); return true; }
				
				// A second request to the same target replaces the first, since waiting keeps one
				// asker per target.
				waiting.put(target.getName(), player.getName());
				player.sendMessage(ChatColor.GREEN + "Duel Request Sent!");
				target.sendMessage(ChatColor.RED + player.getName() + ChatColor.BLUE + " would like to duel you!");
				target.sendMessage(ChatColor.BLUE + "Type " + ChatColor.GREEN + "/duel accept" + ChatColor.BLUE + " to duel them!");
				return true;
			}
			// Accept Request
			else
			{
				// With no pending request the command ends silently at the final return true.
				if (waiting.containsKey(player.getName()))
				{
					Player other = Bukkit.getPlayer(waiting.get(player.getName()));
					// The request stays in waiting, so accept can be retried once the asker is
					// online.
					if (other == null) { player.sendMessage(ChatColor.RED + waiting.get(player.getName()) + " is not online!"); return true; }
					// Sent before the arena search, so both see it even when the duel is then
					// cancelled.
					player.sendMessage(ChatColor.GREEN + "Duel Accepted!");
					other.sendMessage(ChatColor.GREEN + "Duel Accepted!");
					
					// i lives outside the loop so its last value shows whether an arena was found:
					// with arenaCount 3 and arena 2 free, break leaves i at 1; with none free the
					// loop ends at 3.
					int i = 0;
					for (i = 0; i < arenaCount; i++)
					{
						// If arena is NOT In Use and both of its spawns are set
						if (!getConfig().getBoolean("Arenas." + (i + 1) + ".isInUse") && getConfig().getString("Arenas." + (i + 1) + ".SpawnPos1.World") != null
							&& getConfig().getString("Arenas." + (i + 1) + ".SpawnPos2.World") != null)
						{
							World world1 = Bukkit.getWorld(getConfig().getString("Arenas." + (i + 1) + ".SpawnPos1.World"));
							int x1 = getConfig().getInt("Arenas." + (i + 1) + ".SpawnPos1.X");
							int y1 = getConfig().getInt("Arenas." + (i + 1) + ".SpawnPos1.Y");
							int z1 = getConfig().getInt("Arenas." + (i + 1) + ".SpawnPos1.Z");
							
							World world2 = Bukkit.getWorld(getConfig().getString("Arenas." + (i + 1) + ".SpawnPos2.World"));
							int x2 = getConfig().getInt("Arenas." + (i + 1) + ".SpawnPos2.X");
							int y2 = getConfig().getInt("Arenas." + (i + 1) + ".SpawnPos2.Y");
							int z2 = getConfig().getInt("Arenas." + (i + 1) + ".SpawnPos2.Z");
							
							Location loc1 = new Location(world1, x1, y1, z1); 
							Location loc2 = new Location(world2, x2, y2, z2);
							
							// Positions must be saved before the teleports, or the winner would be
							// returned into the arena.
							locs.put(player.getName(), player.getLocation());
							locs.put(other.getName(), other.getLocation());
							player.teleport(loc1);
							other.teleport(loc2);
							
							if (waiting.containsKey(player.getName()))
							{
								waiting.remove(player.getName());
							}
							// Also drops any request the asker had received, so neither player
							// keeps a stale request.
							if (waiting.containsKey(other.getName()))
							{
								waiting.remove(other.getName());
							}
							pvp1.put(player.getName(), other.getName());
							pvp2.put(other.getName(), player.getName());
							
							// Set in memory only; nothing here saves the config, and onEnable
							// clears it on the next start.
							getConfig().set("Arenas." + (i + 1) + ".isInUse", true);
							// Only the accepter's name is the key, which Death and Quit use to
							// free the arena.
							arenaInUse.put(player.getName(), String.valueOf(i + 1));
							break;
						}
					}
					// End Loop: no free arena was found
					if (i >= arenaCount)
					{
						player.sendMessage(ChatColor.RED + "No Open Arenas! Duel Cancelled.");
						other.sendMessage(ChatColor.RED + "No Open Arenas! Duel Cancelled.");
						return true;
					}
					player.sendMessage(ChatColor.GREEN + "Duel Starting!");
					other.sendMessage(ChatColor.GREEN + "Duel Starting!");
					return true;
					
				}
			}
		}
		
		return true;	
		
	}
	
}
