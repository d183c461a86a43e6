package console;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server, not a real one: loads the plug-in that plugin.yml names and
 * lets typed lines play the players (see the README for the lines).
 */
public class Console
{
	private final Map<String, Object> commands;
	private JavaPlugin plugin;
	private final CommandSender console = new CommandSender()
	{
		public void sendMessage(String message)
		{
			Bukkit.out.println("[console] " + message);
		}

		public boolean hasPermission(String permission)
		{
			return true;
		}

		public String getName()
		{
			return "CONSOLE";
		}
	};

	/** Starts a server whose plugins folder is plugins, printing on out, and enables the plug-in. */
	@SuppressWarnings("unchecked")
	public Console(File plugins, PrintStream out)
	{
		Bukkit.out = out;
		Bukkit.players.clear();
		Bukkit.pluginManager = new PluginManager();
		Map<String, Object> description = new Yaml().load(Console.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Object>) description.get("commands");
		JavaPlugin.folder = new File(plugins, (String) description.get("name"));
		try
		{
			plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
			plugin.onEnable();
			out.println("[console] enabled " + description.get("name") + " " + description.get("version"));
		}
		catch(Exception e)
		{
			e.printStackTrace(out);
		}
	}

	/** Plays one typed line; what the plug-in throws is printed and the console goes on. */
	public void run(String line)
	{
		String[] words = line.trim().split("\\s+");
		try
		{
			if(words.length > 1 && words[1].startsWith("/"))
			{
				CommandSender sender = words[0].equals("console") ? console : Bukkit.getPlayer(words[0]);
				String label = words[1].substring(1);
				if(sender == null || !commands.containsKey(label)) Bukkit.out.println("[console] unknown player or command: " + line);
				else plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 2, words.length));
				return;
			}
			if(words.length < 2) return;
			Player p = Bukkit.getPlayer(words[1]);
			if(p == null && !words[0].equals("join"))
			{
				Bukkit.out.println("[console] no player online named " + words[1]);
				return;
			}
			switch(words[0])
			{
				case "join":
					Bukkit.players.put(words[1], new Player(words[1]));
					Bukkit.out.println("[console] " + words[1] + " joined");
					break;
				case "perm":
					p.grant(words[2]);
					break;
				case "item":
					p.getInventory().setItem(Integer.parseInt(words[2]), stack(words));
					break;
				case "look":
					p.setTargetBlock(block(words));
					break;
				case "click":
					click(p, Integer.parseInt(words[2]), words[3].equals("left") ? InventoryAction.PICKUP_ALL : InventoryAction.PICKUP_HALF, null);
					break;
				case "put":
					click(p, Integer.parseInt(words[2]), InventoryAction.PLACE_ALL, stack(words));
					break;
				case "punch":
				case "use":
					PlayerInteractEvent event = new PlayerInteractEvent(p, words[0].equals("punch") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, block(words));
					Bukkit.getPluginManager().callEvent(event);
					Bukkit.out.println("[console] " + words[0] + (event.isCancelled() ? " cancelled" : " not cancelled"));
					break;
				case "show":
					Bukkit.out.println("[" + p.getName() + "] " + view(p));
					break;
				default:
					Bukkit.out.println("[console] unknown line: " + line);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace(Bukkit.out);
		}
	}

	/** A click on a slot of the open inventory (else the player's own); unless cancelled the slot then holds cursor. */
	private void click(Player p, int slot, InventoryAction action, ItemStack cursor)
	{
		Inventory inventory = view(p);
		InventoryClickEvent event = new InventoryClickEvent(p, inventory, slot, action);
		Bukkit.getPluginManager().callEvent(event);
		Bukkit.out.println("[console] click " + (event.isCancelled() ? "cancelled" : "not cancelled"));
		if(!event.isCancelled()) inventory.setItem(slot, cursor);
	}

	/** The inventory the player has open, else their own. */
	private static Inventory view(Player p)
	{
		return p.getOpenInventory() != null ? p.getOpenInventory() : p.getInventory();
	}

	/** The stack of words "<MATERIAL> <amount> [name...]" from the fourth word on. */
	private static ItemStack stack(String[] words)
	{
		ItemStack stack = new ItemStack(Material.valueOf(words[3]), Integer.parseInt(words[4]), (short) 0);
		if(words.length > 5)
		{
			ItemMeta meta = stack.getItemMeta();
			meta.setDisplayName(String.join(" ", Arrays.copyOfRange(words, 5, words.length)));
			stack.setItemMeta(meta);
		}
		return stack;
	}

	/** The block of words "<world> <x> <y> <z>" from the third word on. */
	private static Block block(String[] words)
	{
		return new Block(new World(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]), Integer.parseInt(words[5]));
	}

	public static void main(String[] args) throws Exception
	{
		Console server = new Console(new File(args.length > 0 ? args[0] : "plugins"), new PrintStream(System.out, true, StandardCharsets.UTF_8));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line = in.readLine(); line != null; line = in.readLine())
		{
			server.run(line);
		}
	}
}
