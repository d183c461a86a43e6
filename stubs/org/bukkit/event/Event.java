package org.bukkit.event;

/** Stand-in for the server's Bukkit API, not the real one: an event that a listener may cancel. */
public abstract class Event
{
	private boolean cancelled;

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void setCancelled(boolean cancel)
	{
		cancelled = cancel;
	}
}
