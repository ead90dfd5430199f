package com.raltero.mc;

import org.bukkit.entity.Player;

/**
 * Converts between a player's level with its progress bar and a total count of experience points.
 * A level costs 2L+7 points for levels 0-15, 5L-38 for 16-30 and 9L-158 from 31 on.
 */
public class ExpFix {

	/**
	 * The points needed to go from level to level + 1.
	 */
	private static int getExpToLevel(int level) {
		if (level <= 15) {
			return 2 * level + 7;
		} else if (level <= 30) {
			return 5 * level - 38;
		}
		return 9 * level - 158;
	}

	/**
	 * The total experience needed to reach level from 0, so 5 gives 55 and 16 gives 352.
	 */
	public static int getExpAtLevel(int level) {
		int exp = 0;
		for (int i = 0; i < level; i++) {
			exp += getExpToLevel(i);
		}
		return exp;
	}

	/**
	 * The experience of the player's level plus its progress into the next.
	 */
	public static int getTotalExperience(Player player) {
		return getExpAtLevel(player.getLevel())
				+ Math.round(player.getExp() * getExpToLevel(player.getLevel()));
	}

	/**
	 * Sets level and progress so that the player holds exactly exp points.
	 */
	public static void setTotalExperience(Player player, int exp) {
		int level = 0;
		while (exp >= getExpToLevel(level)) {
			exp -= getExpToLevel(level);
			level++;
		}
		player.setLevel(level);
		player.setExp((float) exp / getExpToLevel(level));
	}

	public static int getExpUntilNextLevel(Player player) {
		return getExpToLevel(player.getLevel())
				- Math.round(player.getExp() * getExpToLevel(player.getLevel()));
	}
}
