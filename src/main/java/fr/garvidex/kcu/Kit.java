package fr.garvidex.kcu;

import java.io.IOException;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * A kit as stored under kits.<name> in datas.yml: its claim block (world "null" and 0,0,0 for
 * none), its cooldown in milliseconds, its menu icon, its items and its four armor pieces in
 * getArmorContents order.
 */
public class Kit
{
	private String name;
	private String Bworld;
	private int Bx;
	private int By;
	private int Bz;
	private long cooldown;
	private ItemStack icon;
	private List<ItemStack> items;
	private List<ItemStack> armor;
	
	public Kit(String name)
	{
		this.name = name;
	}
	
	/**
	 * Writes every field under the keys that Main.getKitByName reads, then saves datas to its file.
	 */
	public void saveKit()
	{
		Main main = Main.getInstance();
		main.datas.set("kits."+name+".bx", Bx);
		main.datas.set("kits."+name+".by", By);
		main.datas.set("kits."+name+".bz", Bz);
		main.datas.set("kits."+name+".bworld", Bworld);
		main.datas.set("kits."+name+".cooldown", cooldown);
		main.datas.set("kits."+name+".icon", icon);
		main.datas.set("kits."+name+".items", items);
		main.datas.set("kits."+name+".armor", armor);
		try {
			main.datas.save(main.datasFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getBworld()
	{
		return Bworld;
	}
	
	public void setBworld(String Bworld)
	{
		this.Bworld = Bworld;
	}
	
	public int getBx()
	{
		return Bx;
	}
	
	public void setBx(int Bx)
	{
		this.Bx = Bx;
	}
	
	public int getBy()
	{
		return By;
	}
	
	public void setBy(int By)
	{
		this.By = By;
	}
	
	public int getBz()
	{
		return Bz;
	}
	
	public void setBz(int Bz)
	{
		this.Bz = Bz;
	}
	
	public long getCooldown()
	{
		return cooldown;
	}
	
	public void setCooldown(long cooldown)
	{
		this.cooldown = cooldown;
	}
	
	public ItemStack getIcon()
	{
		return icon;
	}
	
	public void setIcon(ItemStack icon)
	{
		this.icon = icon;
	}
	
	public List<ItemStack> getItems()
	{
		return items;
	}
	
	public void setItems(List<ItemStack> items)
	{
		this.items = items;
	}
	
	public List<ItemStack> getArmor()
	{
		return armor;
	}
	
	public void setArmor(List<ItemStack> armor)
	{
		this.armor = armor;
	}
}
