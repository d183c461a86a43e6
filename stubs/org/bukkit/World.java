package org.bukkit;

import org.bukkit.inventory.ItemStack;

/** Stand-in for the server's Bukkit API, not the real one: a world known by its name; drops are printed on Bukkit.out. */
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

	public void dropItemNaturally(Location location, ItemStack item)
	{
		Bukkit.out.println("[" + name + "] dropped " + item);
	}
}
