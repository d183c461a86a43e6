package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the server's Bukkit API, not the real one: a configuration that SnakeYAML reads
 * from and writes to a file. ItemStacks are written as maps marked "==: ItemStack" and read back
 * as stacks.
 */
public class YamlConfiguration extends ConfigurationSection
{
	public YamlConfiguration()
	{
		super(new LinkedHashMap<String, Object>());
	}

	/** A missing file gives an empty configuration. */
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file)
	{
		YamlConfiguration config = new YamlConfiguration();
		if(file.exists())
		{
			try(Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8))
			{
				Object root = convert(new Yaml().load(reader), true);
				if(root instanceof Map) config.map = (Map<String, Object>) root;
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		return config;
	}

	public void save(File file) throws IOException
	{
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))
		{
			new Yaml(options).dump(convert(map, false), writer);
		}
	}

	/** Copies a tree read from YAML (load) or to be written to it, with the keys as text. */
	private static Object convert(Object value, boolean load)
	{
		if(!load && value instanceof ItemStack) return ((ItemStack) value).serialize();
		if(value instanceof List)
		{
			List<Object> copy = new ArrayList<Object>();
			for(Object element : (List<?>) value) copy.add(convert(element, load));
			return copy;
		}
		if(value instanceof Map)
		{
			Map<?, ?> map = (Map<?, ?>) value;
			if(load && "ItemStack".equals(map.get("=="))) return ItemStack.deserialize(map);
			Map<String, Object> copy = new LinkedHashMap<String, Object>();
			for(Map.Entry<?, ?> entry : map.entrySet()) copy.put(String.valueOf(entry.getKey()), convert(entry.getValue(), load));
			return copy;
		}
		return value;
	}
}
