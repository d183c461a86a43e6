package org.bukkit.inventory;

/**
 * Stand-in for the server's Bukkit API, not the real one: 36 storage slots (0 is the hand), then
 * the armor in slots 36 to 39, boots to helmet.
 */
public class PlayerInventory extends Inventory
{
	public PlayerInventory()
	{
		super(40, 36, "Inventory");
	}

	/** Boots to helmet, null where a slot is empty. */
	public ItemStack[] getArmorContents()
	{
		return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)};
	}

	public void setArmorContents(ItemStack[] items)
	{
		for(int i=0; i<4; i++)
		{
			setItem(36+i, items[i]);
		}
	}
}
