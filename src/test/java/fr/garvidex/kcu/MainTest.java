/*
 * Drives the plug-in through Console lines and compares what it prints with expected text. Each
 * test gets its own temporary plugins folder and a Console from start(), which enables the
 * plug-in. Calling start() again inside a test enables it anew over the same files, which is how
 * saving and restarting are checked. warrior() builds the shared fixture, and play() clears the
 * captured output first, so each assertion sees only its own batch of lines.
 */
package fr.garvidex.kcu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import console.Console;

/** Every job played as typed lines on the stand-in server, in a temporary plugins folder. */
class MainTest
{
	/**
	 * JUnit makes a new empty folder for every test and fills this field before start() runs, so
	 * no test sees another test's files.
	 */
	@TempDir
	File plugins;
	/**
	 * Output that Console, players and worlds print lands here; start() wraps this same stream, so
	 * capturing goes on across a restart.
	 */
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Console server;

	@BeforeEach
	void start()
	{
		// The constructor empties the online players and listeners before enabling, so after a
		// start() in the middle of a test the players must join again.
		server = new Console(plugins, new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	/** What the lines print, without colours and without the preview's filler panes. */
	String play(String... lines)
	{
		// Emptied first so the returned text holds only what these lines printed.
		out.reset();
		for(String line : lines) server.run(line);
		// stripColor drops colour codes so messages compare as plain text; the regex removes every
		// line listing a STAINED_GLASS_PANE with data 15 and an empty name, whatever its slot.
		return ChatColor.stripColor(out.toString(StandardCharsets.UTF_8)).replaceAll("\n  \\d+: STAINED_GLASS_PANE:15 x1 \"\"", "");
	}

	/** Steve, who may do everything, makes "warrior" of a sword and bread, wearing boots and a helmet; Alex has no permission. */
	void warrior()
	{
		// Slots 36 and 39 are the boots and helmet slots, so the kit's armor has two empty pieces
		// between them.
		play("join Steve", "join Alex", "item Steve 0 DIAMOND_SWORD 1 Blade", "item Steve 1 BREAD 5", "item Steve 36 IRON_BOOTS 1", "item Steve 39 IRON_HELMET 1");
		// kit.warrior is granted too, so Steve may claim the kit as well as manage it.
		for(String node : "create seticon edit delete setblock givekits categories reload kit.warrior".split(" ")) play("perm Steve kitscreator." + node);
		// 60000 ms is one minute, which the claim test reads back as 1min or 59s.
		play("Steve /kit create warrior 60000");
	}

	/**
	 * Items keep their inventory slots; armor runs from the helmet at 45 to the boots at 48, the
	 * reverse of getArmorContents order.
	 */
	static final String PREVIEW = "opened Kit Preview\n  0: DIAMOND_SWORD:0 x1 \"Blade\"\n  1: BREAD:0 x5\n  45: IRON_HELMET:0 x1\n  48: IRON_BOOTS:0 x1\n";

	/**
	 * start() has already run once, so the default files exist; msg.yml is then cut down to one
	 * key and the plug-in enabled again, and the edited text still comes out, its &c turned into a
	 * colour that play() strips.
	 */
	@Test
	void enableWritesDefaultFilesAndKeepsEditedOnes() throws IOException
	{
		File msg = new File(plugins, "Kits/msg.yml");
		assertTrue(new File(plugins, "Kits/datas.yml").exists() && msg.exists());
		Files.writeString(msg.toPath(), "exists: '&cNo such kit'\n");
		start();
		assertEquals("[console] No such kit\n", play("console /kit nothing"));
	}

	@Test
	void reloadReadsFilesAndCachesAgain() throws IOException
	{
		warrior();
		File msg = new File(plugins, "Kits/msg.yml");
		// Only the file changes, so the new text proves that reload rereads msg.yml.
		Files.writeString(msg.toPath(), Files.readString(msg.toPath()).replace("The files are reloaded.", "Reloaded"));
		assertEquals("[Steve] Reloaded\n", play("Steve /kit reload"));
		assertEquals("[Alex] You need the permission kitscreator.reload.\n", play("Alex /kit reload"));
		// The block moves from 1 2 3 to 4 5 6 before the reload; the use below checks that nothing
		// of the old position is kept.
		play("look Steve world 1 2 3", "Steve /kit setblock warrior", "look Steve world 4 5 6", "Steve /kit setblock warrior", "Steve /kit reload");
		assertEquals("[console] use not cancelled\n", play("use Alex world 1 2 3"));
	}

	@Test
	void iconsBlocksAndCategoriesResolveAfterReloadAndRestart()
	{
		warrior();
		play("item Steve 0 CHEST 1 Tools", "Steve /kit categories create tools 8", "Steve /kit categories addkit tools warrior 4", "item Steve 0 DIAMOND 1 Gem", "Steve /kit seticon warrior", "look Steve world 1 2 3", "Steve /kit setblock warrior");
		play("Steve /kit reload");
		// The second pass runs after start() has enabled the plug-in afresh, so icons, slots and
		// the block must come back from the saved files.
		for(int i=0; i<2; i++)
		{
			assertEquals("[Alex] " + PREVIEW + "[console] punch cancelled\n", play("punch Alex world 1 2 3"));
			assertEquals("[Alex] opened Kits\n  8: CHEST:0 x1 \"Tools\"\n", play("Alex /kit"));
			// Clicking the category opens a second Kits menu with warrior at the slot given to
			// addkit, shown with its Gem icon.
			assertEquals("[Alex] opened Kits\n  4: DIAMOND:0 x1 \"Gem\"\n[console] click cancelled\n", play("click Alex 8 left"));
			assertEquals("[Alex] " + PREVIEW + "[console] click cancelled\n", play("click Alex 4 right"));
			start();
			// start() forgot every player, and Alex must be online for the next pass.
			play("join Alex");
		}
	}

	@Test
	void claimGivesItemsAndArmorOnceACooldown()
	{
		warrior();
		assertEquals("[Alex] You need the permission kitscreator.kit.warrior.\n", play("Alex /kit warrior"));
		// The remaining time depends on the milliseconds that passed between the two claims, so
		// either rounding is accepted.
		assertTrue(play("perm Alex kitscreator.kit.warrior", "Alex /kit warrior", "Alex /kit warrior").matches("\\[Alex] You received the kit warrior.\n\\[Alex] You can claim this kit again in (1min|59s).\n"));
		assertEquals("[Alex] Inventory\n  0: DIAMOND_SWORD:0 x1 \"Blade\"\n  1: BREAD:0 x5\n  36: IRON_BOOTS:0 x1\n  39: IRON_HELMET:0 x1\n", play("show Alex"));
		// The cooldown outlasts a reload.
		assertTrue(play("Steve /kit reload", "Alex /kit warrior").matches("\\[Steve] The files are reloaded.\n\\[Alex] You can claim this kit again in (1min|59s).\n"));
		assertEquals("[Alex] You received the kit warrior.\n", play("perm Alex kitscreator.bypassdelay", "Alex /kit warrior"));
		assertEquals("[Alex] This kit does not exist.\n", play("Alex /kit archer"));
	}

	@Test
	void claimPutsTheKitPieceOfAWornSlotIntoTheInventory()
	{
		warrior();
		// With a helmet already worn, the kit's iron helmet goes to the first free slot, ahead of
		// the items, which shift to 1 and 2.
		play("item Alex 39 DIAMOND_HELMET 1", "perm Alex kitscreator.kit.warrior", "Alex /kit warrior");
		assertEquals("[Alex] Inventory\n  0: IRON_HELMET:0 x1\n  1: DIAMOND_SWORD:0 x1 \"Blade\"\n  2: BREAD:0 x5\n  36: IRON_BOOTS:0 x1\n  39: DIAMOND_HELMET:0 x1\n", play("show Alex"));
		// Slots 0 to 35 are now all taken, so nothing from the next claim fits.
		for(int i=3; i<36; i++) play("item Alex " + i + " STONE 1");
		// The boots drop too because slot 36 still holds the first claim's boots; armor is handled
		// before items.
		assertEquals("[world] dropped IRON_BOOTS:0 x1\n[world] dropped IRON_HELMET:0 x1\n[world] dropped DIAMOND_SWORD:0 x1 \"Blade\"\n[world] dropped BREAD:0 x5\n[Alex] You received the kit warrior.\n", play("perm Alex kitscreator.bypassdelay", "Alex /kit warrior"));
	}

	@Test
	void timeToStringShowsNowFractionsAndParts()
	{
		// 3723000 ms is 3600000 + 120000 + 3000, hence 1h 2min 3s; below a second the value shows
		// as a fraction.
		assertEquals("now", Main.getInstance().timeToString(0));
		assertEquals("0.25s", Main.getInstance().timeToString(250));
		assertEquals("1h 2min 3s", Main.getInstance().timeToString(3723000));
	}

	@Test
	void createMakesAKitFromInventoryAndArmorListedInTheMenu()
	{
		warrior();
		Kit kit = Main.getInstance().getKitByName("warrior");
		assertEquals(60000, kit.getCooldown());
		assertEquals("[DIAMOND_SWORD:0 x1 \"Blade\", BREAD:0 x5]", kit.getItems().toString());
		// Armor is stored boots first and helmet last, with AIR for the empty leggings and
		// chestplate.
		assertEquals("[IRON_BOOTS:0 x1, AIR:0 x1, AIR:0 x1, IRON_HELMET:0 x1]", kit.getArmor().toString());
		// Without an icon the menu shows a BOOK named after the kit, its lore an empty line and
		// Click to claim.
		assertEquals("[Steve] opened Kits\n  0: BOOK:0 x1 \"warrior\" [, Click to claim]\n", play("Steve /kit"));
		assertEquals("[Alex] You need the permission kitscreator.create.\n", play("Alex /kit create archer 5"));
	}

	@Test
	void setIconUsesTheHeldItem()
	{
		warrior();
		// Slot 0 is the held item, so the icon comes from the diamond placed there.
		assertEquals("[Steve] The icon of the kit is set.\n", play("item Steve 0 DIAMOND 1 Gem", "Steve /kit seticon warrior"));
		assertEquals("[Steve] opened Kits\n  0: DIAMOND:0 x1 \"Gem\"\n", play("Steve /kit"));
	}

	@Test
	void previewShowsItemsArmorAndPanesAndCancelsClicks()
	{
		warrior();
		assertEquals("[Alex] " + PREVIEW + "[console] click cancelled\n", play("Alex /kit preview warrior", "click Alex 0 left"));
		// play() hides the panes, so the filler in the last slot is checked on the open inventory
		// itself.
		assertEquals(Material.STAINED_GLASS_PANE, Bukkit.getPlayer("Alex").getOpenInventory().getItem(53).getType());
	}

	@Test
	void editSavesItemsAndArmor()
	{
		warrior();
		// A click that is not cancelled leaves the slot holding the cursor: the left clicks empty
		// 0 (the sword) and 45 (the helmet), and put fills 2 and 47.
		play("Steve /kit edit warrior", "put Steve 2 APPLE 3", "click Steve 0 left", "click Steve 45 left", "put Steve 47 IRON_LEGGINGS 1");
		// Slot 53 saves; the menu closes before the message shows.
		assertEquals("[Steve] closed Kit Edit warrior\n[Steve] The kit is saved.\n[console] click cancelled\n", play("click Steve 53 left"));
		Kit kit = Main.getInstance().getKitByName("warrior");
		// Emptied slots are skipped and the rest keep their order.
		assertEquals("[BREAD:0 x5, APPLE:0 x3]", kit.getItems().toString());
		assertEquals("[IRON_BOOTS:0 x1, IRON_LEGGINGS:0 x1, AIR:0 x1, AIR:0 x1]", kit.getArmor().toString());
	}

	@Test
	void editCancelKeepsTheKitAndLocksItsControls()
	{
		warrior();
		assertEquals("[Alex] You need the permission kitscreator.edit.\n", play("Alex /kit edit warrior"));
		play("Steve /kit edit warrior", "put Steve 2 APPLE 3");
		// Slots 50 and 51 refuse both a pickup and a placement.
		assertEquals("[console] click cancelled\n[console] click cancelled\n", play("click Steve 50 left", "put Steve 51 STONE 1"));
		// Slot 52 closes without saving, so the apple never reaches the kit.
		assertEquals("[Steve] closed Kit Edit warrior\n[console] click cancelled\n", play("click Steve 52 left"));
		assertEquals(2, Main.getInstance().getKitByName("warrior").getItems().size());
	}

	@Test
	void deleteRemovesTheKitItsIconAndItsBlock()
	{
		warrior();
		play("look Steve world 1 2 3", "Steve /kit setblock warrior");
		assertEquals("[Steve] The kit warrior is deleted.\n", play("Steve /kit delete warrior"));
		// After deletion the menu is empty and the block no longer cancels use.
		assertEquals("[Steve] This kit does not exist.\n[Steve] opened Kits\n[console] use not cancelled\n", play("Steve /kit warrior", "Steve /kit", "use Steve world 1 2 3"));
	}

	@Test
	void setBlockPreviewsOnLeftClickAndClaimsOnRightClick()
	{
		warrior();
		assertEquals("[Steve] The block of the kit warrior is set.\n", play("look Steve world 1 2 3", "Steve /kit setblock warrior"));
		assertEquals("[Alex] " + PREVIEW + "[console] punch cancelled\n", play("punch Alex world 1 2 3"));
		assertEquals("[Alex] You received the kit warrior.\n[console] use cancelled\n", play("perm Alex kitscreator.kit.warrior", "use Alex world 1 2 3"));
		// Only the exact block belongs to the kit; a neighbouring one is left alone.
		assertEquals("[console] use not cancelled\n", play("use Alex world 1 2 4"));
		assertEquals("[Steve] The block of the kit warrior is set.\n[console] use not cancelled\n", play("look Steve world 4 5 6", "Steve /kit setblock warrior", "use Alex world 1 2 3"));
	}

	@Test
	void giveKitsToAnOnlinePlayer()
	{
		warrior();
		// Herobrine is not online, so that give prints nothing, and Steve gets no message for
		// either.
		assertEquals("[Alex] You received the kit warrior.\n", play("Steve /kit warrior Alex", "Steve /kit warrior Herobrine"));
		assertEquals("[Alex] You need the permission kitscreator.givekits.\n", play("Alex /kit warrior Steve"));
	}

	@Test
	void categoriesHoldKitsAtTheirSlots()
	{
		warrior();
		// A category takes its icon from the held item, so an empty hand is refused.
		assertEquals("[Steve] Hold an item in your hand.\n", play("item Steve 0 AIR 1", "Steve /kit categories create tools 8"));
		assertEquals("[Steve] The category tools is created.\n[Steve] The kit warrior is added to the category tools.\n", play("item Steve 0 CHEST 1 Tools", "Steve /kit categories create tools 8", "Steve /kit categories addkit tools warrior 4"));
		assertEquals("[Steve] opened Kits\n  8: CHEST:0 x1 \"Tools\"\n[Steve] opened Kits\n  4: BOOK:0 x1 \"warrior\" [, Click to claim]\n[console] click cancelled\n", play("Steve /kit", "click Steve 8 left"));
		assertEquals("[Steve] The kit warrior is removed from the category tools.\n[Steve] opened Kits\n  8: CHEST:0 x1 \"Tools\"\n[Steve] opened Kits\n[console] click cancelled\n", play("Steve /kit categories removekit tools warrior", "Steve /kit", "click Steve 8 left"));
		assertEquals("[Steve] The category tools is deleted.\n[Steve] opened Kits\n", play("Steve /kit categories delete tools", "Steve /kit"));
		assertEquals("[Alex] You need the permission kitscreator.categories.\n", play("Alex /kit categories addkit tools warrior 4"));
	}

	@Test
	void kitsMenuPlacesFixedKitsAndCategoriesBeforeDefaultOnesAndClaimsOnLeftClick()
	{
		warrior();
		// archer is fixed at slot 0 of the main menu and the category at 1, so warrior, placed
		// nowhere, falls to the first free slot, 2.
		play("item Steve 0 BOW 1 Archer", "Steve /kit create archer 0", "Steve /kit categories addkit main archer 0", "item Steve 0 CHEST 1 Tools", "Steve /kit categories create tools 1");
		assertEquals("[Steve] opened Kits\n  0: BOOK:0 x1 \"archer\" [, Click to claim]\n  1: CHEST:0 x1 \"Tools\"\n  2: BOOK:0 x1 \"warrior\" [, Click to claim]\n", play("Steve /kit"));
		// A left click on a kit claims it and closes the menu.
		assertEquals("[Steve] You received the kit warrior.\n[Steve] closed Kits\n[console] click cancelled\n", play("click Steve 2 left"));
	}
}
