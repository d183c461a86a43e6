/*
 * Reads and writes values by dotted paths through nested maps.
 */
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the server's Bukkit API, not the real one: a tree of maps whose values are read
 * and written by dotted paths such as "kits.warrior.icon".
 */
public class ConfigurationSection
{
	protected Map<String, Object> map;

	public ConfigurationSection(Map<String, Object> map)
	{
		this.map = map;
	}

	/**
	 * deep is ignored: only top-level keys come back, unlike Bukkit, which also lists nested paths
	 * when deep is true.
	 */
	public Set<String> getKeys(boolean deep)
	{
		return new LinkedHashSet<String>(map.keySet());
	}

	public Object get(String path)
	{
		Object value = map;
		for(String key : path.split("\\."))
		{
			if(!(value instanceof Map)) return null;
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	/** A null value removes the key. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		String[] keys = path.split("\\.");
		Map<String, Object> parent = map;
		for(int i=0; i<keys.length-1; i++)
		{
			if(!(parent.get(keys[i]) instanceof Map))
			{
				if(value == null) return;
				parent.put(keys[i], new LinkedHashMap<String, Object>());
			}
			parent = (Map<String, Object>) parent.get(keys[i]);
		}
		if(value == null) parent.remove(keys[keys.length-1]);
		else parent.put(keys[keys.length-1], value);
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path)
	{
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
	}

	public int getInt(String path)
	{
		return getInt(path, 0);
	}

	public int getInt(String path, int def)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public long getLong(String path)
	{
		return getLong(path, 0);
	}

	public long getLong(String path, long def)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number) value).longValue() : def;
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<?> getList(String path)
	{
		return getList(path, null);
	}

	public List<?> getList(String path, List<?> def)
	{
		Object value = get(path);
		return value instanceof List ? (List<?>) value : def;
	}

	public ItemStack getItemStack(String path)
	{
		Object value = get(path);
		return value instanceof ItemStack ? (ItemStack) value : null;
	}
}
