package fr.garvidex.kcu;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Collects an item's parts in any order; get() builds the ItemStack. A name or lore that was never
 * given is left unset, so two builders given the same calls build equal stacks.
 */
public class ItemBuilder
{
	private Material type = Material.AIR;
	private int amount = 1;
	private byte data;
	private String name;
	private List<String> lore;
	
	public ItemBuilder setType(Material type)
	{
		this.type = type;
		return this;
	}
	
	public ItemBuilder setAmount(int amount)
	{
		this.amount = amount;
		return this;
	}
	
	public ItemBuilder setData(byte data)
	{
		this.data = data;
		return this;
	}
	
	public ItemBuilder setName(String name)
	{
		this.name = name;
		return this;
	}
	
	public ItemBuilder addLore(String line)
	{
		if(lore == null) lore = new ArrayList<String>();
		lore.add(line);
		return this;
	}
	
	public ItemStack get()
	{
		ItemStack item = new ItemStack(type, amount, data);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(lore);
		item.setItemMeta(meta);
		return item;
	}
}
