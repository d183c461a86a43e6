package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for the server's Bukkit API, not the real one: a player that the console plays, in the
 * world "world". What is sent to it, and the inventories it opens and closes, are printed on
 * Bukkit.out.
 */
public class Player implements CommandSender
{
	private final String name;
	private final Set<String> permissions = new HashSet<String>();
	private final PlayerInventory inventory = new PlayerInventory();
	private Inventory open;
	private Block target;
	private final Location location = new Location(new World("world"));

	public Player(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void sendMessage(String message)
	{
		Bukkit.out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission)
	{
		return permissions.contains(permission);
	}

	public void grant(String permission)
	{
		permissions.add(permission);
	}

	public boolean isOnline()
	{
		return Bukkit.getPlayer(name) == this;
	}

	public PlayerInventory getInventory()
	{
		return inventory;
	}

	public PlayerInventory getEquipment()
	{
		return inventory;
	}

	/** The held item is inventory slot 0; AIR when the hand is empty. */
	public ItemStack getItemInHand()
	{
		return inventory.getItem(0) != null ? inventory.getItem(0) : new ItemStack(Material.AIR);
	}

	public World getWorld()
	{
		return location.getWorld();
	}

	public Location getLocation()
	{
		return location;
	}

	public Block getTargetBlock(Set<Material> transparent, int maxDistance)
	{
		return target;
	}

	public void setTargetBlock(Block block)
	{
		target = block;
	}

	public Inventory getOpenInventory()
	{
		return open;
	}

	public void openInventory(Inventory inventory)
	{
		open = inventory;
		Bukkit.out.println("[" + name + "] opened " + inventory);
	}

	public void closeInventory()
	{
		if(open != null) Bukkit.out.println("[" + name + "] closed " + open.getTitle());
		open = null;
	}
}
