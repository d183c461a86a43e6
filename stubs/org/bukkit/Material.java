package org.bukkit;

/** Stand-in for the server's Bukkit API (1.9 to 1.12 names), not the real one: a few materials to play with. */
public enum Material
{
	AIR, STONE, DIRT, CHEST, BOOK, WOOL, STAINED_GLASS_PANE, APPLE, BREAD, DIAMOND, BOW, ARROW,
	IRON_SWORD, DIAMOND_SWORD, IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS,
	DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS
}
