package org.bukkit.event.inventory;

/** Stand-in for the server's Bukkit API, not the real one: the clicks that the console plays. */
public enum InventoryAction
{
	PICKUP_ALL, PICKUP_HALF, PLACE_ALL
}
