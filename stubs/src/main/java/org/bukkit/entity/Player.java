// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in and its console host use.
package org.bukkit.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {

	private final Server server;
	private final Set<String> permissions = new HashSet<>();
	private boolean op;
	private int level;
	private float exp;

	public Player(Server server, String name) {
		super(name);
		this.server = server;
	}

	@Override
	public void sendMessage(String message) {
		server.show(getName(), message);
	}

	/**
	 * An op holds every permission; anyone else holds the ones granted.
	 */
	public boolean hasPermission(String name) {
		return op || permissions.contains(name);
	}

	public void addPermission(String name) {
		permissions.add(name);
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean value) {
		op = value;
	}

	public String getDisplayName() {
		return getName();
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** The progress towards the next level, from 0 to 1. */
	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public Location getLocation() {
		return new Location();
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		server.show(getName(), "(sound " + sound + ")");
	}

	public InetSocketAddress getAddress() {
		return new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);
	}
}
