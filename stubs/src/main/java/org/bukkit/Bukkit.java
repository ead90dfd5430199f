// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in and its console host use.
package org.bukkit;

public final class Bukkit {

	private static Server server;

	public static Server getServer() {
		return server;
	}

	static void setServer(Server running) {
		server = running;
	}
}
