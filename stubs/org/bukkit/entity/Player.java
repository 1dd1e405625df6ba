// Stand-in for the Bukkit API's Player: an online player of the stand-in Server, who prints what
// it is told and where it is teleported.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender
{
	private final String name;
	private final boolean op;
	private final PrintStream out;
	public Location location;
	public Player killer;
	
	public Player(String name, boolean op, Location location, PrintStream out)
	{
		this.name = name;
		this.op = op;
		this.location = location;
		this.out = out;
	}
	
	public String getName() { return name; }
	
	@Override
	public void sendMessage(String message) { out.println("[" + name + "] " + message); }
	
	/** An op has every permission; no other permission is given. */
	public boolean hasPermission(String permission) { return op; }
	
	public World getWorld() { return location.getWorld(); }
	
	public Location getLocation() { return location; }
	
	public Player getKiller() { return killer; }
	
	public void teleport(Location to)
	{
		location = to;
		out.println("[" + name + "] teleported to " + to.getWorld().getName() + " " + to.getBlockX() + " " + to.getBlockY() + " " + to.getBlockZ());
	}
}
