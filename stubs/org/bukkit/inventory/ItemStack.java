package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for the server's Bukkit API, not the real one: equal by type, amount, data and meta. */
public class ItemStack implements Cloneable
{
	private final Material type;
	private final int amount;
	private final short data;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type)
	{
		this(type, 1, (short) 0);
	}

	public ItemStack(Material type, int amount, short data)
	{
		this.type = type;
		this.amount = amount;
		this.data = data;
	}

	public Material getType()
	{
		return type;
	}

	public ItemMeta getItemMeta()
	{
		return meta.clone();
	}

	public void setItemMeta(ItemMeta meta)
	{
		this.meta = meta.clone();
	}

	@Override
	public ItemStack clone()
	{
		ItemStack copy = new ItemStack(type, amount, data);
		copy.meta = meta.clone();
		return copy;
	}

	@Override
	public boolean equals(Object other)
	{
		if(!(other instanceof ItemStack)) return false;
		ItemStack stack = (ItemStack) other;
		return type == stack.type && amount == stack.amount && data == stack.data && meta.equals(stack.meta);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(type, amount, data, meta);
	}

	@Override
	public String toString()
	{
		return type + ":" + data + " x" + amount + (meta.getDisplayName() == null ? "" : " \"" + meta.getDisplayName() + "\"") + (meta.getLore() == null ? "" : " " + meta.getLore());
	}

	/**
	 * Bukkit's serialize writes amount and damage only when they differ from their defaults and
	 * nests name and lore inside a meta entry, while this stub always writes amount and data and
	 * puts name and lore at the top level.
	 */
	public Map<String, Object> serialize()
	{
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("==", "ItemStack");
		map.put("type", type.name());
		map.put("amount", amount);
		map.put("data", data);
		if(meta.getDisplayName() != null) map.put("name", meta.getDisplayName());
		if(meta.getLore() != null) map.put("lore", meta.getLore());
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<?, ?> map)
	{
		ItemStack stack = new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.get("amount")).intValue(), ((Number) map.get("data")).shortValue());
		stack.meta.setDisplayName((String) map.get("name"));
		stack.meta.setLore((List<String>) map.get("lore"));
		return stack;
	}
}
