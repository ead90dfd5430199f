/*
 * Builds the chat text and sound names the plugin sends to players. Each text getter fetches a
 * template by key from the messages configuration that fileStuff holds. It swaps placeholders such
 * as {LIMIT}, {BALANCE}, {PLAYERNAME} or {NUMBER} for its arguments with String.replace, then
 * passes the result through colorize to turn '&' codes into color codes. The sound getters instead
 * read sounds.* keys from the main plugin config and return them unchanged. checkMsg separately
 * loads messages.yml into the plugin's msgl and msglist fields.
 */
package com.raltero.mc;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Msg {

	/**
	 * Plugin instance that every lookup goes through; it is set by the constructor, so all getters
	 * read whatever messages and config the plugin holds at call time.
	 */
	public XPDeposit xpDeposit;

	public Msg(XPDeposit instance) {
		xpDeposit = instance;
	}

	/**
	 * Points the plugin's msgl at messages.yml in the data folder and loads msglist from a second
	 * File with the same path; the text getters below don't read msglist directly, they go through
	 * fileStuff.getMsg().
	 */
	public void checkMsg() {
		xpDeposit.msgl = new File(xpDeposit.getDataFolder(), "messages.yml");
		xpDeposit.msglist = YamlConfiguration.loadConfiguration(new File(
				xpDeposit.getDataFolder(), "messages.yml"));
	}

	/**
	 * Delegates to fileStuff, so each getter fetches its template at call time rather than caching
	 * it here.
	 */
	public FileConfiguration getMsg() {
		return xpDeposit.fileStuff.getMsg();
	}

	/**
	 * Turns '&' followed by a color or format code character into Minecraft's section-sign code,
	 * e.g. "&aDone" becomes "§aDone"; an '&' before any other character stays. Because callers run
	 * it after placeholder replacement, '&' codes inside inserted names or numbers are translated
	 * too.
	 */
	public String colorize(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}

	/**
	 * Sound getters read the main config, not messages.yml, and return the value as-is without
	 * colorize.
	 */
	public String accOpen() {
		return xpDeposit.getConfig().getString("sounds.sound-acc");
	}

	public String sndDeposit() {
		return xpDeposit.getConfig().getString("sounds.sound-deposit");
	}

	public String sndWithdraw() {
		return xpDeposit.getConfig().getString("sounds.sound-withdraw");
	}

	public String sndSend() {
		return xpDeposit.getConfig().getString("sounds.sound-send");
	}

	public String sndRecive() {
		return xpDeposit.getConfig().getString("sounds.sound-recive");
	}
	
	/**
	 * Reads through xpDeposit.fileStuff directly, which is the same source getMsg() uses.
	 */
	public String toggleWrongArgs() {
		String get = xpDeposit.fileStuff.getMsg().getString("TGG_WRONG_ARGS");
		String done = colorize(get);
		return done;
	}

	public String depositTggOff() {
		String get = getMsg().getString("DEPOSIT_TGG_OFF");
		String done = colorize(get);
		return done;
	}

	public String minAutoDepError(String broj) {
		String get = getMsg().getString("MIN_AUTO_DEPOSIT");
		// replace runs on the raw template, so a key that yields null throws NullPointerException
		// here. The argument is inserted literally, e.g. template "Limit: {LIMIT}" with broj "64"
		// gives "Limit: 64".
		get = get.replace("{LIMIT}", broj);
		String done = colorize(get);
		return done;
	}
	
	/**
	 * Same lookup-then-colorize pipeline in one expression, with no placeholder.
	 */
	public String minExpDeposit() {
		return colorize(getMsg().getString("MIN_DEPOSIT_EXP"));
	}

	public String alreadyToggled(String broj) {
		String get = getMsg().getString("TGG_LIMIT_ALRSET");
		// String.replace substitutes every occurrence, so a template may use {LIMIT} more than
		// once.
		get = get.replace("{LIMIT}", broj);
		String done = colorize(get);
		return done;
	}

	public String depositTggOn() {
		String get = getMsg().getString("DEPOSIT_TGG_ON");
		String done = colorize(get);
		return done;
	}

	public String toggleIntChange(String broj) {
		String get = getMsg().getString("TGG_LIMIT_CHANGED");
		// Same shape as alreadyToggled, but reads TGG_LIMIT_CHANGED.
		get = get.replace("{LIMIT}", broj);
		String done = colorize(get);
		return done;
	}

	public String onCreate() {
		String get = getMsg().getString("ON_CREATE");
		String done = colorize(get);
		return done;
	}

	public String startingBalance(int balance) {
		// Integer.toString writes the number in plain decimal without grouping, e.g. 1500 gives
		// "1500" and -20 gives "-20".
		String s = Integer.toString(balance);
		String get = getMsg().getString("STARTING_BALANCE");
		get = get.replace("{BALANCE}", s);
		String done = colorize(get);
		return done;
	}

	public String onCreateErr() {
		String get = getMsg().getString("ON_CREATE_ERROR");
		String done = colorize(get);
		return done;
	}

	public String noPermission() {
		String get = getMsg().getString("NO_PERMISSION");
		String done = colorize(get);
		return done;
	}

	public String limitPermission() {
		String get = getMsg().getString("LIMIT_PERMISSION");
		String done = colorize(get);
		return done;
	}

	public String limitReached(int limit) {
		// Same int-to-decimal conversion as startingBalance, inserted for {LIMIT} instead of
		// {BALANCE}.
		String limitToString = Integer.toString(limit);
		String get = getMsg().getString("LIMIT_REACHED");
		get = get.replace("{LIMIT}", limitToString);
		String done = colorize(get);
		return done;
	}

	public String notNumber() {
		String get = getMsg().getString("NOT_VALID_NUMBER");
		String done = colorize(get);
		return done;
	}

	public String depositSuc() {
		String get = getMsg().getString("DEPOSIT_SUCCESS");
		String done = colorize(get);
		return done;
	}

	public String notEnoughXp() {
		String get = getMsg().getString("NOT_ENOUGHXP");
		String done = colorize(get);
		return done;
	}

	public String wrongDeposit() {
		String get = getMsg().getString("WRONG_DEPOSIT");
		String done = colorize(get);
		return done;
	}

	public String openAcc() {
		String get = getMsg().getString("OPEN_ACC_FIRST");
		String done = colorize(get);
		return done;
	}

	public String withdrawSuc() {
		String get = getMsg().getString("WITHDRAW_SUCCESS");
		String done = colorize(get);
		return done;
	}

	public String playerNull() {
		String get = getMsg().getString("PLAYER_DOESNT_EXIST");
		String done = colorize(get);
		return done;
	}

	public String offlineBalancePrivate(OfflinePlayer player) {
		String get = getMsg().getString("BALANCE_PRIVATE");
		// Inserts the account name from OfflinePlayer.getName(), for players who may not be
		// online.
		get = get.replace("{PLAYERNAME}", player.getName());
		String done = colorize(get);
		return done;
	}

	public String balancePrivate(Player player) {
		String get = getMsg().getString("BALANCE_PRIVATE");
		// Shares the BALANCE_PRIVATE template with offlineBalancePrivate and also uses getName(),
		// not the display name that balanceCheck uses.
		get = get.replace("{PLAYERNAME}", player.getName());
		String done = colorize(get);
		return done;
	}

	public String accNotOpen() {
		String get = getMsg().getString("ACC_NOT_OPEN");
		String done = colorize(get);
		return done;
	}

	public String checkBalance() {
		String get = getMsg().getString("CHECK_YOUR_BALANCE");
		String done = colorize(get);
		return done;
	}

	public String balanceCheck(Player player, String balance) {
		String get = getMsg().getString("BALANCE_CHECK");
		// {PLAYERNAME} is replaced first, so a display name that itself contains "{BALANCE}" would
		// also be overwritten by the balance in the second replace.
		get = get.replace("{PLAYERNAME}", player.getDisplayName()).replace(
				"{BALANCE}", balance);
		String done = colorize(get);
		return done;
	}

	public String minDeposit(String min) {
		// This key uses a hyphen and the {NUMBER} placeholder, unlike the underscore keys and
		// {LIMIT} used by the other minimum messages.
		String get = getMsg().getString("MINIMUM-DEPOSIT");
		get = get.replace("{NUMBER}", min);
		String done = colorize(get);
		return done;
	}

	public String balance(String balance) {
		String get = getMsg().getString("BALANCE");
		get = get.replace("{BALANCE}", balance);
		String done = colorize(get);
		return done;
	}

	public String offlineBalance(OfflinePlayer player, String balance) {
		// Reuses the BALANCE_CHECK template from balanceCheck but inserts the account name instead
		// of a display name.
		String get = getMsg().getString("BALANCE_CHECK");
		get = get.replace("{PLAYERNAME}", player.getName()).replace("{BALANCE}",
				balance);
		String done = colorize(get);
		return done;
	}

	public String privateView() {
		String get = getMsg().getString("PRIVATE_VIEW");
		String done = colorize(get);
		return done;
	}

	public String reciverOFF() {
		String get = getMsg().getString("RECEIVER_OFFLINE");
		String done = colorize(get);
		return done;
	}
	
	public String giveExpErr() {
		String get = getMsg().getString("GIVEXP_YOURSELF");
		String done = colorize(get);
		return done;
	}
	
	

	public String giveLimit(Player player, int bal) {
		// The int is converted before insertion; {BALANCE} is replaced before {PLAYERNAME}, the
		// reverse of balanceCheck.
		String broj = Integer.toString(bal);
		String get = getMsg().getString("LIMIT_GIVE");
		get = get.replace("{BALANCE}", broj).replace("{PLAYERNAME}",
				player.getDisplayName());
		String done = colorize(get);
		return done;
	}

	public String xpSent(Player player, String balance) {
		// Which player's name fills {PLAYERNAME} is decided by the caller; xpReciv has the same
		// shape with the XP_RECEIVED key.
		String get = getMsg().getString("XP_SENT");
		get = get.replace("{BALANCE}", balance).replace("{PLAYERNAME}",
				player.getDisplayName());
		String done = colorize(get);
		return done;
	}

	public String xpReciv(Player player, String balance) {
		String get = getMsg().getString("XP_RECEIVED");
		get = get.replace("{BALANCE}", balance).replace("{PLAYERNAME}",
				player.getDisplayName());
		String done = colorize(get);
		return done;
	}

	public String giveErr() {
		String get = getMsg().getString("GIVE_ERROR");
		String done = colorize(get);
		return done;
	}

	public String setErr() {
		String get = getMsg().getString("SET_ERROR");
		String done = colorize(get);
		return done;
	}

	public String profPrivate() {
		String get = getMsg().getString("PROFILE_PRIVATE");
		String done = colorize(get);
		return done;
	}

	public String setPrivate() {
		String get = getMsg().getString("SET_PRIVATE");
		String done = colorize(get);
		return done;
	}

	public String profilePublic() {
		String get = getMsg().getString("PROFILE_PUBLIC");
		String done = colorize(get);
		return done;
	}

	public String setPublic() {
		String get = getMsg().getString("SET_PUBLIC");
		String done = colorize(get);
		return done;
	}

	public String xpdReload() {
		String get = getMsg().getString("XPD_RELOAD");
		String done = colorize(get);
		return done;
	}

	public String infoWrong() {
		String get = getMsg().getString("INFO_WRONG");
		String done = colorize(get);
		return done;
	}

	public String totalSent(String balance) {
		String get = getMsg().getString("TOTAL_SENT");
		get = get.replace("{BALANCE}", balance);
		String done = colorize(get);
		return done;
	}

	public String adminTakeXP(Player player, String xp) {
		// Admin variants take a Player and insert its display name; the matching player* variants
		// take a plain string that is inserted exactly as given.
		String get = getMsg().getString("ADMIN_TAKE_XP");
		get = get.replace("{BALANCE}", xp).replace("{PLAYERNAME}",
				player.getDisplayName());
		String done = colorize(get);
		return done;
	}

	public String playerTakeXP(String player, String xp) {
		String get = getMsg().getString("PLAYER_TAKE_XP");
		get = get.replace("{BALANCE}", xp).replace("{PLAYERNAME}", player);
		String done = colorize(get);
		return done;
	}

	public String adminResetXP(Player player) {
		String get = getMsg().getString("ADMIN_RESET_XP");
		get = get.replace("{PLAYERNAME}", player.getDisplayName());
		String done = colorize(get);
		return done;
	}

	public String playerResetXP(String player) {
		String get = getMsg().getString("PLAYER_RESET_XP");
		get = get.replace("{PLAYERNAME}", player);
		String done = colorize(get);
		return done;
	}

	public String adminGiveXP(Player player, String xp) {
		String get = getMsg().getString("ADMIN_GIVE_XP");
		get = get.replace("{BALANCE}", xp).replace("{PLAYERNAME}",
				player.getDisplayName());
		String done = colorize(get);
		return done;
	}

	public String playerGiveXP(String player, String xp) {
		String get = getMsg().getString("PLAYER_GIVE_XP");
		get = get.replace("{BALANCE}", xp).replace("{PLAYERNAME}", player);
		String done = colorize(get);
		return done;
	}

	public String adminSetXP(Player player, String xp) {
		String get = getMsg().getString("ADMIN_SET_XP");
		// Replaces {PLAYERNAME} before {BALANCE}, the opposite order from adminGiveXP and
		// adminTakeXP.
		get = get.replace("{PLAYERNAME}", player.getDisplayName()).replace(
				"{BALANCE}", xp);
		String done = colorize(get);
		return done;
	}

	public String playerSetXP(String player, String xp) {
		String get = getMsg().getString("PLAYER_SET_XP");
		// Same order as adminSetXP, but the name is a caller-supplied string.
		get = get.replace("{PLAYERNAME}", player).replace("{BALANCE}", xp);
		String done = colorize(get);
		return done;
	}

	public String xpWrongUse() {
		String get = getMsg().getString("XP_WRONG_USE");
		String done = colorize(get);
		return done;
	}

	public String withdrawErr() {
		String get = getMsg().getString("WITHDRAW_ERROR");
		String done = colorize(get);
		return done;
	}

	public String unknownCommand() {
		// Plain template with no placeholders, colorized like the rest.
		String get = getMsg().getString("UNKNOWN_COMMAND");
		String done = colorize(get);
		return done;
	}

}
