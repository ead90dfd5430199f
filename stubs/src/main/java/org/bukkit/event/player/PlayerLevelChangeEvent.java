// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in and its console host use.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLevelChangeEvent {

	private final Player player;

	public PlayerLevelChangeEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}
