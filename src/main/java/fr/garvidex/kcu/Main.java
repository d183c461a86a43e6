/*
 * Runs a Bukkit kits plugin whose state lives in two YAML files: datas.yml holds kits under
 * "kits.<name>", menu categories under "categories.<name>", and each player's last claim time
 * under "<player>.<kit>.lastuse" in milliseconds, while msg.yml holds the chat texts. onCommand
 * changes that data and opens menus, onInventoryClick recognises the plugin's menus by their
 * titles, and onInteract reacts to clicks on blocks bound to kits. Three lookup maps turn a
 * clicked icon or block back into a kit or category name; onEnable and the reload command rebuild
 * them, and several commands update them in place. Each getKitByName call builds a new Kit from
 * datas rather than caching one.
 */
package fr.garvidex.kcu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	//datas file
	File datasFile = new File(getDataFolder(), "datas.yml");
	/**
	 * onEnable and the reload command both reassign datasFile and datas, so this early load is
	 * replaced once the defaults have been copied into the data folder.
	 */
	YamlConfiguration datas = YamlConfiguration.loadConfiguration(datasFile);
	//messages file
	File msgFile = new File(getDataFolder(), "msg.yml");
	YamlConfiguration msg = YamlConfiguration.loadConfiguration(msgFile);
	/**
	 * Set in onEnable, so getInstance returns null until the plugin is enabled.
	 */
	static Main instance;
	
	/**
	 * Maps a kit's icon to the kit name. Lookups use ItemStack.equals, so a clicked stack must
	 * match the stored icon in type, amount and meta to be found.
	 */
	HashMap<ItemStack, String> icons = new HashMap<ItemStack, String>();
	/**
	 * Maps a category's icon stack to the category name, matched by ItemStack equality like icons.
	 */
	HashMap<ItemStack, String> cateicons = new HashMap<ItemStack, String>();
	/**
	 * Keys are "world x y z" built from a kit's bound block, for example "world 10 64 -5", and
	 * values are kit names. Kits made by the create command share the key "null 0 0 0" until
	 * setblock moves them, and a repeated key keeps only the last kit put.
	 */
	HashMap<String, String> blocks = new HashMap<String, String>();
	
	/**
	 * Both the "kits" and the "categories" sections must exist in datas.yml, because
	 * getConfigurationSection returns null for a missing path and the loops below call getKeys on
	 * it.
	 */
	public void onEnable(){
		Bukkit.getPluginManager().registerEvents(this, this);
		datasFile = new File(getDataFolder(), "datas.yml");
		if(!datasFile.exists()){
		    // Passing false copies the bundled default only when no file exists, so edits already
		    // on disk are kept.
		    saveResource("datas.yml", false);
		}
		datas = YamlConfiguration.loadConfiguration(datasFile);
		msgFile = new File(getDataFolder(), "msg.yml");
		if(!msgFile.exists()){
		    saveResource("msg.yml", false);
		}
		msg = YamlConfiguration.loadConfiguration(msgFile);
		instance = this;
		// Each kit gives two entries: its icon for menu clicks and its bound block for block
		// clicks.
		for(String kit : datas.getConfigurationSection("kits").getKeys(false)){
			Kit ki = this.getKitByName(kit);
			icons.put(ki.getIcon(), kit);
			blocks.put(ki.getBworld()+" "+ki.getBx()+" "+ki.getBy()+" "+ki.getBz(), ki.getName());
		}
		for(String cate : datas.getConfigurationSection("categories").getKeys(false)){
			cateicons.put(datas.getItemStack("categories."+cate+".icon"), cate);
		}
	}
	
	/**
	 * Gives other classes the enabled plugin without passing it around.
	 */
	public static Main getInstance(){
		return instance;
	}

	@SuppressWarnings({"deprecation", "unchecked"})
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){ 
		if(args.length>0)
		{
			if(args.length==1)
			{
				if(args[0].equals("reload"))
				{
					if(sender.hasPermission("kitscreator.reload"))
					{
						// Repeats the onEnable load. The maps are replaced by new ones, not
						// cleared, so kits and categories that were removed from the file vanish
						// from the lookups.
						datasFile = new File(getDataFolder(), "datas.yml");
						if(!datasFile.exists()){
						    saveResource("datas.yml", false);
						}
						datas = YamlConfiguration.loadConfiguration(datasFile);
						msgFile = new File(getDataFolder(), "msg.yml");
						if(!msgFile.exists()){
						    saveResource("msg.yml", false);
						}
						msg = YamlConfiguration.loadConfiguration(msgFile);
						icons = new HashMap<ItemStack, String>();
						cateicons = new HashMap<ItemStack, String>();
						blocks = new HashMap<String, String>();
						for(String kit : datas.getConfigurationSection("kits").getKeys(false)){
							Kit ki = this.getKitByName(kit);
							icons.put(ki.getIcon(), kit);
							blocks.put(ki.getBworld()+" "+ki.getBx()+" "+ki.getBy()+" "+ki.getBz(), ki.getName());
						}
						for(String cate : datas.getConfigurationSection("categories").getKeys(false)){
							cateicons.put(datas.getItemStack("categories."+cate+".icon"), cate);
						}
						// A NullPointerException while the confirmation is built or sent leads to
						// a fixed red message instead.
						try {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("reload")));
						} catch (NullPointerException e) {
							sender.sendMessage(ChatColor.RED + "Oh, It looks like an error happened, I think you should reload the plugin.");
						}
					}
					else
					{
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("no-permission").replace("{permission}", "kitscreator.reload")));
					}
				}
				else
				{
					// A single argument that is not "reload" is taken as a kit name to claim.
					if(kitExists(args[0]))
					{
						if(sender.hasPermission("kitscreator.kit."+args[0]))
						{
							Kit kit = this.getKitByName(args[0]);
		    							// Cooldowns are in milliseconds and lastuse defaults to 0,
		    							// so a first claim always passes. Example: lastuse
		    							// 1,000,000, cooldown 60,000 and now 1,030,000 give
		    							// 1,060,000 > 1,030,000, so the sender is told "30s" via
		    							// timeToString(30,000).
		    							if(datas.getLong(sender.getName()+"."+args[0]+".lastuse", 0) + kit.getCooldown() > System.currentTimeMillis() && !sender.hasPermission("kitscreator.bypassdelay")) sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("cooldown")).replace("{time}", timeToString(datas.getLong(sender.getName()+"."+args[0]+".lastuse", 0) + kit.getCooldown() - System.currentTimeMillis())));
							else{
								giveKit(kit.getName(), sender.getName());
								// Saved at once so a reload or restart keeps the cooldown.
								datas.set(sender.getName()+"."+args[0]+".lastuse", System.currentTimeMillis());
								try {
									datas.save(datasFile);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
			        		}
			        		else
			        		{
			        			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("no-permission").replace("{permission}", "kitscreator.kit."+args[0])));
			        		}
					}
					else
					{
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("exists")));
					}
				}
			}
			else if(args.length==2)
			{
				// seticon needs a player holding a non-air item; the item in hand becomes the
				// kit's menu icon.
				if(args[0].equals("seticon"))
				{
	            					if(sender instanceof Player)
	            					{
	            						if(sender.hasPermission("kitscreator.seticon"))
	            						{
										Player p = (Player) sender;
	            							if(p.getItemInHand()!= null && p.getItemInHand().getType() != Material.AIR)
	            							{
	            								if(kitExists(args[1]))
					            					{
						            					Kit kit = this.getKitByName(args[1]);
							            				// Cloned so that later changes to the held stack do
							            				// not alter the saved icon.
							            				kit.setIcon(p.getItemInHand().clone());
							            				kit.saveKit();
							            				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("icon")));
							            				// Adds the new icon to the lookup so it can be
							            				// clicked without a reload.
							            				icons.put(p.getItemInHand().clone(), kit.getName());
					            					}
					            					else
					            					{
					            						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("exists")));
					            					}
	            							}
	            							else
										sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("item-hand")));
	            						}
	            						else
	            						{
	                						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("no-permission").replace("{permission}", "kitscreator.seticon")));
	            						}
	            					}
	            				}
	            				else if(args[0].equals("preview"))
	            				{
	            					if(sender instanceof Player)
	            					{
	            						if(kitExists(args[1]))
	            						{
	            							Kit kit = this.getKitByName(args[1]);
	                    						// The "Kit Preview" title is what onInventoryClick
	                    						// matches to cancel every click in this view.
	                    						Inventory inv = Bukkit.createInventory(null, 54, ChatColor.GRAY + "Kit Preview");
		                    					for(ItemStack i : kit.getItems())
		                    					{
		                    						// addItem fills from slot 0 and merges matching
		                    						// stacks, so the layout can differ from the order of
		                    						// the stored list.
		                    						inv.addItem(i);
		                    					}
		                    					int l = 0;
		                    					// Stored armor follows getArmorContents order, boots
		                    					// first, so walking j from 3 down to 0 puts the
		                    					// helmet in slot 45 and the boots in slot 48. The
		                    					// armor list needs at least four entries.
		                    					for(int j=3; j>=0; j--)
		                    					{
		                    						inv.setItem(45+l, kit.getArmor().get(j));
		                    						l++;
		                    					}
		                    					ItemStack it = new ItemBuilder().setAmount(1).setType(Material.STAINED_GLASS_PANE).setData((byte) 15).setName("").get();
		                    					// Fills every slot still empty with the pane so the
		                    					// preview has no gaps.
		                    					for(int i=0; i<54; i++)
		                    					{
		                    						if(inv.getItem(i) == null)
		                    						{
		                    							inv.setItem(i, it);
		                    						}
		                    					}
		                    					((Player) sender).openInventory(inv);
	                    					return true;
	            						}
	            					}
	            				}
	            				else if(args[0].equals("edit"))
	            				{
	            					if(sender instanceof Player)
	            					{
	            						if(sender.hasPermission("kitscreator.edit"))
	            						{
	            							if(kitExists(args[1]))
	                    					{
	                    						Kit kit = this.getKitByName(args[1]);
	                    						// The kit name is part of the title; the save click
	                    						// strips colour codes and the "Kit Edit " prefix to
	                    						// get it back.
	                    						Inventory inv = Bukkit.createInventory(null, 54, ChatColor.GRAY + "Kit Edit " + args[1]);
	                    						for(ItemStack i : kit.getItems())
	                    						{
	                    							inv.addItem(i);
	                    						}
	                    						int l = 0;
	                    						for(int j=3; j>=0; j--)
	                    						{
	                    							inv.setItem(45+l, kit.getArmor().get(j));
	                    							l++;
	                    						}
	                    						// Slot 53 saves and slot 52 cancels. The click
	                    						// handler cancels every click on a slot above 48 so
	                    						// these buttons and the panes cannot be taken.
	                    						inv.setItem(53, new ItemBuilder().setAmount(1).setType(Material.WOOL).setData((byte) 5).setName(ChatColor.GREEN + "Save").addLore(ChatColor.GOLD + "Click to save the kit.").get());
	                    						inv.setItem(52, new ItemBuilder().setAmount(1).setType(Material.WOOL).setData((byte) 14).setName(ChatColor.RED + "Cancel").addLore(ChatColor.GOLD + "Click to cancel.").get());
	                    						ItemStack it = new ItemBuilder().setAmount(1).setType(Material.STAINED_GLASS_PANE).setData((byte) 15).setName("").get();
	                    						// Only slots 49 to 53 get panes, leaving 0 to 44 for
	                    						// items and 45 to 48 for armor open to editing.
	                    						for(int i=49; i<54; i++)
	                    						{
	                    							if(inv.getItem(i) == null)
	                    							{
	                    								inv.setItem(i, it);
	                    							}
	                    						}
	                    						((Player) sender).openInventory(inv);
	                    						return true;
	                    					}
	            						}
	            						else
	            						{
	                						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("no-permission").replace("{permission}", "kitscreator.edit")));
	            						}
	            					}
	            				}
	            				else if(args[0].equals("delete"))
	            				{
	            					if(sender.hasPermission("kitscreator.delete"))
	            					{
	            						if(kitExists(args[1]))
	            						{
	            							// Removes the lookup entry by the kit's stored icon
	            							// before the kit data is erased below.
	            							icons.remove(this.getKitByName(args[1]).getIcon());
	            							// Removes every block key bound to this kit, including
	            							// a shared "null 0 0 0" entry if that key currently
	            							// maps to it.
	            							blocks.values().removeIf(args[1]::equals);
	            							datas.set("kits."+args[1], null);
	            							// The kit is taken off the main default list and off
	            							// each category's kits map, so no menu still shows its
	            							// icon.
	            							if(datas.getList("categories.main.default", new ArrayList<String>()).contains(args[1])){
	            								List<String> kits = (List<String>) datas.getList("categories.main.default", new ArrayList<String>());
	            								kits.remove(args[1]);
	            								datas.set("categories.main.default", kits);
	            							}
	            							for(String category : datas.getConfigurationSection("categories").getKeys(false)){
	            								datas.set("categories."+category+".kits."+args[1], null);
	            							}
                    						try {
                							datas.save(datasFile);
                    						} catch (IOException e) {
                    							e.printStackTrace();
                    						}
	            							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("kit-delete")).replace("{kit}", args[1]));
	            							return true;
	            						}
	            						
	            					}
	            					else
	            					{
	                						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("no-permission").replace("{permission}", "kitscreator.delete")));
	            					}
	            				}
	            				else if(args[0].equals("setblock"))
	            				{
	            					if(sender.hasPermission("kitscreator.setblock"))
	            					{
	            						if(kitExists(args[1]))
	    							{
	    								if(sender instanceof Player){
	    			            				Player p = (Player) sender;
	    			            				// Takes the block the player looks at within 100
	    			            				// blocks; a null set means only air is treated as
	    			            				// see-through.
	    			            				Block block = p.getTargetBlock(null, 100);
	    			            				Kit kit = this.getKitByName(args[1]);
	    			            				// The two-argument remove deletes the old key only
	    			            				// if it still maps to this kit, so another kit that
	    			            				// shares a key such as "null 0 0 0" keeps its entry.
	    			            				blocks.remove(kit.getBworld()+" "+kit.getBx()+" "+kit.getBy()+" "+kit.getBz(), kit.getName());
	    			            				kit.setBx(block.getX());
	    			            				kit.setBy(block.getY());
	    			            				kit.setBz(block.getZ());
	    			            				kit.setBworld(block.getWorld().getName());
	    			            				kit.saveKit();
	    			            				// Re-adds the kit under its new location so
	    			            				// onInteract finds it at once.
	    			            				blocks.put(kit.getBworld()+" "+kit.getBx()+" "+kit.getBy()+" "+kit.getBz(), kit.getName());
	    			            				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("setblock")).replace("{kit}", kit.getName()));
	    		            				}
	    							}
	    						}
	    						else
	    						{
	    							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("no-permission").replace("{permission}", "kitscreator.setblock")));
	    						}
	            				}
	            				else if(sender.hasPermission("kitscreator.givekits"))
	            				{
	            					if(kitExists(args[0]))
		    				{
		    					// giveKit looks the player up with Bukkit.getPlayer, so only an
		    					// online target gets the kit; otherwise nothing is sent back.
		    					if(Bukkit.getOfflinePlayer(args[1]).isOnline())
		    					{
		    						giveKit(args[0], args[1]);
		    					}
		    				}
	            				}
	            				else
	            				{
	            					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("no-permission").replace("{permission}", "kitscreator.givekits")));
	            				}
	            			}
					else if(args.length==3)
					{
						if(args[0].equals("create"))
	            					{
	    						if(sender.hasPermission("kitscreator.create"))
	    						{
	    							if(sender instanceof Player)
		            				{
		            					Player p = (Player) sender;
		            					// Form is "create <name> <cooldown>"; args[2] must parse
		            					// as a long and is read as milliseconds.
		            					Kit kit = new Kit(args[1]);
		            					List<ItemStack> armor = new ArrayList<ItemStack>();
		            					// An empty armor slot is stored as AIR so the list keeps
		            					// four entries, which the preview and giveKit index by 0
		            					// to 3.
		            					for(ItemStack i : p.getEquipment().getArmorContents())
		            					{
		            						if(i != null)
		            						{
		            							armor.add(i.clone());
		            						}
		            						else
		            						{
		            							armor.add(new ItemStack(Material.AIR));
		            						}
		            					}
		            					kit.setArmor(armor);
		            					// A world of "null" with coordinates 0 marks the kit as
		            					// not bound to a block yet.
		            					kit.setBworld("null");
		            					kit.setBx(0);
		            					kit.setBy(0);
		            					kit.setBz(0);
		            					kit.setCooldown(Long.valueOf(args[2]));
		            					kit.setIcon(new ItemBuilder().setType(Material.BOOK).setAmount(1).setName(kit.getName()).addLore("").addLore(ChatColor.GOLD+"Click to claim").get());
		            					// A second stack is built with the same calls to serve as
		            					// the icons key, so clicks on the saved icon can match it.
		            					icons.put(new ItemBuilder().setType(Material.BOOK).setAmount(1).setName(kit.getName()).addLore("").addLore(ChatColor.GOLD+"Click to claim").get(), kit.getName());
		            					List<ItemStack> items = new ArrayList<ItemStack>();
		            					for(ItemStack i : p.getInventory().getContents())
		            					{
		            						if(i != null)
		            						{
		            							items.add(i.clone());
		            						}
		            					}
		            					// Where getContents also returns worn armor, each piece is
		            					// kept only as armor; List.remove drops just the first
		            					// equal stack.
		            					for(ItemStack i : armor)
		            					{
		            						if(items.contains(i))
		            						{
		            							items.remove(i);
		            						}
		            					}
		            					kit.setItems(items);
		            					kit.saveKit();
		            					// New kits go on the main default list, which the main
		            					// menu lays out with addItem after its fixed slots.
		            					List<String> kits = (List<String>) datas.getList("categories.main.default", new ArrayList<String>());
		            					if(!kits.contains(kit.getName())) kits.add(kit.getName());
		            					datas.set("categories.main.default", kits);
		            					try {
		        						datas.save(datasFile);
		        					} catch (IOException e) {
		        						e.printStackTrace();
		        					}
		            					p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("create-kit").replace("{kit}", kit.getName())));
									return true;
		            				}
	    						}
	    						else
	    						{
	    							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("no-permission").replace("{permission}", "kitscreator.create")));
	    						}
	            					}
						else if(args[0].equals("categories"))
						{
							if(sender.hasPermission("kitscreator.categories"))
							{
								// "categories delete <name>" removes the whole section, then
								// rebuilds cateicons from what remains.
								if(args[1].equals("delete"))
								{
									datas.set("categories."+args[2], null);
									try {
		        								datas.save(datasFile);
		        							} catch (IOException e) {
		        								e.printStackTrace();
		        							}
									cateicons = new HashMap<ItemStack, String>();
									for(String cate : datas.getConfigurationSection("categories").getKeys(false)){
										cateicons.put(datas.getItemStack("categories."+cate+".icon"), cate);
									}
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("category-delete")).replace("{category}", args[2]));
									return true;
								}
							}
							else
							{
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("no-permission").replace("{permission}", "kitscreator.categories")));
							}
						}
					}
					else if(args.length==4){
						if(args[0].equals("categories"))
						{
							if(sender.hasPermission("kitscreator.categories"))
							{
								// "categories create <name> <slot>" stores the slot in the main
								// menu and the held item as the category icon; args[3] must parse
								// as an int.
								if(args[1].equals("create"))
								{
									if(sender instanceof Player){
										Player p = (Player) sender;
										if(p.getItemInHand()!=null && p.getItemInHand().getType() != Material.AIR)
										{
											datas.set("categories."+args[2]+".slot", Integer.valueOf(args[3]));
											datas.set("categories."+args[2]+".icon", p.getItemInHand().clone());
											cateicons.put(p.getItemInHand().clone(), args[2]);
											sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("category-created")).replace("{category}", args[2]));
		        								try {
		        									datas.save(datasFile);
		        								} catch (IOException e) {
		        									e.printStackTrace();
		        								}
										}
										else
											sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("item-hand")));
									}
								}
								else if(args[1].equals("removekit"))
								{
										// "categories removekit <category> <kit>" only clears that
										// entry; setting a path to null removes it from the YAML.
										datas.set("categories."+args[2]+".kits."+args[3], null);
											sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("category-removekit")).replace("{kit}", args[3]).replace("{category}", args[2]));
		        								try {
		        									datas.save(datasFile);
		        								} catch (IOException e) {
		        									e.printStackTrace();
		        								}
								}
							}
							else
							{
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("no-permission").replace("{permission}", "kitscreator.categories")));
							}
						}
					}
					else if(args.length==5){
						if(args[0].equals("categories"))
						{
							// "categories addkit <category> <kit> <slot>" places the kit at a
							// fixed slot in the category's menu.
							if(args[1].equals("addkit"))
							{
								if(!sender.hasPermission("kitscreator.categories"))
								{
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("no-permission").replace("{permission}", "kitscreator.categories")));
									return true;
								}
								// Taking the kit off the default list stops it from also being
								// added to the main menu.
								if(datas.getList("categories.main.default", new ArrayList<String>()).contains(args[3])){
        								List<String> kits = (List<String>) datas.getList("categories.main.default", new ArrayList<String>());
        								kits.remove(args[3]);
        								datas.set("categories.main.default", kits);
        							}
								datas.set("categories."+args[2]+".kits."+args[3], Integer.valueOf(args[4]));
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("category-addkit")).replace("{kit}", args[3]).replace("{category}", args[2]));
								try {
									datas.save(datasFile);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
		        }
	        	else
	        	{
				if(sender instanceof Player)
				{
					// The row count comes from categories.main.size, defaulting to 6, so the menu
					// has 54 slots unless the file says otherwise.
					Inventory inv = Bukkit.createInventory(null, 9*datas.getInt("categories.main.size", 6), ChatColor.GRAY+"Kits");
					try {
						// Kits with fixed slots are placed first. Each try lets a missing section
						// skip just that pass without aborting the others.
						for(String id : datas.getConfigurationSection("categories.main.kits").getKeys(false)){
							inv.setItem(Integer.valueOf(datas.getString("categories.main.kits."+id)), this.getKitByName(id).getIcon());
						}
					} catch (NullPointerException e) {
					}
					try {
						// Category icons go at their own slots, and "main" is skipped because it
						// is the menu being built.
						for(String category : datas.getConfigurationSection("categories").getKeys(false)){
							if(category.equals("main")) continue;
							inv.setItem(datas.getInt("categories."+category+".slot"), datas.getItemStack("categories."+category+".icon"));
						}
					} catch (NullPointerException e) {
					}
					try {
						// Default kits are added last so addItem fills the free slots left around
						// the fixed kit and category slots.
						for(String name : (List<String>) datas.getList("categories.main.default", new ArrayList<String>())){
							inv.addItem(this.getKitByName(name).getIcon());
						}
					} catch (NullPointerException e) {
					}
					((Player) sender).openInventory(inv);
				}
	        	}
		return true;
	}
		    	
		@EventHandler
	    	public void onInventoryClick(InventoryClickEvent e)
	  	{
	  		// Menus are recognised by title only. Category menus use the same "Kits" title, so
	  		// their kit icons are handled here too.
	  		if(e.getInventory().getTitle().equals(ChatColor.GRAY + "Kits"))
	  		{
	  			// Every click in a Kits menu is cancelled so icons cannot be taken out.
	  			e.setCancelled(true);
	  			if(e.getCurrentItem() != null)
	  			{
	  				if(icons.containsKey(e.getCurrentItem())){
	  					Kit kit = this.getKitByName(icons.get(e.getCurrentItem()));
	  					// A plain left click on a full stack is PICKUP_ALL and claims the kit. Any
	  					// other action, such as a right click (PICKUP_HALF) or a shift-click,
	  					// opens the preview instead.
	  					if(!e.getAction().equals(InventoryAction.PICKUP_ALL))
	  					{
	  						Inventory inv = Bukkit.createInventory(null, 54, ChatColor.GRAY + "Kit Preview");
	  						for(ItemStack i : kit.getItems())
	  						{
	  							inv.addItem(i);
	  						}
	  						int l = 0;
	  						for(int i=3; i>=0; i--)
	  						{
	  							inv.setItem(45+l, kit.getArmor().get(i));
	  							l++;
	  						}
	  						ItemStack it = new ItemBuilder().setAmount(1).setType(Material.STAINED_GLASS_PANE).setData((byte) 15).setName("").get();
	  						for(int i=0; i<54; i++)
	  						{
	  							if(inv.getItem(i) == null)
	  							{
	  								inv.setItem(i, it);
	  							}
	  						}
	  						e.getWhoClicked().openInventory(inv);
	  					}
	  					else
	  					{
	  						if(e.getWhoClicked().hasPermission("kitscreator.kit."+kit.getName()))
	  						{
	  							// Same cooldown rule as the claim command, keyed by the clicker's
	  							// name.
	  							if(datas.getLong(e.getWhoClicked().getName()+"."+kit.getName()+".lastuse", 0) + kit.getCooldown() > System.currentTimeMillis() && !e.getWhoClicked().hasPermission("kitscreator.bypassdelay")){
	  								e.getWhoClicked().closeInventory();
	  								e.getWhoClicked().sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("cooldown")).replace("{time}", timeToString(datas.getLong(e.getWhoClicked().getName()+"."+kit.getName()+".lastuse", 0) + kit.getCooldown() - System.currentTimeMillis())));
	  							}else{
	  								giveKit(kit.getName(), e.getWhoClicked().getName());
	  								datas.set(e.getWhoClicked().getName()+"."+kit.getName()+".lastuse", System.currentTimeMillis());
	  								try {
	  									datas.save(datasFile);
	  								} catch (IOException es) {
	  									es.printStackTrace();
	  								}
	  								e.getWhoClicked().closeInventory();
	  							}
	  						}
	  						else
	  						{
	  							e.getWhoClicked().closeInventory();
	  							e.getWhoClicked().sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("no-permission").replace("{permission}", "kitscreator.kit."+kit.getName())));
	  						}
	  					}
	  				}else if(cateicons.containsKey(e.getCurrentItem())){
	  					// A category icon opens a submenu whose size comes from
	  					// categories.<name>.size, defaulting to 6 rows. Each kit in it sits at the
	  					// slot stored as its value.
	  					Inventory inv = Bukkit.createInventory(null, 9*datas.getInt("categories."+cateicons.get(e.getCurrentItem())+".size", 6), ChatColor.GRAY+"Kits");
	  					try {
	  						for(String kit : datas.getConfigurationSection("categories."+cateicons.get(e.getCurrentItem())+".kits").getKeys(false)){
								inv.setItem(datas.getInt("categories."+cateicons.get(e.getCurrentItem())+".kits."+kit), this.getKitByName(kit).getIcon());
							}
						} catch (NullPointerException es) {
						}
	  					e.getWhoClicked().openInventory(inv);
	  				}
	  			}
	  		}
	  		else if(e.getInventory().getTitle().equals(ChatColor.GRAY + "Kit Preview"))
	  		{
	  			// The preview is read-only, so every click in it is cancelled.
	  			e.setCancelled(true);
	  		}
	  		else if(e.getInventory().getTitle().contains(ChatColor.GRAY + "Kit Edit "))
	  		{
	  			// Slots 49 to 53 hold the controls and panes. Slots 0 to 48 stay editable.
	  			if(e.getSlot() > 48)
	  			{
	  				e.setCancelled(true);
	  				if(e.getSlot() == 52)
	  				{
	  					e.getWhoClicked().closeInventory();
	  				}
	  				else if(e.getSlot() == 53)
	  				{
	  					// Example: the title "§7Kit Edit pvp" becomes "Kit Edit pvp" after
	  					// stripping colours, and then "pvp".
	  					Kit kit = this.getKitByName(ChatColor.stripColor(e.getInventory().getTitle()).replace("Kit Edit ", ""));
	  					List<ItemStack> items = new ArrayList<ItemStack>();
	  					List<ItemStack> armor = new ArrayList<ItemStack>();
	  					for(int i=0; i<54; i++)
	  					{
	  						// Slots 0 to 44 become the kit's items, and empty slots are skipped.
	  						if(i < 45)
	  						{
	  							if(e.getInventory().getItem(i) != null)
	  							{
	  								items.add(e.getInventory().getItem(i));
	  							}
	  						}
	  						else if(i == 45)
	  						{
	  							// Reads slots 48 down to 45 so the list returns to boots-first
	  							// order, undoing the reversed layout used when the view was
	  							// opened. Empty slots become AIR to keep four entries.
	  							for(int j=i+3; j>=i; j--)
	  							{
	  								if(e.getInventory().getItem(j) == null)
	  								{
	  									armor.add(new ItemStack(Material.AIR));
	  								}
	  								else
	  								{
	  									armor.add(e.getInventory().getItem(j));
	  								}
	  							}
	  						}
	  					}
	  					kit.setItems(items);
	  					kit.setArmor(armor);
	  					kit.saveKit();
	  					e.getWhoClicked().closeInventory();
	  					e.getWhoClicked().sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("edited")));
	  				}
	  			}
	  		}
	  	}
		    	
		@SuppressWarnings("deprecation")
		@EventHandler
		public void onInteract(PlayerInteractEvent event)
	    	{
	      		// Only block clicks are handled, so getClickedBlock is set for the lookup below.
	      		if((event.getAction().equals(Action.LEFT_CLICK_BLOCK)) || (event.getAction().equals(Action.RIGHT_CLICK_BLOCK)))
	      		{
	      			Block block = event.getClickedBlock();
	      			// The key is built in the same "world x y z" form as the blocks map.
	      			if(blocks.containsKey(block.getWorld().getName()+" "+block.getX()+" "+block.getY()+" "+block.getZ()))
	        		{
	      				// Cancelled so the bound block is not broken or used by the click.
	      				event.setCancelled(true);
	      				Kit kit = this.getKitByName(blocks.get(block.getWorld().getName()+" "+block.getX()+" "+block.getY()+" "+block.getZ()));
	        			// A left click previews the kit and a right click claims it.
	        			if(event.getAction().equals(Action.LEFT_CLICK_BLOCK))
	        			{
	        				Inventory inv = Bukkit.createInventory(null, 54, ChatColor.GRAY + "Kit Preview");
	          				for(ItemStack i : kit.getItems())
	          				{
	          					inv.addItem(i);
	          				}
	          				int l = 0;
	          				for(int i=3; i>=0; i--)
	          				{
	          					inv.setItem(45+l, kit.getArmor().get(i));
	          					l++;
	          				}
	          				ItemStack it = new ItemBuilder().setAmount(1).setType(Material.STAINED_GLASS_PANE).setData((byte) 15).setName("").get();
	          				for(int i=0; i<54; i++)
	          				{
	          					if(inv.getItem(i) == null)
	          					{
	          						inv.setItem(i, it);
	          					}
	          				}
	          				event.getPlayer().openInventory(inv);
	          				return;
	        			}
	        			else if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK))
	        			{
	        				if(event.getPlayer().hasPermission("kitscreator.kit."+kit.getName()))
	        				{
	        					// Same cooldown and bypass rule as the command and menu claims.
	        					if(datas.getLong(event.getPlayer().getName()+"."+kit.getName()+".lastuse", 0) + kit.getCooldown() > System.currentTimeMillis() && !event.getPlayer().hasPermission("kitscreator.bypassdelay")){
		  							event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("cooldown")).replace("{time}", timeToString(datas.getLong(event.getPlayer().getName()+"."+kit.getName()+".lastuse", 0) + kit.getCooldown() - System.currentTimeMillis())));
		  						}else{
		  							giveKit(kit.getName(), event.getPlayer().getName());
		  							datas.set(event.getPlayer().getName()+"."+kit.getName()+".lastuse", System.currentTimeMillis());
		  							try {
		  								datas.save(datasFile);
		  							} catch (IOException e) {
		  								e.printStackTrace();
		  							}
		  						}
	        				}
	        				else
	        				{
	        					event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("no-permission").replace("{permission}", "kitscreator.kit."+kit.getName())));
	        				}
	        			}
	        		}
	      		}
	    	}
			  	
		@SuppressWarnings("deprecation")
		public void giveKit(String kitname, String player){
			Kit kit = this.getKitByName(kitname);
			List<ItemStack> armor = kit.getArmor();
	    		Player p = Bukkit.getPlayer(player);
	    		// Kit armor and this array share the getArmorContents order, so index i refers to
	    		// the same body slot in both.
	    		ItemStack st[] = p.getEquipment().getArmorContents();
	    		// An empty armor slot takes the kit piece. An occupied slot keeps the worn piece,
	    		// and the kit piece goes into the inventory instead. What the inventory can't
	    		// hold is dropped at the player's feet.
	    		for(int i=0; i<4; i++)
	  				{
	  					if(st[i] == null)
	  					{
	  						st[i] = armor.get(i);
	  					}
	  					else
	  					{
	  						// addItem returns the stacks that did not fit, and each one is dropped
	  						// at the player.
	  						for(ItemStack left : p.getInventory().addItem(armor.get(i)).values()) p.getWorld().dropItemNaturally(p.getLocation(), left);
	  					}
	  				}
	  				// The whole array is written back at once, now holding the kit pieces that
	  				// went into empty slots.
	  				p.getEquipment().setArmorContents(st);
	  				for(ItemStack item : kit.getItems())
	  				{
	  					// Items that do not fit are dropped, so a full inventory still receives
	  					// the whole kit.
	  					for(ItemStack left : p.getInventory().addItem(item).values()) p.getWorld().dropItemNaturally(p.getLocation(), left);
	  				}
	  				p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.getString("get-kit").replace("{kit}", kitname)));
		}
		
		/**
		 * Takes milliseconds. Below one second, a positive value is shown as fractional seconds
		 * (250 becomes "0.25s") and zero or less as "now". Longer values are cut to whole seconds
		 * and built from seconds upward, prepending each non-zero unit. Example: 3,725,000 ms is
		 * 3725 s, giving "5s", then "2min 5s", then "1h 2min 5s" with 0 days left out; the final
		 * substring drops the trailing space.
		 */
		public String timeToString(long delay){
			String text = "";
			if(delay < 1000){
				if(delay > 0) return delay/1000.0+"s";
				else return "now";
			}else{
				delay = delay/1000;//convert delay to second
				if((delay % 60) > 0) text = (delay % 60) + "s "+text;//display the amount of second
				delay = delay / 60;//convert delay to minute
				if((delay % 60) > 0) text = (delay % 60) + "min "+text;//display the amount of minute
				delay = delay / 60;//convert delay to hour
				if((delay % 24) > 0) text = (delay % 24) + "h "+text;//display the amount of hour
				delay = delay / 24;//convert delay to day
				if((delay % 365) > 0) text = (delay % 365) + "d "+text;//display the amount of day
				delay = delay / 365;//convert delay to year
				if(delay > 0) text = delay + "y "+text;//display the amount of year
				if(text.isEmpty()) return "0";
				return text.substring(0, text.length() - 1);
			}
		}
		
		@SuppressWarnings("unchecked")
		public Kit getKitByName(String name){
			Kit kit = new Kit(name);
			kit.setBx(datas.getInt("kits."+name+".bx"));
			kit.setBy(datas.getInt("kits."+name+".by"));
			kit.setBz(datas.getInt("kits."+name+".bz"));
			kit.setBworld(datas.getString("kits."+name+".bworld"));
			kit.setCooldown(datas.getLong("kits."+name+".cooldown"));
			kit.setIcon(datas.getItemStack("kits."+name+".icon"));
			kit.setItems((List<ItemStack>) datas.getList("kits."+name+".items"));
			kit.setArmor((List<ItemStack>) datas.getList("kits."+name+".armor"));
			return kit;
		}
		
		@SuppressWarnings("unchecked")
		public boolean kitExists(String kit)
	  	{
	  		// A kit counts as existing only when its items list holds at least one entry, so a kit
	  		// saved with no items is treated as unknown.
	  		List<ItemStack> items = (List<ItemStack>) datas.getList("kits."+kit+".items", new ArrayList<ItemStack>());
	  		if(items.size()>=1) return true;
	  		return false;
	  	}
}
