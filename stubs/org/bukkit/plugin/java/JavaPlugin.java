package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/** Stand-in for the server's Bukkit API, not the real one: a plug-in and its data folder. */
public abstract class JavaPlugin
{
	/** Set by the console before it creates the plug-in, so that field initialisers see it. */
	public static File folder;
	private final File dataFolder = folder;

	public File getDataFolder()
	{
		return dataFolder;
	}

	/** Copies the jar's resource into the data folder, over an existing file only when replace is set. */
	public void saveResource(String name, boolean replace)
	{
		File file = new File(dataFolder, name);
		if(file.exists() && !replace) return;
		try(InputStream in = getClass().getResourceAsStream("/" + name))
		{
			dataFolder.mkdirs();
			Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	public void onEnable()
	{
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		return false;
	}
}
