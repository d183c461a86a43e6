package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the server's Bukkit API, not the real one: hands events to the registered listeners. */
public class PluginManager
{
	private final List<Listener> listeners = new ArrayList<Listener>();

	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		listeners.add(listener);
	}

	/** Runs each @EventHandler method that takes this event; what one throws is printed, as a server does. */
	public void callEvent(Event event)
	{
		for(Listener listener : listeners)
		{
			for(Method method : listener.getClass().getMethods())
			{
				if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
				{
					try
					{
						method.invoke(listener, event);
					}
					catch(ReflectiveOperationException e)
					{
						e.printStackTrace(Bukkit.out);
					}
				}
			}
		}
	}
}
