/*
 * Handles every /xpd command by moving experience between a player's own bar and a stored balance,
 * whose files sit under users/ in the plugin's data folder and are reached through
 * xpDeposit.fileStuff, or xpDeposit.fileStuffOffline for players who are offline. onCommand first
 * serves player senders by branching on args[0]. For any other sender it then runs a console block
 * with its own copies of info, balance, reload and the admin xp subcommands. While
 * xpDeposit.converted is false every amount is raw experience points handled through ExpFix; when
 * it is true every amount is whole levels, so each balance read and write comes as two matching
 * branches. Replies come from xpDeposit.msg, settings from the config returned by
 * fileStuff.getCfg(), and most successful transfers end by playing a sound named in that config.
 */
package com.raltero.mc;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Bukkit calls onCommand for every command this executor is set on; only the command named xpd is
 * handled, and any other name goes straight to the final return true. Apart from the plugin
 * reference, the formatters, the minimum deposit and the last parsed Sound values, it keeps no
 * state between calls, so every balance comes from the files on each use.
 */
public class CommandManager implements CommandExecutor {
	// This allows us to work with the main class
	private XPDeposit xpDeposit;

	/**
	 * Field initializers run before this body, so min is first 0 and is then replaced by
	 * xpDeposit.min. Because min is a plain int copied here, the deposit minimum is fixed when
	 * this object is built, and a later change to xpDeposit.min is not seen by deposits.
	 */
	public CommandManager(XPDeposit instance) {
		// Keeps a reference to the main plugin class
		xpDeposit = instance;
		min = xpDeposit.min;
	}

	/**
	 * Shared logger; here it is used only to report a sound name in the config that Sound.valueOf
	 * rejects.
	 */
	Logger log = Logger.getLogger("Minecraft");

	// Setting up Decimal Format for cleaner XP numbers
	NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
	/**
	 * df is the same object as nf, only cast so DecimalFormat methods are available; with
	 * Locale.US grouping, 12345 prints as "12,345". Every amount shown in chat goes through it,
	 * and the balance branches reach it as xpDeposit.commandManager.df.
	 */
	DecimalFormat df = (DecimalFormat) nf;

	/**
	 * Smallest amount /xpd deposit accepts, in XP points or levels depending on
	 * xpDeposit.converted; a smaller positive amount gets msg.minDeposit with this value formatted
	 * by df.
	 */
	int min = 0;

	// Sounds
	Sound accOpen;
	/**
	 * Each sound field is overwritten with Sound.valueOf of the configured name just before it is
	 * played, so it only holds the last value parsed; accOpen is handed to fileStuff.newAcc when
	 * an account is created.
	 */
	Sound sndDeposit;
	Sound sndWithdraw;
	Sound sndSend;
	Sound sndRecive;

	// This is method that takes care of our sender, commands and arguments
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		// Command to show plugin info
		if (cmd.getName().equalsIgnoreCase("xpd")) {
			// With no arguments every sender gets the plugin info. Any other player command is
			// matched on args[0], ignoring case, in the block below. When onCommand returns false,
			// Bukkit also prints the command's usage text from the plugin description, so branches
			// that return false show that usage after their own message; most branches return true
			// or fall to the final return true instead.
			if (args.length == 0) {
				sender.sendMessage(ChatColor.GREEN + "Author: "
						+ ChatColor.DARK_GREEN + "PluginAuthor");
				sender.sendMessage(ChatColor.GREEN + "Name: "
						+ ChatColor.DARK_GREEN + "XP-Deposit");
				sender.sendMessage(ChatColor.GREEN + "Version: "
						+ ChatColor.DARK_GREEN + "v"
						+ xpDeposit.pdfile.getVersion());

				// Only players get the help hint, since /xpd help would answer a console sender
				// with "You are not a player".
				if (sender instanceof Player) {
					sender.sendMessage(ChatColor.GREEN.toString()
							+ ChatColor.BOLD + "/xpd help "
							+ ChatColor.DARK_GREEN + "for list of commands");
				}
				return true;
			} else {
				// All player subcommands are handled inside this block. A console sender that
				// passes arguments skips it and is answered by the console-only block near the end
				// of the method.
				if ((sender instanceof Player)) {
					Player player = (Player) sender;

					// Command to create account in storage
					if (args[0].equalsIgnoreCase("create")) {
						// xpd.* is accepted here besides xpd.create. fileSort is called before
						// doesPlayerFileExist, the same order used by deposit, balance, give and
						// set.
						if ((player.hasPermission("xpd.create"))
								|| (player.hasPermission("xpd.*"))) {

							// Creating player form so we don't have to use
							// player every time we call method
							xpDeposit.fileStuff.fileSort(player);

							// An account is created only when no file exists yet. balance-start is
							// read with getInt, which gives 0 for a missing key, so without that
							// setting a new account starts empty.
							if (!xpDeposit.fileStuff
									.doesPlayerFileExist(player)) {

								// Getting StartingBalance from config.yml
								int bstart = xpDeposit.fileStuff.getCfg()
										.getInt("balance-start");

								// Creating account
								xpDeposit.fileStuff.newAcc(player, bstart,
										xpDeposit.commandManager.accOpen);
								return true;
							} else {
								// If account is already created
								player.sendMessage(xpDeposit.msg.onCreateErr());
								return true;
							}
						} else {
							player.sendMessage(xpDeposit.msg.noPermission());
						}

						// Command that changes auto-deposit
					} else if (args[0].equalsIgnoreCase("toggle")
							|| args[0].equalsIgnoreCase("tog")) {
						// Toggle needs xpd.deposit.auto and an existing account; unlike create,
						// only this one node is checked.
						if (player.hasPermission("xpd.deposit.auto")) {

							if (xpDeposit.fileStuff.doesPlayerFileExist(player)) {
								// Updates players file
								xpDeposit.fileStuff.setPlayer(player);

								// Adds the auto-deposit entries if the user
								// file doesn't have them yet
								if (xpDeposit.fileStuff.getUsers().get(
										player.getName() + ".auto-deposit.toggle") == null) {
									xpDeposit.fileStuff
											.getUsers()
											.set(player.getName()
													+ ".auto-deposit.toggle",
													false);
									xpDeposit.fileStuff
											.getUsers()
											.set(player.getName()
													+ ".auto-deposit.deposit-number",
													0);
									xpDeposit.fileStuff.saveUsers();
								}
								// With just "toggle" the switch flips, on to off or off to on, and
								// the stored deposit number stays as it is. With one more argument
								// that number becomes the auto-deposit threshold. Any other
								// argument count gets toggleWrongArgs and the method ends at its
								// final return true.
								if (args.length == 1) {

									if (xpDeposit.fileStuff
											.getPlayerToggle(player)) {

										// Turning off
										xpDeposit.fileStuff.setPlayerToggle(
												player, false);
										player.sendMessage(xpDeposit.msg
												.depositTggOff());
										return true;
									} else {
										// Turning on
										xpDeposit.fileStuff.setPlayerToggle(
												player, true);
										player.sendMessage(xpDeposit.msg
												.depositTggOn());
										return true;
									}

								} else if (args.length == 2) {
									// The checks run in a fixed order: equal to the current value,
									// then 2 or less in XP mode, then below min-autodeposit-limit.
									// Example with the config at 50 and a current value of 0:
									// entering 0 gives alreadyToggled("0"), entering 40 gives
									// minAutoDepError("50"), and entering 100 is stored and also
									// switches auto-deposit on if it was off.
									try {
										// Updates player file
										xpDeposit.fileStuff.setPlayer(player);

										// Num 1 - is human entered number
										int uzmibroj = Integer
												.parseInt(args[1]);

										// Num 2 - is number in config.yml
										int cfgbroj = xpDeposit.fileStuff
												.getCfg().getInt(
														"min-autodeposit-limit");

										// Num 3 - set number
										int pravibroj = xpDeposit.fileStuff
												.getDepositNumber(player);

										// Checks if those numbers are equal
										if (uzmibroj == pravibroj) {
											player.sendMessage(xpDeposit.msg
													.alreadyToggled(Integer
															.toString(pravibroj)));
											return false;
										}

										// If for some reason human enters too
										// low amount
										if (!xpDeposit.converted
												&& (uzmibroj <= 2)) {
											// The 2-or-less floor applies only in XP mode; in
											// level mode min-autodeposit-limit is the only lower
											// bound.
											player.sendMessage(xpDeposit.msg
													.minExpDeposit());
											return false;
										}

										// If entered less then num of config.yml
										if (uzmibroj < cfgbroj) {
											player.sendMessage(xpDeposit.msg
													.minAutoDepError(Integer
															.toString(cfgbroj)));
											return false;
										}

										if (uzmibroj >= cfgbroj) {

											// Setting the number AND turning it
											// on if it was turned off
											xpDeposit.fileStuff
													.setDepositNumber(player,
															uzmibroj);
											// toggleIntChange is always sent for a new threshold;
											// depositTggOn follows only when the toggle was off,
											// so a player who already had it on gets one message.
											player.sendMessage(xpDeposit.msg
													.toggleIntChange(Integer
															.toString(uzmibroj)));
											if (!xpDeposit.fileStuff
													.getPlayerToggle(player)) {
												// Turning on
												xpDeposit.fileStuff
														.setPlayerToggle(
																player, true);
												player.sendMessage(xpDeposit.msg
														.depositTggOn());
											}
											return true;
										}

									} catch (Exception e) {
										// parseInt rejects text such as 12a, or a value outside
										// int range, with NumberFormatException, which lands here
										// as notNumber; the method then ends at its final return
										// true.
										player.sendMessage(xpDeposit.msg
												.notNumber());
									}
								} else {
									player.sendMessage(xpDeposit.msg
											.toggleWrongArgs());
								}
							} else {
								// Without an account the auto-deposit keys are not seeded, and
								// false makes Bukkit add the usage text.
								player.sendMessage(xpDeposit.msg.openAcc());
								return false;
							}
						} else {
							player.sendMessage(xpDeposit.msg.noPermission());
							return false;
						}

						/*
						 * Deposits XP "/xpd <d/deposit>'
						 */
					} else if (args[0].equalsIgnoreCase("deposit")
							|| args[0].equalsIgnoreCase("d")
							|| args[0].equalsIgnoreCase("dep")) {
						// Checks player for permission
						if (player.hasPermission("xpd.deposit")) {

							// Deposit order: xpd.deposit, then fileSort, then the account check,
							// then exactly two arguments (/xpd d <amount|all>); a wrong count gets
							// wrongDeposit.
							xpDeposit.fileStuff.fileSort(player);

							// Checks if account was opened with "/xpd create"
							if (xpDeposit.fileStuff.doesPlayerFileExist(player)) {
								// Checks if args == 2 ( "/xpd deposit ####" )
								if (args.length == 2) {
									try {

										// The player needs xpd.deposit.limit.unlimited or
										// xpd.deposit.limit. Holding neither is refused with
										// limitPermission before the amount is even parsed.
										if ((player.hasPermission("xpd.deposit.limit.unlimited"))
												|| (player
														.hasPermission("xpd.deposit.limit"))) {
											// All limits will be set to 0 if
											// player has unlimited
											int limit = 0;
											// limit stays 0 for unlimited players. A 0 skips the
											// limit branch below, and the deposit goes through the
											// plain path.
											if (!player
													.hasPermission("xpd.deposit.limit.unlimited")) {
												// Getting all limits from
												// config.yml

												for (String key : xpDeposit.fileStuff
														.getCfg()
														.getConfigurationSection(
																"deposit-limit")
														.getKeys(false)) {
													// Keys of the deposit-limit section are tried in the
													// order getKeys returns them, and the first one
													// whose xpd.deposit.limit.<key> node the player
													// holds sets the limit; a key named default belongs
													// to the same section and is tried like any other.
													// Example: with keys default 10 and vip 30 and only
													// xpd.deposit.limit.vip held, limit becomes 30.
													if (player
															.hasPermission("xpd.deposit.limit."
																	+ key)) {
														limit = xpDeposit.fileStuff
																.getCfg()
																.getInt("deposit-limit."
																		+ key);
														break;
													}
												}

												// Check if ^ function returned 0
												// so we know that permission
												// doesn't exist
												if (limit == 0) {
													// .. so we set that limit is
													// Default Limit from
													// config.yml
													if (!xpDeposit.converted) {
														// A matching key whose value is 0 counts as no
														// match, so the default applies. In XP mode a
														// configured limit counts levels and is turned into
														// the XP needed to reach that level, so it compares
														// with XP balances. In level mode the number is used
														// as it is, and a default of 0, or none at all,
														// leaves limit at 0, which the checks below treat as
														// no limit.
														limit = ExpFix
																.getExpAtLevel(xpDeposit.fileStuff
																		.getCfg()
																		.getInt("deposit-limit.default"));
													} else {
														limit = xpDeposit.fileStuff
																.getCfg()
																.getInt("deposit-limit.default");

													}

													// If a limit was returned as
													// there was some permission
													// like
													// xpd.deposit.limit.(69)
													// then we turn those levels
													// to XP
													// because it is easier for
													// us to compare
												} else {
													// A limit found through a key gets the same
													// level-to-XP step in XP mode, so both sources end
													// in one unit.
													if (!xpDeposit.converted) {
														limit = ExpFix
																.getExpAtLevel(limit);
													}
												}
											}
											// Getting deposit amount
											int deposit = 0;

											// /xpd d all
											if (args[1].contains("all")) {
												// "all" deposits the whole pocket: the total XP from
												// ExpFix in XP mode, or the current level in level
												// mode.
												if (!xpDeposit.converted) {
													deposit = ExpFix
															.getTotalExperience(player);
												} else {
													deposit = player.getLevel();
												}

											} else {
												// Otherwise parses the amount
												if (!xpDeposit.converted) {
													// Both modes parse the argument the same way;
													// whether the number counts XP points or levels
													// depends only on converted.
													deposit = Integer
															.parseInt(args[1]);
												} else {
													deposit = Integer
															.parseInt(args[1]);
												}
											}

											// Zero and negative amounts are refused here, and so
											// is "all" with an empty bar, since it yields 0.
											if (deposit > 0) {
												// min is compared in the same unit as the deposit,
												// so in level mode a minimum of 5 means five levels.
												if (deposit >= min) {
													// Getting balance
													int check = 0;

													// check is the pocket amount in the unit of deposit;
													// both the limit path and the plain path compare
													// against it.
													if (!xpDeposit.converted) {
														check = ExpFix
																.getTotalExperience(player);
													} else {
														check = player
																.getLevel();
													}

													// Applies the limit only
													// when one is set (0 means
													// unlimited) and the player
													// has enough XP
													if ((limit != 0)
															&& (deposit <= check)) {

														// Limited path, example in XP mode with limit 1000,
														// 600 stored and 500 in the pocket: depositing 300
														// gives done 900, below 1000, so the pocket drops to
														// 200 and the store becomes 900. Depositing 500
														// would give 1100 and is refused with
														// limitReached(1000). A deposit larger than the
														// pocket skips this block and is refused by the
														// notEnoughXp branch below.
														int stanje = 0;
														int done = 0;
														// Updates player file
														xpDeposit.fileStuff
																.setPlayer(player);

														if (!xpDeposit.converted) {
															// If limit is not
															// 0
															// Adding current
															// XP balance and
															// deposit
															stanje = xpDeposit.fileStuff
																	.getExperience(player);
															done = deposit
																	+ stanje;
														} else {
															stanje = xpDeposit.fileStuff
																	.getLevel(player);
															done = deposit
																	+ stanje;
														}

														// If the XP balance +
														// deposit is greater
														// than the limit
														if (done > limit) {
															// Returning before any write means a refused deposit
															// changes neither the pocket nor the store.
															player.sendMessage(xpDeposit.msg
																	.limitReached(limit));
															return false;
														}

														// If it is less,
														// everything is fine
														if (done < limit) {
															// A done exactly equal to limit matches neither test
															// and drops to the plain path below, which stores
															// the same sum; with 600 stored, a deposit of 400
															// and limit 1000, the store ends at 1000. Within
															// this block the pocket is lowered before the new
															// stored sum is written.
															int set = check
																	- deposit;
															if (!xpDeposit.converted) {
																ExpFix.setTotalExperience(
																		player,
																		set);
																xpDeposit.fileStuff
																		.setExperience(
																				player,
																				done);
															} else {

																player.setLevel(set);
																xpDeposit.fileStuff
																		.setLevel(
																				player,
																				done);
															}

															player.sendMessage(xpDeposit.msg
																	.depositSuc());

															// The sound is optional: sound-effects false skips
															// it, a missing sounds.sound-deposit key returns at
															// once, and a name Sound.valueOf does not know is
															// only logged; each case still ends in return true.
															// The null test reads the config key directly, while
															// the name played comes from msg.sndDeposit().
															if (xpDeposit.fileStuff
																	.getCfg()
																	.getBoolean(
																			"sound-effects")) {
																// The deposit has already been stored at this point,
																// so it succeeds with or without a sound.
																if (xpDeposit.fileStuff
																		.getCfg()
																		.get("sounds.sound-deposit") == null) {
																	// returns
																	// because
																	// there's
																	// no sound
																	// in config
																	return true;
																}
																try {
																	sndDeposit = Sound
																			.valueOf(xpDeposit.msg
																					.sndDeposit());
																	player.playSound(
																			player.getLocation(),
																			sndDeposit,
																			1, 1);
																} catch (Exception e) {
																	log.info("[XP-Deposit] sound-deposit is wrongly configured!");
																}
															}

															return true;
														}
													}

													// if deposit <= check
													if (deposit <= check) {
														// If there is no limit
														// OR the balance stays
														// at the limit

														// Changing XP balance
														// to ( check - deposit
														// )
														if (!xpDeposit.converted) {
															// This is the only path for players with no limit.
															// Example: 500 XP in the pocket and 2000 stored,
															// depositing 500 sets the pocket to 0 and the store
															// to 2500. The stored value is read here, after the
															// pocket is lowered.
															int done = check
																	- deposit;
															ExpFix.setTotalExperience(
																	player, done);

															int xp = xpDeposit.fileStuff
																	.getExperience(player)
																	+ deposit;
															xpDeposit.fileStuff
																	.setExperience(
																			player,
																			xp);
														} else {
															// done is reused: first the pocket level that
															// remains, then the new stored total. Example:
															// pocket level 30, 5 stored, deposit 10 leaves the
															// pocket at level 20 and 15 stored.
															int done = check
																	- deposit;
															player.setLevel(done);

															int lvl = xpDeposit.fileStuff
																	.getLevel(player);

															done = lvl
																	+ deposit;
															xpDeposit.fileStuff
																	.setLevel(
																			player,
																			done);

														}

														// Sending succ message
														player.sendMessage(xpDeposit.msg
																.depositSuc());

														// Same optional sound handling as in the limited
														// path; every outcome returns true.
														if (xpDeposit.fileStuff
																.getCfg()
																.getBoolean(
																		"sound-effects")) {
															// Playing deposit
															// sound
															if (xpDeposit.fileStuff
																	.getCfg()
																	.get("sounds.sound-deposit") == null) {
																return true;
															}
															try {
																sndDeposit = Sound
																		.valueOf(xpDeposit.msg
																				.sndDeposit());
																player.playSound(
																		player.getLocation(),
																		sndDeposit,
																		1, 1);
																return true;
															} catch (Exception e) {
																log.info("[XP-Deposit] sound-deposit is wrongly configured!");
																return true;
															}
														}
														return true;

													} else {
														// If deposit > check,
														// this means that
														// you don't have this
														// amount
														player.sendMessage(xpDeposit.msg
																.notEnoughXp());
													}

												} else {
													// min is shown through df, so a minimum of 1500
													// reads as 1,500.
													String format = df
															.format(min);
													player.sendMessage(xpDeposit.msg
															.minDeposit(format));
													return false;
												}
											} else {
												// Zero and negative amounts, such as /xpd d -5,
												// share the notNumber message with text that is not
												// a number.
												player.sendMessage(xpDeposit.msg
														.notNumber());
												return false;
											}
										} else {
											// Players without any limit node never reach the
											// amount parsing, so they see limitPermission whatever
											// they typed.
											player.sendMessage(xpDeposit.msg
													.limitPermission());
											return false;
										}

									} catch (Exception e) {
										// This catch covers a parse failure of args[1] and
										// anything thrown by the limit lookup, for example when
										// the config has no deposit-limit section and
										// getConfigurationSection returns null. The stack trace
										// goes to the console and the player sees notNumber.
										e.printStackTrace();
										player.sendMessage(xpDeposit.msg
												.notNumber());
									}
								} else {
									// If args length was less or more than 2
									player.sendMessage(xpDeposit.msg
											.wrongDeposit());
								}
							} else {
								// If user doesn't have .yml file
								player.sendMessage(xpDeposit.msg.openAcc());
							}
							// If user doesn't have perm
						} else {
							player.sendMessage(xpDeposit.msg.noPermission());
						}

						/*
						 * Withdrawal command "/xpd <w/withdraw>"
						 */
					} else if (args[0].equalsIgnoreCase("withdraw")
							|| args[0].equalsIgnoreCase("w")) {
						// Withdraw needs xpd.withdraw, an account and exactly two arguments (/xpd
						// w <amount|all>); unlike deposit, fileSort is not called first.
						if (player.hasPermission("xpd.withdraw")) {
							if (xpDeposit.fileStuff
									.doesPlayerFileExist(player)) {
								if (args.length == 2) {
									try {
										int withdraw = 0;
										// if you type "/xpd w all" it will
										// withdraw all
										if (args[1].contains("all")) {
											// "all" withdraws the full stored balance, in XP
											// points or levels according to converted.
											if (!xpDeposit.converted) {
												withdraw = xpDeposit.fileStuff
														.getExperience(player);
											} else {
												withdraw = xpDeposit.fileStuff
														.getLevel(player);
											}
										} else {
											// If not "all", sets withdraw to
											// args[1]
											withdraw = Integer
													.parseInt(args[1]);
										}

										// Zero or negative amounts go to the notNumber branch
										// below before the store is read.
										if (withdraw > 0) {
											int check = 0;

											if (!xpDeposit.converted) {
												check = xpDeposit.fileStuff
														.getExperience(player);
											} else {

												check = xpDeposit.fileStuff
														.getLevel(player);
											}

											// If no xp in storage
											if (withdraw > check) {
												// More than is stored is refused before anything
												// changes; withdrawing exactly the stored amount is
												// allowed and empties it.
												player.sendMessage(xpDeposit.msg
														.notEnoughXp());
											} else {
												if (!xpDeposit.converted) {
													// Adding XP on pocket
													// balance
													int xp = xpDeposit.fileStuff
															.getExperience(player)
															- withdraw;
													// In XP mode the store is lowered first and the
													// pocket raised after. Example: 800 stored and 100
													// XP in the pocket, withdrawing 300 leaves 500
													// stored and sets the pocket total to 400.
													xpDeposit.fileStuff
															.setExperience(
																	player, xp);

													int done = withdraw
															+ ExpFix.getTotalExperience(player);
													ExpFix.setTotalExperience(
															player, done);

													// Keeps the stored balance
													// from going below 0
													if (xpDeposit.fileStuff
															.getExperience(player) < 0) {
														xpDeposit.fileStuff
																.setExperience(
																		player,
																		0.0F);
													}
												} else {
													// Adding XP on pocket
													// balance
													int done = xpDeposit.fileStuff
															.getLevel(player)
															- withdraw;
													// In level mode the pocket is raised before the
													// store is written. Example: 12 levels stored and
													// pocket level 4, withdrawing 5 gives pocket level 9
													// and 7 stored.
													int pocketExp = player
															.getLevel();
													int total = pocketExp
															+ withdraw;
													player.setLevel(total);

													xpDeposit.fileStuff
															.setLevel(player,
																	done);
												}
												// The success message comes before the optional
												// sound; without an early return the method ends at
												// its final return true.
												player.sendMessage(xpDeposit.msg
														.withdrawSuc());

												if (xpDeposit.fileStuff
														.getCfg()
														.getBoolean(
																"sound-effects")) {
													// A missing sounds.sound-withdraw key ends the
													// command with true; a bad name is only logged, as
													// for deposits.
													if (xpDeposit.fileStuff
															.getCfg()
															.get("sounds.sound-withdraw") == null) {
														return true;
													}
													// Playing withdrawal sound
													try {
														sndWithdraw = Sound
																.valueOf(xpDeposit.msg
																		.sndWithdraw());
														player.playSound(
																player.getLocation(),
																sndWithdraw, 1,
																1);
													} catch (Exception e) {
														log.info("[XP-Deposit] sound-withdraw is wrongly configured!");
													}
												}
											}
										} else {
											// Reached by zero or negative amounts; this returns
											// true, so no usage text follows.
											player.sendMessage(xpDeposit.msg
													.notNumber());
											return true;
										}
									} catch (Exception e) {
										// A non-numeric amount lands here as notNumber.
										player.sendMessage(xpDeposit.msg
												.notNumber());
									}
								} else {
									// Any argument count other than two gets withdrawErr.
									player.sendMessage(xpDeposit.msg
											.withdrawErr());
								}
							} else {
								// If user doesn't have .yml file
								player.sendMessage(xpDeposit.msg.openAcc());
							}
						} else {
							player.sendMessage(xpDeposit.msg.noPermission());
						}

						/*
						 * Just XP check for player "/xpd <b/balance>"
						 */
					} else if (args[0].equalsIgnoreCase("balance")
							|| args[0].equalsIgnoreCase("b")
							|| args[0].equalsIgnoreCase("bal")) {
						if ((sender instanceof Player)) {
							if (player.hasPermission("xpd.balance")) {
								// Balance sorts the sender's own file first, and the sender needs
								// an account even to look up someone else.
								xpDeposit.fileStuff.fileSort(player);
								// Checking if user has .yml file
								if (xpDeposit.fileStuff
										.doesPlayerFileExist(player)) {
									// /xpd b alone shows the sender's stored balance, formatted
									// with df.
									if (args.length == 1) {
										// If no args, returns player balance
										// ("/xpd b")
										if (!xpDeposit.converted) {
											int balance = xpDeposit.fileStuff
													.getExperience(player);
											String bal = xpDeposit.commandManager.df
													.format(balance);
											player.sendMessage(xpDeposit.msg
													.balance(bal));
										} else {
											int balance = xpDeposit.fileStuff
													.getLevel(player);
											String bal = xpDeposit.commandManager.df
													.format(balance);
											player.sendMessage(xpDeposit.msg
													.balance(bal));
										}
									}

									else if (args.length == 2) {
										// If some args, returns other players
										// balance if player exists and player
										// allows for checking ("/xpd b
										// PlayerName")
										Player tplay = xpDeposit.getServer()
												.getPlayer(args[1]);
										// getPlayer finds online players only; a null result moves
										// to the offline lookup further down, which reads through
										// fileStuffOffline.
										if (tplay != null) {
											// The target's account must exist before its file is
											// sorted; otherwise accNotOpen and false.
											if (xpDeposit.fileStuff
													.doesPlayerFileExist(tplay)) {
												// Sorts file
												xpDeposit.fileStuff
														.fileSort(tplay);
												// If exists, checks balance
												// profile of player
												// If same person is checking,
												// return it's balance
												if (tplay == sender) {
													// Naming oneself is compared by identity with the
													// sender and shows the same balance as /xpd b,
													// skipping the profile rules.
													if (!xpDeposit.converted) {
														int balance = xpDeposit.fileStuff
																.getExperience(player);
														String bal = xpDeposit.commandManager.df
																.format(balance);
														player.sendMessage(xpDeposit.msg
																.balance(bal));
														return true;
													} else {
														int balance = xpDeposit.fileStuff
																.getLevel(player);
														String bal = xpDeposit.commandManager.df
																.format(balance);
														player.sendMessage(xpDeposit.msg
																.balance(bal));
														return true;
													}
												}
												if (xpDeposit.fileStuff
														.getProfile(tplay) == null) {
													// Check if he has profile
													// (no profile will return
													// null)
													String check = xpDeposit.fileStuff
															.getCfg()
															.getString(
																	"balance-profile");

													// Sets profile from config
													// .yml or null, that
													// ^check will be set profile
													xpDeposit.fileStuff
															.setProfile(tplay,
																	check);
												}
												// A profile of "private" is shown only to an op or a
												// holder of xpd.view, and even then only while
												// private-view is true, in which case privateView
												// follows the balance. Example: private target,
												// viewer holds xpd.view, private-view false gives
												// balancePrivate and false. Any value other than
												// "private" is treated as public.
												if (xpDeposit.fileStuff
														.getProfile(tplay)
														.equals("private")) {
													if ((player.isOp())
															|| (player
																	.hasPermission("xpd.view"))) {
														if (xpDeposit.fileStuff
																.getCfg()
																.getBoolean(
																		"private-view")) {

															if (!xpDeposit.converted) {
																// This returns
																// you
																// balance of
																// private person
																int balance = xpDeposit.fileStuff
																		.getExperience(tplay);
																player.sendMessage(xpDeposit.msg
																		.balanceCheck(
																				tplay,
																				xpDeposit.commandManager.df
																						.format(balance)));
																player.sendMessage(xpDeposit.msg
																		.privateView());
																return true;
															} else {
																int balance = xpDeposit.fileStuff
																		.getLevel(tplay);
																player.sendMessage(xpDeposit.msg
																		.balanceCheck(
																				tplay,
																				xpDeposit.commandManager.df
																						.format(balance)));
																player.sendMessage(xpDeposit.msg
																		.privateView());
																return true;
															}
														} else {
															player.sendMessage(xpDeposit.msg
																	.balancePrivate(tplay));
															return false;
														}
													} else {
														player.sendMessage(xpDeposit.msg
																.balancePrivate(tplay));
														return false;
													}
												} else {
													// Non-private profile: the balance is shown to
													// anyone with xpd.balance, in the unit chosen by
													// converted.
													if (!xpDeposit.converted) {
														int balance = xpDeposit.fileStuff
																.getExperience(tplay);
														player.sendMessage(xpDeposit.msg
																.balanceCheck(
																		tplay,
																		xpDeposit.commandManager.df
																				.format(balance)));
													} else {
														int balance = xpDeposit.fileStuff
																.getLevel(tplay);
														player.sendMessage(xpDeposit.msg
																.balanceCheck(
																		tplay,
																		xpDeposit.commandManager.df
																				.format(balance)));
													}
													return true;
												}
											} else {
												// Online target without an account.
												player.sendMessage(xpDeposit.msg
														.accNotOpen());
												return false;
											}
										} else {
											// getOfflinePlayer(String) returns a player object for
											// any name, so the file check below is what tells
											// whether the name has an account; without one the
											// reply is playerNull.
											OfflinePlayer tplayer = xpDeposit
													.getServer()
													.getOfflinePlayer(args[1]);
											// fileSort goes through fileStuff here, while the
											// reads and writes that follow use fileStuffOffline.
											xpDeposit.fileStuff
													.fileSort(tplayer);
											if (xpDeposit.fileStuffOffline
													.doesPlayerFileExist(tplayer)) {
												// The config's balance-profile value is read before
												// the check and written only when the offline player
												// has no profile yet.
												String start = xpDeposit.fileStuff
														.getCfg().getString(
																"balance-profile");
												// Check if he has profile
												// (no profile will return
												// null)
												if (xpDeposit.fileStuffOffline
														.getProfile(tplayer) == null) {
													// Sets profile from config
													// .yml or null, that
													// ^check will be set profile
													xpDeposit.fileStuffOffline
															.setProfile(
																	tplayer,
																	start);
												}
												// Same visibility rules as for online targets, with
												// the offline messages in place of the online ones.
												if (xpDeposit.fileStuffOffline
														.getProfile(tplayer)
														.equals("private")) {
													if ((player.isOp())
															|| (player
																	.hasPermission("xpd.view"))) {
														if (xpDeposit.fileStuff
																.getCfg()
																.getBoolean(
																		"private-view")) {
															// If it has private
															// view,
															if (!xpDeposit.converted) {
																// will return to that player
																// Balance player, money etc
																int balance = xpDeposit.fileStuffOffline
																		.getExperience(tplayer);
																player.sendMessage(xpDeposit.msg
																		.offlineBalance(
																				tplayer,
																				xpDeposit.commandManager.df
																						.format(balance)));
																// BUT to let you know that it's private
																player.sendMessage(xpDeposit.msg
																		.privateView());
																return true;
															} else {
																int balance = xpDeposit.fileStuffOffline
																		.getLevel(tplayer);
																player.sendMessage(xpDeposit.msg
																		.offlineBalance(
																				tplayer,
																				xpDeposit.commandManager.df
																						.format(balance)));
																player.sendMessage(xpDeposit.msg
																		.privateView());
																return true;
															}
														} else {
															player.sendMessage(xpDeposit.msg
																	.offlineBalancePrivate(tplayer));
															return false;

														}
													} else {
														player.sendMessage(xpDeposit.msg
																.offlineBalancePrivate(tplayer));
														return false;
													}
												} else {
													// Both modes end in return true after
													// offlineBalance.
													if (!xpDeposit.converted) {
														int check = xpDeposit.fileStuffOffline
																.getExperience(tplayer);
														sender.sendMessage(xpDeposit.msg
																.offlineBalance(
																		tplayer,
																		xpDeposit.commandManager.df
																				.format(check)));
													} else {
														int check = xpDeposit.fileStuffOffline
																.getLevel(tplayer);
														sender.sendMessage(xpDeposit.msg
																.offlineBalance(
																		tplayer,
																		xpDeposit.commandManager.df
																				.format(check)));
														return true;
													}
													return true;
												}
											} else {
												// Player doesn't exist
												player.sendMessage(xpDeposit.msg
														.playerNull());
												// The named player has no account file, whether or
												// not they ever joined.
												return false;
											}
										}
									}
								} else {
									// If user doesn't have .yml
									player.sendMessage(xpDeposit.msg.openAcc());
								}
							} else {
								player.sendMessage(xpDeposit.msg.noPermission());
							}
							// Argument counts other than one or two, and the noPermission and
							// openAcc replies above, all end here with true, so no usage text is
							// added.
							return true;
						}

						/*
						 * Help command "/xpd help [2]"
						 */
					} else if (args[0].equalsIgnoreCase("help")) {
						// The first page is always printed. For a holder of xpd.* a hint for page
						// two follows, and /xpd help 2 prints the admin lines after page one
						// rather than in its place; without xpd.* the 2 is ignored.
						if (sender instanceof Player) {
							player.sendMessage(ChatColor.AQUA
									+ "-------------- XPDeposit Help --------------");
							player.sendMessage(ChatColor.AQUA.toString()
									+ ChatColor.BOLD + "/xpd create"
									+ ChatColor.GREEN
									+ " - To create Storage account");
							player.sendMessage(ChatColor.AQUA.toString()
									+ ChatColor.BOLD + "/xpd <d/deposit>"
									+ ChatColor.GREEN
									+ " - To deposit your XP to storage");
							player.sendMessage(ChatColor.AQUA.toString()
									+ ChatColor.BOLD + "/xpd <w/withdraw>"
									+ ChatColor.GREEN
									+ " - To withdraw your XP from storage");
							player.sendMessage(ChatColor.AQUA.toString()
									+ ChatColor.BOLD + "/xpd <g/give>"
									+ ChatColor.GREEN
									+ " - Gives another player XP");
							player.sendMessage(ChatColor.AQUA.toString()
									+ ChatColor.BOLD + "/xpd <b/balance>"
									+ ChatColor.GREEN
									+ " - To check your XP balance");
							player.sendMessage(ChatColor.AQUA.toString()
									+ ChatColor.BOLD + "/xpd set"
									+ ChatColor.GREEN
									+ " - Sets your profile to public or private");
							player.sendMessage(ChatColor.AQUA.toString()
									+ ChatColor.BOLD + "/xpd <t/total>"
									+ ChatColor.GREEN
									+ " - Check how much in total you have sent");
							player.sendMessage(ChatColor.AQUA.toString()
									+ ChatColor.BOLD
									+ "/xpd <tog/toggle> [number]"
									+ ChatColor.GREEN
									+ " - Toggles auto-deposit");

							// Admin commands are listed on the second page
							if (player.hasPermission("xpd.*")) {
								player.sendMessage(ChatColor.AQUA.toString()
										+ ChatColor.BOLD + "type"
										+ ChatColor.RED.toString()
										+ ChatColor.BOLD + " /xpd help 2"
										+ ChatColor.AQUA.toString()
										+ ChatColor.BOLD + " to read next page");
								if (args.length == 2
										&& args[1].equalsIgnoreCase("2")) {
									player.sendMessage(ChatColor.AQUA
											+ "-------------- XPDeposit Help (Admin) --------------");
									player.sendMessage(ChatColor.AQUA
											.toString()
											+ ChatColor.BOLD
											+ "/xpd <i/info>"
											+ ChatColor.GREEN
											+ " - Gives you info about player");
									player.sendMessage(ChatColor.AQUA
											.toString()
											+ ChatColor.BOLD
											+ "/xpd xp give"
											+ ChatColor.GREEN
											+ " - Gives a player specific amount of XP");
									player.sendMessage(ChatColor.AQUA
											.toString()
											+ ChatColor.BOLD
											+ "/xpd xp set"
											+ ChatColor.GREEN
											+ " - Sets a balance to specific number");
									player.sendMessage(ChatColor.AQUA
											.toString()
											+ ChatColor.BOLD
											+ "/xpd xp take"
											+ ChatColor.GREEN
											+ " - Takes XP from players account");
									player.sendMessage(ChatColor.AQUA
											.toString()
											+ ChatColor.BOLD
											+ "/xpd xp reset"
											+ ChatColor.GREEN
											+ " - Resets players balance");
								}
							}
						} else {
							sender.sendMessage(ChatColor.RED
									+ "You are not a player");
						}

						/*
						 * XP Give "/xpd <g/give>"
						 */
					} else if (args[0].equalsIgnoreCase("give")
							|| args[0].equalsIgnoreCase("g")) {

						// Checks if player has perm
						if (player.hasPermission("xpd.give")) {
							// /xpd give Player XP
							if (args.length == 3) {
								// Sorts file
								xpDeposit.fileStuff.fileSort(player);
								// The sender's account is checked by looking for users/<uuid>.yml
								// in the plugin's data folder, while the receiver is checked with
								// doesPlayerFileExist.
								if (new File(xpDeposit.getDataFolder()
										+ File.separator + "users",
										(player.getUniqueId().toString() + ".yml"))
										.exists()) {
									try {
										// Getting player
										Player tplay = xpDeposit.getServer()
												.getPlayer(args[1]);
										// If player is offline
										if (tplay == null) {
											// Gifts go only to online players; an offline or
											// unknown name gets reciverOFF before the amount is
											// looked at.
											player.sendMessage(xpDeposit.msg
													.reciverOFF());
											return true;
										}

										if (xpDeposit.fileStuff
												.doesPlayerFileExist(tplay) == false) {
											player.sendMessage(xpDeposit.msg
													.accNotOpen());
											return true;
										}

										xpDeposit.fileStuff.fileSort(tplay);

										// The amount is parsed only after both receiver checks, so
										// a bad number sent to an offline name still reports
										// reciverOFF; a parse failure here lands in the catch as
										// giveErr.
										int giveExp = Integer.parseInt(args[2]);
										// If you are sending xp to yourself
										if (sender.equals(tplay)) {

											// Self-gifts are refused only once the amount has
											// parsed.
											player.sendMessage(xpDeposit.msg
													.giveExpErr());
											return true;
										}

										xpDeposit.fileStuff.setPlayer(tplay);

										int limit = 0;
										int check1 = 0;

										// stats is the sender's stored balance, the only source of
										// a gift; the sender's pocket is never touched by give.
										int stats = 0;
										if (!xpDeposit.converted) {
											stats = xpDeposit.fileStuff
													.getExperience(player);
										} else {
											stats = xpDeposit.fileStuff
													.getLevel(player);
										}

										// Checking if receiver has
										// xpd.deposit.limit.unlimited
										if (!tplay
												.hasPermission("xpd.deposit.limit.unlimited")) {
											// The receiver's limit is searched as in deposit, but
											// no xpd.deposit.limit node is needed: any receiver
											// without xpd.deposit.limit.unlimited is checked
											// against a matching key or the default.
											for (String key : xpDeposit.fileStuff
													.getCfg()
													.getConfigurationSection(
															"deposit-limit")
													.getKeys(false)) {
												if (tplay
														.hasPermission("xpd.deposit.limit."
																+ key)) {
													limit = xpDeposit.fileStuff
															.getCfg()
															.getInt("deposit-limit."
																	+ key);
													break;
												}
											}

											// A matching key whose value is 0, or no match at all,
											// falls back to deposit-limit.default.
											if (limit == 0) {
												limit = xpDeposit.fileStuff
														.getCfg()
														.getInt("deposit-limit.default");

											}

											// In XP mode the limit turns from levels into XP
											// before the sum is compared. Example in level mode:
											// limit 30, receiver holds 25, a gift of 10 gives 35,
											// above 30, so giveLimit is sent and nothing moves.
											// This test runs before the amount is checked for sign
											// or for the sender's funds.
											if (!xpDeposit.converted) {
												limit = ExpFix
														.getExpAtLevel(limit);
												check1 = xpDeposit.fileStuff
														.getExperience(tplay);
												int math = check1 + giveExp;

												stats = xpDeposit.fileStuff
														.getExperience(player);
												if (math > limit) {
													player.sendMessage(xpDeposit.msg
															.giveLimit(tplay,
																	limit));
													return true;
												}
											} else {
												check1 = xpDeposit.fileStuff
														.getLevel(tplay);
												int math = check1 + giveExp;
												stats = xpDeposit.fileStuff
														.getLevel(player);
												if (math > limit) {
													player.sendMessage(xpDeposit.msg
															.giveLimit(tplay,
																	limit));
													return true;
												}
											}
										}

										// The sign is checked after the limit, so a negative gift
										// that passes the limit test is refused here; e.g. -5 to a
										// receiver at 25 of 30 gives 20, passes, and then reaches
										// notNumber.
										if (giveExp <= 0) {
											player.sendMessage(xpDeposit.msg
													.notNumber());
											return true;
										}

										// A gift may use the whole store: giving exactly stats
										// leaves the sender at 0.
										if (giveExp > stats) {
											player.sendMessage(xpDeposit.msg
													.notEnoughXp());
											return true;
										}

										// Example: the sender has 100 stored and gives 40, so the
										// sender keeps 60 and the receiver's stored balance rises
										// by 40.
										int done = stats - giveExp;

										// The sender's store is written first; the receiver's
										// balance is then read and raised by the same amount, in
										// the unit chosen by converted.
										if (!xpDeposit.converted) {
											// Removing XP from ones storage
											xpDeposit.fileStuff.setExperience(
													player, done);

											// Finding receivers storage xp
											int receiverBalance = xpDeposit.fileStuff
													.getExperience(tplay);
											// Adding amount between
											done = receiverBalance + giveExp;
											// Setting it back
											xpDeposit.fileStuff.setExperience(
													tplay, done);
										} else {
											xpDeposit.fileStuff.setLevel(
													player, done);

											int receiverBalance = xpDeposit.fileStuff
													.getLevel(tplay);

											done = receiverBalance + giveExp;

											xpDeposit.fileStuff.setLevel(tplay,
													done);
										}

										// Sending success message to player
										player.sendMessage(xpDeposit.msg
												.xpSent(tplay,
														df.format(giveExp)));

										// Sending player XP recived message
										tplay.sendMessage(xpDeposit.msg
												.xpReciv(player,
														df.format(giveExp)));

										// Each gift adds to the sender's running total, in
										// both modes.
										xpDeposit.fileStuff.setPlayer(player);
										// setPlayer was last called with the receiver and is
										// called with the sender just before this read of the
										// sender's sent total.
										int total = xpDeposit.fileStuff
												.getTotalSent(player) + giveExp;

										xpDeposit.fileStuff.setTotalSent(
												player, total);

										// The receiver's sound is tried first. If
										// sounds.sound-recive is missing, the method returns there
										// and the sender's sound is never tried, even when
										// sounds.sound-send is set.
										if (xpDeposit.fileStuff.getCfg()
												.getBoolean("sound-effects")) {
											// Playing receive sound to user
											// profile
											if (xpDeposit.fileStuff.getCfg()
													.get("sounds.sound-recive") == null) {
												return true;
											}
											try {
												sndRecive = Sound
														.valueOf(xpDeposit.msg
																.sndRecive());
												tplay.playSound(
														tplay.getLocation(),
														sndRecive, 1, 1);
											} catch (Exception e) {
												log.info("[XP-Deposit] sound-receive is wrongly configured!");
											}
										}

										// The sender's sound follows with the same rules: missing
										// key returns true, a bad name is only logged.
										if (xpDeposit.fileStuff.getCfg()
												.getBoolean("sound-effects")) {
											// Playing send sound to sender
											// profile
											if (xpDeposit.fileStuff.getCfg()
													.get("sounds.sound-send") == null) {
												return true;
											}
											try {
												sndSend = Sound
														.valueOf(xpDeposit.msg
																.sndSend());
												player.playSound(
														player.getLocation(),
														sndSend, 1, 1);
											} catch (Exception e) {
												log.info("[XP-Deposit] sound-send is wrongly configured!");
											}
										}

									} catch (Exception x) {
										// Details command usage
										player.sendMessage(xpDeposit.msg
												.giveErr());
										return true;
									}
								} else {
									// The sender has no users/<uuid>.yml, so nothing was parsed or
									// moved.
									player.sendMessage(xpDeposit.msg
											.accNotOpen());
								}
							} else {
								// Details command usage
								player.sendMessage(xpDeposit.msg.giveErr());
							}
						} else {
							// If permission is not accepted
							player.sendMessage(xpDeposit.msg.noPermission());
						}

						// Shows info about another player
					} else if (args[0].equalsIgnoreCase("info")
							|| args[0].equalsIgnoreCase("i")) {
						// Check if player has permission
						if (player.hasPermission("xpd.info")) {
							// Info needs xpd.info and exactly /xpd info <name>; other counts get
							// infoWrong.
							if (args.length == 2) {
								Player tplayer = xpDeposit.getServer()
										.getPlayer(args[1]);

								// If player is null, OFFLINE or doesn't exist
								if (tplayer == null) {
									// Only online targets can be shown, since address, level and
									// live XP are read from the Player object.
									player.sendMessage(xpDeposit.msg
											.playerNull());
									return true;
								}

								String ip = tplayer.getAddress().toString();
								int lvl = tplayer.getLevel();
								String level = Integer.toString(lvl);
								int xp = ExpFix.getTotalExperience(tplayer);
								// limit is built as text in steps: "No permission" when
								// xpd.deposit.limit is missing, then, unless the target holds
								// unlimited, the first matching key's config value. The default is
								// read only while limit is still empty, so a target without
								// xpd.deposit.limit and no matching key keeps "No permission".
								// Unlimited overrides both. The shown value is the config number,
								// not turned into XP.
								String limit = "";

								if (!tplayer.hasPermission("xpd.deposit.limit")) {
									limit = "No permission";
								}
								if (!tplayer
										.hasPermission("xpd.deposit.limit.unlimited")) {
									for (String key : xpDeposit.fileStuff
											.getCfg()
											.getConfigurationSection(
													"deposit-limit")
											.getKeys(false)) {
										if (tplayer
												.hasPermission("xpd.deposit.limit."
														+ key)) {
											limit = xpDeposit.fileStuff.getCfg()
													.getString(
															"deposit-limit."
																	+ key);
											break;
										}
									}
									if (limit.equals("")) {
										limit = xpDeposit.fileStuff.getCfg()
												.getString(
														"deposit-limit.default");
									}
								} else {
									limit = "Unlimited";
								}

								// keepxp only reports whether the target holds xpd.keepxp.
								boolean keepxp = false;
								if (tplayer.hasPermission("xpd.keepxp")) {
									keepxp = true;
								}

								// Setting up profile
								String send = ChatColor.DARK_GREEN
										+ "Levels on Storage: "
										+ ChatColor.WHITE + "Not open";
								// These two lines are shown when the target has no account and are
								// replaced below when the file exists.
								String profile = ChatColor.DARK_GREEN
										+ "Profile: " + ChatColor.WHITE
										+ "Account doesn't exist";

								if (xpDeposit.fileStuff
										.doesPlayerFileExist(tplayer)) {
									String profile1 = "";
									String storage = "";

									// Setting up storage
									profile1 = xpDeposit.fileStuff
											.getProfile(tplayer);
									// The stored line names its unit, experience or levels, after
									// converted.
									if (!xpDeposit.converted) {
										storage = df.format(xpDeposit.fileStuff
												.getExperience(tplayer));

										send = ChatColor.DARK_GREEN
												+ "Experience on storage: "
												+ ChatColor.WHITE + storage;
									} else {
										storage = df.format(xpDeposit.fileStuff
												.getLevel(tplayer));

										send = ChatColor.DARK_GREEN
												+ "Levels on storage: "
												+ ChatColor.WHITE + storage;

									}

									// A private profile seen by a holder of xpd.view is labelled
									// Private; with private-view true the level is shown
									// formatted, with it false profile1, storage and level are all
									// set to Private. Without xpd.view, a private profile keeps
									// the text getProfile returned and the level stays as
									// Integer.toString gave it. Any other profile value is
									// labelled Public.
									if (profile1.equals("private")) {
										if (player
												.hasPermission("xpd.view")) {
											if (xpDeposit.fileStuff.getCfg()
													.getBoolean("private-view")) {
												profile1 = "Private";
												level = df.format(lvl);
											} else {
												profile1 = "Private";
												storage = "Private";
												level = "Private";
											}
										}
									} else {
										profile1 = "Public";
										level = df.format(lvl);
									}

									profile = ChatColor.DARK_GREEN
											+ "Profile: " + ChatColor.WHITE
											+ profile1;

								}

								// Lines are sent in a fixed order between two matching headers
								// that name the target's display name.
								player.sendMessage(ChatColor.DARK_GREEN
										+ "--------(" + ChatColor.WHITE
										+ "Info " + tplayer.getDisplayName()
										+ ChatColor.DARK_GREEN + ")--------");
								player.sendMessage(ChatColor.DARK_GREEN
										+ "Player: " + ChatColor.WHITE
										+ tplayer.getDisplayName());
								player.sendMessage(ChatColor.DARK_GREEN
										+ "IP Address: " + ChatColor.WHITE + ip
										+ ChatColor.DARK_GREEN);
								player.sendMessage(ChatColor.DARK_GREEN
										+ "Keep XP on death:" + ChatColor.WHITE
										+ " " + keepxp);
								player.sendMessage(profile);
								player.sendMessage(ChatColor.DARK_GREEN
										+ "Level Limit: " + ChatColor.WHITE
										+ limit);
								player.sendMessage(ChatColor.DARK_GREEN
										+ "Level: " + ChatColor.WHITE + level);
								player.sendMessage(send);
								// XP still needed for the next level comes from ExpFix and is
								// formatted like the other amounts.
								player.sendMessage(ChatColor.DARK_GREEN
										+ "XP to level up: " + ChatColor.WHITE
										+ df.format(ExpFix
												.getExpUntilNextLevel(tplayer)));
								player.sendMessage(ChatColor.DARK_GREEN + "XP: "
										+ ChatColor.WHITE + df.format(xp));
								player.sendMessage(ChatColor.DARK_GREEN
										+ "--------(" + ChatColor.WHITE
										+ "Info " + tplayer.getDisplayName()
										+ ChatColor.DARK_GREEN + ")--------");

							} else {
								player.sendMessage(xpDeposit.msg.infoWrong());
							}
						} else {
							player.sendMessage(xpDeposit.msg.noPermission());
						}

						// Set command
						// /xpd set <private/public>
					} else if (args[0].equalsIgnoreCase("set")) {
						if (player.hasPermission("xpd.set")) {
							// Set needs xpd.set and the sender's users/<uuid>.yml; fileSort runs
							// first.
							xpDeposit.fileStuff.fileSort(player);

							// Checks if player has .yml
							if (new File(xpDeposit.getDataFolder()
									+ File.separator + "users",
									(player.getUniqueId().toString() + ".yml"))
									.exists()) {
								// /xpd set alone gets setErr.
								if (args.length == 1) {
									player.sendMessage(xpDeposit.msg.setErr());
									return true;
								}
								// Only private and public are accepted, ignoring case; the stored
								// value is always the lowercase word, which the equals("private")
								// checks in balance and info compare with. Asking for the current
								// value sends a notice and writes nothing.
								if (args[1].equalsIgnoreCase("private")) {
									if (xpDeposit.fileStuff.getProfile(player)
											.equals("private")) {
										// If player is already private
										player.sendMessage(xpDeposit.msg
												.profPrivate());
										return true;
									} else {
										// If not, sets to private
										xpDeposit.fileStuff.setProfile(player,
												"private");
										player.sendMessage(xpDeposit.msg
												.setPrivate());
									}
								} else if (args[1].equalsIgnoreCase("public")) {
									if (xpDeposit.fileStuff.getProfile(player)
											.equals("public")) {
										// Checks if public
										player.sendMessage(xpDeposit.msg
												.profilePublic());
										return true;
									} else {
										// If not sets to public
										xpDeposit.fileStuff.setProfile(player,
												"public");
										player.sendMessage(xpDeposit.msg
												.setPublic());
									}
								} else {
									// Details you on syntax
									player.sendMessage(xpDeposit.msg.setErr());
								}
							} else {
								// If player doesn't have account
								player.sendMessage(xpDeposit.msg.accNotOpen());
							}
						} else {
							player.sendMessage(xpDeposit.msg.noPermission());
						}

						// "/xpd reload"
					} else if (args[0].equalsIgnoreCase("reload")) {
						// The config is reloaded before the messages, and the xpdReload reply is
						// taken from msg after both.
						if (player.hasPermission("xpd.reload")) {
							// Reloads config and messages file
							xpDeposit.reloadConfig();
							xpDeposit.fileStuff.reloadMsg();
							// Returns that command/plugin is reloaded
							sender.sendMessage(xpDeposit.msg.xpdReload());
							return true;
						} else {
							player.sendMessage(xpDeposit.msg.noPermission());
						}

						// "/xpd total"
					} else if (args[0].equalsIgnoreCase("total")
							|| args[0].equalsIgnoreCase("t")) {
						// xpd.* is accepted here besides xpd.total, as for create.
						if ((player.hasPermission("xpd.total"))
								|| (player.hasPermission("xpd.*"))) {

							// Without an account, seeding sent-xp below would write a users/ file
							// that then counts as an account.
							if (!xpDeposit.fileStuff.doesPlayerFileExist(player)) {
								player.sendMessage(xpDeposit.msg.openAcc());
								return true;
							}

							// The key is the player's name plus .sent-xp; when missing it is set
							// to 0 first, so a player who never gave anything sees 0.
							xpDeposit.fileStuff.setPlayer(player);
							if (xpDeposit.fileStuff.getUsers().get(
									player.getName() + ".sent-xp") == null) {
								xpDeposit.fileStuff.setTotalSent(player, 0);
							}
							int sendXp = xpDeposit.fileStuff
									.getTotalSent(player);

							// Sends ur total sent xp
							player.sendMessage(xpDeposit.msg
									.totalSent(df.format(sendXp)));

						} else {
							player.sendMessage(xpDeposit.msg.noPermission());
						}
					} else if (args[0].equalsIgnoreCase("xp")) {

						// "/xpd xp <set/take/give> [player] [amount]"
						if (args.length == 4) {

							// Give also gives, and take takes XP away :D

							if (args[1].equalsIgnoreCase("set")) {
								// set replaces the stored balance with the parsed number, in the
								// unit chosen by converted; the target is found with getPlayer, so
								// it must be online.
								if (player.hasPermission("xpd.admin.set")) {
									try {
										Player tplay = xpDeposit.getServer()
												.getPlayer(args[2]);
										int set = Integer.parseInt(args[3]);

										if (!xpDeposit.fileStuff
												.doesPlayerFileExist(tplay)) {
											player.sendMessage(xpDeposit.msg
													.accNotOpen());
											return true;
										}

										if (!xpDeposit.converted) {
											xpDeposit.fileStuff.setExperience(
													tplay, set);
										} else {
											xpDeposit.fileStuff.setLevel(tplay,
													set);
										}

										player.sendMessage(xpDeposit.msg
												.adminSetXP(tplay,
														df.format(set)));
										tplay.sendMessage(xpDeposit.msg
												.playerSetXP(
														player.getDisplayName(),
														df.format(set)));

									} catch (Exception e) {
										// Any exception in this block, including a non-numeric
										// amount from parseInt, is answered with playerNull.
										player.sendMessage(xpDeposit.msg
												.playerNull());
										return true;
									}
								} else {
									player.sendMessage(xpDeposit.msg
											.noPermission());
									return true;
								}
							} else if (args[1].equalsIgnoreCase("take")) {
								if (player.hasPermission("xpd.admin.take")) {
									try {
										Player tplay = xpDeposit.getServer()
												.getPlayer(args[2]);
										// take subtracts from the stored balance: 500 stored, take
										// 200, leaves 300.
										int take = Integer.parseInt(args[3]);

										if (!xpDeposit.fileStuff
												.doesPlayerFileExist(tplay)) {
											player.sendMessage(xpDeposit.msg
													.accNotOpen());
											return true;
										}

										if (!xpDeposit.converted) {
											int check = xpDeposit.fileStuff
													.getExperience(tplay);

											int done = check - take;

											xpDeposit.fileStuff.setExperience(
													tplay, done);
										} else {
											int check = xpDeposit.fileStuff
													.getLevel(tplay);

											int done = check - take;

											xpDeposit.fileStuff.setLevel(tplay,
													done);
										}

										tplay.sendMessage(xpDeposit.msg
												.playerTakeXP(
														player.getDisplayName(),
														df.format(take)));
										player.sendMessage(xpDeposit.msg
												.adminTakeXP(tplay,
														df.format(take)));

										return true;
									} catch (Exception e) {
										player.sendMessage(xpDeposit.msg
												.playerNull());
										return true;
									}
								} else {
									player.sendMessage(xpDeposit.msg
											.noPermission());
									return true;
								}
							} else if (args[1].equalsIgnoreCase("give")) {
								if (player.hasPermission("xpd.admin.give")) {
									try {
										Player tplay = xpDeposit.getServer()
												.getPlayer(args[2]);
										// give adds to the stored balance: 500 stored, give 200,
										// makes 700.
										int give = Integer.parseInt(args[3]);

										if (!xpDeposit.fileStuff
												.doesPlayerFileExist(tplay)) {
											player.sendMessage(xpDeposit.msg
													.accNotOpen());
											return true;
										}

										if (!xpDeposit.converted) {
											int check = xpDeposit.fileStuff
													.getExperience(tplay);

											int done = give + check;

											xpDeposit.fileStuff.setExperience(
													tplay, done);
										} else {
											int check = xpDeposit.fileStuff
													.getLevel(tplay);

											int done = give + check;
											xpDeposit.fileStuff
													.setLevel(tplay, done);
										}

										player.sendMessage(xpDeposit.msg
												.adminGiveXP(tplay,
														df.format(give)));
										tplay.sendMessage(xpDeposit.msg
												.playerGiveXP(
														player.getDisplayName(),
														df.format(give)));
										return true;

									} catch (Exception e) {
										player.sendMessage(xpDeposit.msg
												.playerNull());
										return true;
									}
								} else {
									player.sendMessage(xpDeposit.msg
											.noPermission());
									return true;
								}
							}
						} else if (args.length == 3) {
							// With three arguments only reset is recognised; it sets the stored
							// balance to 0 in the current unit.
							if (args[1].equalsIgnoreCase("reset")) {
								if (player.hasPermission("xpd.admin.reset")) {
									try {
										Player tplay = xpDeposit.getServer()
												.getPlayer(args[2]);

										if (!xpDeposit.fileStuff
												.doesPlayerFileExist(tplay)) {
											player.sendMessage(xpDeposit.msg
													.accNotOpen());
											return true;
										}

										if (!xpDeposit.converted) {
											xpDeposit.fileStuff.setExperience(
													tplay, 0);
										} else {
											xpDeposit.fileStuff.setLevel(tplay,
													0);
										}

										player.sendMessage(xpDeposit.msg
												.adminResetXP(tplay));
										tplay.sendMessage(xpDeposit.msg
												.playerResetXP(player
														.getDisplayName()));
										return true;

									} catch (Exception e) {
										player.sendMessage(xpDeposit.msg
												.playerNull());
										return true;
									}
								} else {
									player.sendMessage(xpDeposit.msg
											.noPermission());
									return true;
								}
							}
						} else {
							// Four arguments select set, take or give with a target and an amount,
							// three select reset, and any other count gets xpWrongUse; an unknown
							// word in the second slot gets no reply.
							player.sendMessage(xpDeposit.msg.xpWrongUse());
							return true;
						}
						// Unknown command
					} else {
						// Any other first word from a player gets unknownCommand.
						player.sendMessage(xpDeposit.msg.unknownCommand());
					}
				}
			}
		}
		// CONSOLE ONLY
		if (cmd.getName().equalsIgnoreCase("xpd")
				&& !(sender instanceof Player)) {

			// Console info mirrors the player version but never hides a private profile: the
			// profile is only labelled Private or Public, and level and storage are always shown.
			// The account check reads users/<uuid>.yml directly.
			if (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("i")) {
				if (args.length == 2) {
					Player tplayer = xpDeposit.getServer().getPlayer(args[1]);

					// If player is null, OFFLINE or doesn't exist
					if (tplayer == null) {
						sender.sendMessage(xpDeposit.msg.playerNull());
						return true;
					}

					String ip = tplayer.getAddress().toString();
					String level = Integer.toString(tplayer.getLevel());
					int xp = ExpFix.getTotalExperience(tplayer);
					String limit = "";
					if (!tplayer.hasPermission("xpd.deposit.limit")) {
						limit = "No permission";
					}
					// Unlimited is decided first here; otherwise the "No permission" set above can
					// still be replaced by a matching key, and the default is read only while
					// limit is empty.
					if (tplayer.hasPermission("xpd.deposit.limit.unlimited")) {
						limit = "Unlimited";
					} else {
						if (!tplayer
								.hasPermission("xpd.deposit.limit.unlimited")) {

							for (String key : xpDeposit.fileStuff.getCfg()
									.getConfigurationSection("deposit-limit")
									.getKeys(false)) {
								if (tplayer.hasPermission("xpd.deposit.limit."
										+ key)) {
									limit = xpDeposit.fileStuff.getCfg()
											.getString("deposit-limit." + key);
									break;
								}
							}
							if (limit.equals("")) {
								limit = xpDeposit.fileStuff.getCfg().getString(
										"deposit-limit.default");
							}
						}
					}
					boolean keepxp = false;
					if (tplayer.hasPermission("xpd.keepxp")) {
						keepxp = true;
					}

					String send = ChatColor.DARK_GREEN + "XP on Storage: "
							+ ChatColor.WHITE + "Not open";
					String profile = ChatColor.DARK_GREEN + "Profile: "
							+ ChatColor.WHITE + "Account doesn't exist";

					if (new File(xpDeposit.getDataFolder() + File.separator
							+ "users",
							(tplayer.getUniqueId().toString() + ".yml"))
							.exists()) {
						String profile1 = "";
						String storage = "";

						// Setting up storage
						if (!xpDeposit.converted) {
							storage = df.format(xpDeposit.fileStuff
									.getExperience(tplayer));

							send = ChatColor.DARK_GREEN
									+ "Experience on storage: "
									+ ChatColor.WHITE + storage;
						} else {
							storage = df.format(xpDeposit.fileStuff
									.getLevel(tplayer));

							send = ChatColor.DARK_GREEN
									+ "Levels on storage: " + ChatColor.WHITE
									+ storage;
						}
						profile1 = xpDeposit.fileStuff.getProfile(tplayer);
						if (profile1.equals("private")) {
							profile1 = "Private";
						} else {
							profile1 = "Public";
						}

						profile = ChatColor.DARK_GREEN + "Profile: "
								+ ChatColor.WHITE + profile1;
					}
					sender.sendMessage(ChatColor.DARK_GREEN + "--------("
							+ ChatColor.WHITE + "Info "
							+ tplayer.getDisplayName() + ChatColor.DARK_GREEN
							+ ")--------");
					sender.sendMessage(ChatColor.DARK_GREEN + "Player: "
							+ ChatColor.WHITE + tplayer.getDisplayName());
					sender.sendMessage(ChatColor.DARK_GREEN + "IP Address: "
							+ ChatColor.WHITE + ip + ChatColor.DARK_GREEN);
					sender.sendMessage(ChatColor.DARK_GREEN
							+ "Keep XP on death:" + ChatColor.WHITE + " "
							+ keepxp);
					sender.sendMessage(profile);
					sender.sendMessage(ChatColor.DARK_GREEN + "Limit: "
							+ ChatColor.WHITE + limit);
					// The level and XP lines end with an " XP" suffix that the player version does
					// not add.
					sender.sendMessage(ChatColor.DARK_GREEN + "Level: "
							+ ChatColor.WHITE + level + " XP");
					sender.sendMessage(send);
					sender.sendMessage(ChatColor.DARK_GREEN
							+ "XP to level up: "
							+ ChatColor.WHITE
							+ df.format(ExpFix.getExpUntilNextLevel(tplayer)));
					sender.sendMessage(ChatColor.DARK_GREEN + "XP: "
							+ ChatColor.WHITE + df.format(xp) + " XP");
					sender.sendMessage(ChatColor.DARK_GREEN + "--------("
							+ ChatColor.WHITE + "Info "
							+ tplayer.getDisplayName() + ChatColor.DARK_GREEN
							+ ")--------");
				} else {
					sender.sendMessage(xpDeposit.msg.infoWrong());
				}
			} else if (args.length == 0) {
				// No-argument info for the console, without the help hint.
				sender.sendMessage(ChatColor.GREEN + "Author: "
						+ ChatColor.DARK_GREEN + "PluginAuthor");
				sender.sendMessage(ChatColor.GREEN + "Name: "
						+ ChatColor.DARK_GREEN + "XP-Deposit");
				sender.sendMessage(ChatColor.GREEN + "Version: "
						+ ChatColor.DARK_GREEN + "v"
						+ xpDeposit.pdfile.getVersion());

				return true;
			}

			else if (args[0].equalsIgnoreCase("reload")) {
				// Reloads config and messages file
				xpDeposit.reloadConfig();
				// The console reload needs no permission; config is reloaded before messages.
				xpDeposit.fileStuff.reloadMsg();
				// Returns that command/plugin is reloaded
				sender.sendMessage(xpDeposit.msg.xpdReload());
			}

			else if (args[0].equalsIgnoreCase("balance")
					|| args[0].equalsIgnoreCase("bal") || args[0].equalsIgnoreCase("b")) {

				// Only /xpd b <name> answers; any other count returns true with no message. An
				// online name is read through fileStuffOffline with no account check, while an
				// offline name is read only when its users/<uuid>.yml exists.
				if (args.length == 2) {
					// If some args, returns other players balance if player
					// exists ("/xpd b PlayerName")
					Player tplayer = xpDeposit.getServer().getPlayer(args[1]);
					if (tplayer == null) {
						OfflinePlayer tplay = xpDeposit
								.getServer().getOfflinePlayer(args[1]);
						if (new File(xpDeposit.getDataFolder()
								+ File.separator + "users",
								(tplay.getUniqueId().toString() + ".yml"))
								.exists()) {
							int check = 0;

							if (!xpDeposit.converted) {
								check = xpDeposit.fileStuffOffline
										.getExperience(tplay);
							} else {
								check = xpDeposit.fileStuffOffline
										.getLevel(tplay);
							}
							sender.sendMessage(xpDeposit.msg.offlineBalance(
									tplay, df.format(check)));
							return true;

						} else {
							sender.sendMessage(xpDeposit.msg.accNotOpen());
							return true;
						}

					} else {
						int check = 0;
						if (!xpDeposit.converted) {
							check = xpDeposit.fileStuffOffline
									.getExperience(tplayer);
						} else {
							check = xpDeposit.fileStuffOffline
									.getLevel(tplayer);
						}
						sender.sendMessage(xpDeposit.msg.balanceCheck(tplayer,
								df.format(check)));
						return true;
					}
				} else {
					return true;
				}

			}

			else if (args[0].equalsIgnoreCase("xp")) {
				// Same shapes as the player xp commands; targets come from getPlayer, so they must
				// be online.
				if (args.length == 4) {
					if (args[1].equalsIgnoreCase("set")) {
						try {
							Player tplay = xpDeposit.getServer().getPlayer(
									args[2]);
							int set = Integer.parseInt(args[3]);

							// Only set tests for a null target and returns false. For take, give
							// and reset a null target throws on getUniqueId, and their catch
							// answers playerNull.
							if (tplay == null) {
								sender.sendMessage(xpDeposit.msg.playerNull());
								return false;
							}

							if (xpDeposit.fileStuffOffline
									.doesPlayerFileExist(tplay)) {

								if (!xpDeposit.converted) {
									xpDeposit.fileStuffOffline.setExperience(
											tplay, set);
								} else {
									xpDeposit.fileStuff.setLevel(tplay, set);
								}

								sender.sendMessage(xpDeposit.msg.adminSetXP(
										tplay, df.format(set)));
								tplay.sendMessage(xpDeposit.msg.playerSetXP(
										"Console", df.format(set)));

								return true;
							}
							sender.sendMessage(xpDeposit.msg.accNotOpen());
							return true;
						} catch (Exception e) {
							// Here a parse failure gives notNumber, while the catch of take, give
							// and reset answers playerNull.
							sender.sendMessage(xpDeposit.msg.notNumber());
							return true;
						}
					} else if (args[1].equalsIgnoreCase("take")) {
						try {
							Player tplay = xpDeposit.getServer().getPlayer(
									args[2]);
							int take = Integer.parseInt(args[3]);

							// Console take, give and reset check the account by the
							// users/<uuid>.yml path instead of doesPlayerFileExist.
							if (new File(xpDeposit.getDataFolder()
									+ File.separator + "users",
									(tplay.getUniqueId().toString() + ".yml"))
									.exists()) {
								if (!xpDeposit.converted) {
									int check = xpDeposit.fileStuff
											.getExperience(tplay);

									int done = check - take;

									xpDeposit.fileStuff.setExperience(tplay,
											done);
								} else {
									int check = xpDeposit.fileStuff
											.getLevel(tplay);

									int done = check - take;

									xpDeposit.fileStuff.setLevel(tplay, done);
								}
								tplay.sendMessage(xpDeposit.msg.playerTakeXP(
										"Console", df.format(take)));
								sender.sendMessage(xpDeposit.msg.adminTakeXP(
										tplay, df.format(take)));
								return true;
							} else {
								sender.sendMessage(xpDeposit.msg.accNotOpen());
								return true;
							}
						} catch (Exception e) {
							sender.sendMessage(xpDeposit.msg.playerNull());
							return true;
						}
					} else if (args[1].equalsIgnoreCase("give")) {
						try {
							Player tplay = xpDeposit.getServer().getPlayer(
									args[2]);
							int give = Integer.parseInt(args[3]);

							if (new File(xpDeposit.getDataFolder()
									+ File.separator + "users",
									(tplay.getUniqueId().toString() + ".yml"))
									.exists()) {
								if (!xpDeposit.converted) {
									int check = xpDeposit.fileStuff
											.getExperience(tplay);

									int done = give + check;
									xpDeposit.fileStuff.setExperience(tplay,
											done);
								} else {
									int check = xpDeposit.fileStuff
											.getLevel(tplay);

									int done = give + check;
									xpDeposit.fileStuff.setLevel(tplay, done);
								}
								sender.sendMessage(xpDeposit.msg.adminGiveXP(
										tplay, df.format(give)));
								tplay.sendMessage(xpDeposit.msg.playerGiveXP(
										"Console", df.format(give)));
								return true;
							} else {
								sender.sendMessage(xpDeposit.msg.accNotOpen());
								return true;
							}

						} catch (Exception e) {
							sender.sendMessage(xpDeposit.msg.playerNull());
							return true;
						}
					}
				} else if (args.length == 3) {
					if (args[1].equalsIgnoreCase("reset")) {
						try {
							Player tplay = xpDeposit.getServer().getPlayer(
									args[2]);

							if (new File(xpDeposit.getDataFolder()
									+ File.separator + "users",
									(tplay.getUniqueId().toString() + ".yml"))
									.exists()) {
								if (!xpDeposit.converted) {
									xpDeposit.fileStuff.setExperience(tplay,
											0);
								} else {
									xpDeposit.fileStuff.setLevel(tplay, 0);
								}

								sender.sendMessage(xpDeposit.msg
										.adminResetXP(tplay));
								tplay.sendMessage(xpDeposit.msg
										.playerResetXP("Console"));
								return true;
							} else {
								sender.sendMessage(xpDeposit.msg.accNotOpen());
								return true;
							}

						} catch (Exception e) {
							sender.sendMessage(xpDeposit.msg.playerNull());
							return true;
						}
					}
				} else {
					// Console xp with a count other than three or four.
					sender.sendMessage(xpDeposit.msg.xpWrongUse());
				}
			} else {
				// Any other first word from the console, such as deposit or give, is refused with
				// this message.
				sender.sendMessage(ChatColor.RED
						+ "You are not a player");
			}
		}
		// Every path that does not return earlier ends here with true, so Bukkit adds no usage
		// text.
		return true;
	}
}
