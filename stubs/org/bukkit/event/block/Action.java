package org.bukkit.event.block;

/** Stand-in for the server's Bukkit API, not the real one: the block clicks. */
public enum Action
{
	LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
