package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/** Stand-in for the server's Bukkit API, not the real one: stacks held by slot, AIR kept as empty. */
public class Inventory
{
	private final ItemStack[] slots;
	private final int storage;
	private final String title;

	/** addItem fills only the first storage slots. */
	public Inventory(int size, int storage, String title)
	{
		slots = new ItemStack[size];
		this.storage = storage;
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	/** Each stack goes into the first empty slot; what finds none is returned by its argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items)
	{
		HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
		for(int n=0; n<items.length; n++)
		{
			if(items[n] == null || items[n].getType() == Material.AIR) continue;
			int i = 0;
			while(i < storage && slots[i] != null) i++;
			if(i < storage) slots[i] = items[n].clone();
			else leftover.put(n, items[n]);
		}
		return leftover;
	}

	public void setItem(int slot, ItemStack item)
	{
		slots[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	public ItemStack getItem(int slot)
	{
		return slots[slot];
	}

	public ItemStack[] getContents()
	{
		return slots.clone();
	}

	/** The title, then a line for each non-empty slot. */
	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder(title);
		for(int i=0; i<slots.length; i++)
		{
			if(slots[i] != null) text.append("\n  ").append(i).append(": ").append(slots[i]);
		}
		return text.toString();
	}
}
