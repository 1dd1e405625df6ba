// Stand-in for the Bukkit API's static entry point, which no registry serves: it looks players up
// on the running stand-in Server, whose worlds are made the first time they are named.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit
{
	static Server server;
	
	public static Server getServer() { return server; }
	
	public static Player getPlayer(String name) { return server.players.get(name.toLowerCase()); }
	
	public static World getWorld(String name) { return server.world(name); }
}
