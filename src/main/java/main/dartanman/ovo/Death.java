package main.dartanman.ovo;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Listener that ends a duel when one of its players dies and sends the winner back to where they
 * stood before the duel.
 */
public class Death implements Listener {
	
	public Main plugin;
	public Death(Main pl) { plugin = pl; }
	
	// Death
	@EventHandler
	public void onDeath(PlayerDeathEvent event) {
		
		Player dead = event.getEntity();
		String name = dead.getName();
		// arenaInUse is keyed only by the player who accepted the duel, so this frees the arena
		// of that player's duel whichever of its players died.
		String holder = plugin.pvp2.containsKey(name) ? plugin.pvp2.get(name) : name;
		if (plugin.arenaInUse.containsKey(holder))
		{
			plugin.getConfig().set("Arenas." + plugin.arenaInUse.get(holder) + ".isInUse", false);
			plugin.arenaInUse.remove(holder);
		}
		
		// Dead player was in a duel
		if (plugin.pvp1.containsKey(dead.getName()) || plugin.pvp2.containsKey(dead.getName()))
		{
			// Only the opponent wins the duel; any other death just ends it.
			String opponent = plugin.pvp1.containsKey(name) ? plugin.pvp1.get(name) : plugin.pvp2.get(name);
			if (event.getEntity().getKiller() instanceof Player && event.getEntity().getKiller().getName().equals(opponent))
			{
				Player killer = event.getEntity().getKiller();
				
				dead.sendMessage(ChatColor.RED + "You lost the Duel!");
				killer.sendMessage(ChatColor.GREEN + "You won the Duel!");
				
				// locs holds the position saved just before the duel teleport in Main.
				Location loc = plugin.locs.get(killer.getName());
				killer.teleport(loc);
			}
			else if (event.getEntity().getKiller() instanceof Arrow)
			{
				Arrow arrow = (Arrow) event.getEntity().getKiller();
				Player killer = (Player) arrow.getShooter();
				
				dead.sendMessage(ChatColor.RED + "You lost the Duel!");
				killer.sendMessage(ChatColor.GREEN + "You won the Duel!");
				
				Location loc = plugin.locs.get(killer.getName());
				killer.teleport(loc);
				
				if (plugin.arenaInUse.containsKey(killer.getName()))
				{
					plugin.getConfig().set("Arenas." + plugin.arenaInUse.get(killer.getName()) + ".isInUse", false);
					plugin.arenaInUse.remove(killer.getName());
				}
				
			}
			plugin.endDuel(name);
		}
	}
	
}
