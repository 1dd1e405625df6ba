// Stand-in for the Bukkit API's Arrow; the stand-in server shoots none.
package org.bukkit.entity;

public interface Arrow
{
	Object getShooter();
}
