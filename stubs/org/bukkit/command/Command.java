package org.bukkit.command;

/** Stand-in for the server's Bukkit API, not the real one: the plug-in reads nothing from it. */
public class Command
{
}
