package org.bukkit;

/** Stand-in for the server's Bukkit API, not the real one: a place known only by its world. */
public class Location
{
	private final World world;

	public Location(World world)
	{
		this.world = world;
	}

	public World getWorld()
	{
		return world;
	}
}
