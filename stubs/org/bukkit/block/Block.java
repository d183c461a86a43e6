package org.bukkit.block;

import org.bukkit.World;

/** Stand-in for the server's Bukkit API, not the real one: a block's world and position. */
public class Block
{
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z)
	{
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld()
	{
		return world;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getZ()
	{
		return z;
	}
}
