package org.bukkit;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for the server's Bukkit API, not the real one: the server state that the console in
 * stubs/console sets up (where messages go, the online players, the listeners).
 */
public final class Bukkit
{
	public static PrintStream out = System.out;
	public static final Map<String, Player> players = new HashMap<String, Player>();
	public static PluginManager pluginManager = new PluginManager();

	public static PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public static Inventory createInventory(Object owner, int size, String title)
	{
		return new Inventory(size, size, title);
	}

	public static Player getPlayer(String name)
	{
		return players.get(name);
	}

	/** An offline player is one that never joined: a Player that is not online. */
	public static Player getOfflinePlayer(String name)
	{
		return players.containsKey(name) ? players.get(name) : new Player(name);
	}
}
