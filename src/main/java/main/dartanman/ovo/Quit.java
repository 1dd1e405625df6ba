/*
 * Ends a duel when one of its players leaves the server. The arena is freed under the quitter's
 * name when the quitter accepted the duel; then the quitter is looked up in pvp1 or pvp2, the
 * opponent is told they win and sent back to the position in locs, endDuel clears both maps, and
 * the arena is freed under the opponent's name.
 */
package main.dartanman.ovo;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class Quit implements Listener {
	
	public Main plugin;
	public Quit(Main pl) { plugin = pl; }
	
	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		
		Player player = event.getPlayer();
		String name = player.getName();
		if (plugin.arenaInUse.containsKey(name))
		{
			plugin.getConfig().set("Arenas." + plugin.arenaInUse.get(name) + ".isInUse", false);
			plugin.arenaInUse.remove(name);
		}
		
		// PVP1
		if (plugin.pvp1.containsKey(name))
		{
			Player p = Bukkit.getPlayer(plugin.pvp1.get(name));
			p.sendMessage(ChatColor.GREEN + "Your opponent disconnected! You win!");
			p.teleport(plugin.locs.get(p.getName()));
			plugin.endDuel(name);
			// Covers a quitting requester, whose arena is keyed by the accepter.
			if (plugin.arenaInUse.containsKey(p.getName()))
			{
				plugin.getConfig().set("Arenas." + plugin.arenaInUse.get(p.getName()) + ".isInUse", false);
				plugin.arenaInUse.remove(p.getName());
			}
		}
		
		// PVP2 
		if (plugin.pvp2.containsKey(name))
		{
			Player p = Bukkit.getPlayer(plugin.pvp2.get(name));
			p.sendMessage(ChatColor.GREEN + "Your opponent disconnected! You win!");
			p.teleport(plugin.locs.get(p.getName()));
			plugin.endDuel(name);
			if (plugin.arenaInUse.containsKey(p.getName()))
			{
				plugin.getConfig().set("Arenas." + plugin.arenaInUse.get(p.getName()) + ".isInUse", false);
				plugin.arenaInUse.remove(p.getName());
			}
		}
	}
}
