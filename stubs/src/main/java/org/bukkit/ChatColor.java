// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in and its console host use.
package org.bukkit;

public enum ChatColor {
	DARK_GREEN('2'), AQUA('b'), GREEN('a'), RED('c'), WHITE('f'), BOLD('l');

	/** The character that starts a colour code in a chat message. */
	public static final char COLOR_CHAR = '\u00A7';

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return new String(new char[] { COLOR_CHAR, code });
	}

	/**
	 * Turns each altColorChar followed by a colour or format code into a real colour code.
	 */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar))
				+ "(?=[0-9A-Fa-fK-Ok-oRr])", String.valueOf(COLOR_CHAR));
	}
}
