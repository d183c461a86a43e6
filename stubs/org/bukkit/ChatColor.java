package org.bukkit;

/** Stand-in for the server's Bukkit API, not the real one: the colours that the plug-in names. */
public enum ChatColor
{
	GREEN('a'), RED('c'), GOLD('6'), GRAY('7');

	public static final char COLOR_CHAR = '\u00A7';
	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return "" + COLOR_CHAR + code;
	}

	/** Turns altColorChar followed by a colour or format code into the section sign and that code. */
	public static String translateAlternateColorCodes(char altColorChar, String text)
	{
		return text.replaceAll(java.util.regex.Pattern.quote("" + altColorChar) + "(?=[0-9a-fk-orA-FK-OR])", "" + COLOR_CHAR);
	}

	public static String stripColor(String text)
	{
		return text.replaceAll(COLOR_CHAR + "[0-9a-fk-orA-FK-OR]", "");
	}
}
