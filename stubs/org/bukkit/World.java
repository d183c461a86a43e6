package org.bukkit;

/** Stand-in for the server's Bukkit API, not the real one: a world known by its name. */
public class World
{
	private final String name;

	public World(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
