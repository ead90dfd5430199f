/*
 * Runs the plugin's enable and disable lifecycle. onEnable stores this instance, then
 * registerStuff builds the helper objects that all receive it. After that the listener is
 * registered, metrics start, an optional update check runs, and user data, messages and config are
 * loaded. onDisable logs and clears the helper and static references.
 */
package com.raltero.mc;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class XPDeposit extends JavaPlugin {

	Logger log = Logger.getLogger("Minecraft");
	File msgl;
	FileConfiguration msglist;
	/**
	 * Deposit minimum read from min-deposit; it is at most 30 once registerStuff has run.
	 */
	int min = 0;
	PluginDescriptionFile pdfile = this.getDescription();
	public XPDeposit xpDeposit;
	
	public static PluginDescriptionFile file;
	Plugin plugin;

	public FileStuff fileStuff;
	Msg msg;
	CommandManager commandManager;
	EvnHandler evnHandler;
	FileStuffOffline fileStuffOffline;

	boolean converted = false;

	/**
	 * Runs only when auto-update is true. A first Updater with NO_DOWNLOAD checks for a new
	 * version, and only on UPDATE_AVAILABLE is it replaced by one with NO_VERSION_CHECK. Results
	 * other than SUCCESS and NO_UPDATE are not logged.
	 */
	public void CheckForUpdate() {
        if (getConfig().getBoolean("auto-update")) {
            int ID = 102261;
            log.info("[XP-Deposit] Checking for updates...");
            Updater updater = new Updater(this, ID, this.getFile(), Updater.UpdateType.NO_DOWNLOAD, false);
            if (updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE) {
            	log.info("[XP-Deposit] Update found!");
            	log.info("[XP-Deposit] Downloading...");
                updater = new Updater(this, ID, this.getFile(), Updater.UpdateType.NO_VERSION_CHECK, false);
            }
            Updater.UpdateResult result = updater.getResult();
            switch (result) {
                case SUCCESS:
                    log.info("[XP-Deposit] The updater found an update, and has readied it to be loaded the next time the server restarts/reloads");
                    break;
                case NO_UPDATE:
                	log.info("[XP-Deposit] No new version available.");
                    break;
                default:
                    break;
            }
        }
    }
	
	public void Metrics() {
		new Metrics(this);
	}
	
	public void registerEvents() {
		Bukkit.getServer().getPluginManager().registerEvents(evnHandler, plugin);
	}

	@Override
	public void onEnable() {
		// Must run before registerStuff and registerEvents, because the helpers are built with
		// xpDeposit and the listener is registered against plugin.
		xpDeposit = this;
		plugin = this;
		
		registerStuff();
		registerEvents();
		Metrics();
		CheckForUpdate();

		fileStuff.checkUsers();
		msg.checkMsg();

		fileStuff.registerMsg();
		fileStuff.reloadMsg();
		
		fileStuff.registerConfig();
		fileStuff.reloadCfg();
		
		file = this.getDescription();
		
		log.info("[" + pdfile.getName() + "] has been enabled (v"
				+ pdfile.getVersion() + ")");
	}

	@Override
	public void onDisable() {
		log.info("[" + pdfile.getName() + "] has been disabled (v"
				+ pdfile.getVersion() + ")");
		reloading();
	}

	private void reloading() {
		xpDeposit = null;
		// file is static, so it would keep the old description across plugin instances unless
		// cleared here.
		file = null;
		evnHandler = null;
		fileStuff =  null;
		commandManager = null;
		fileStuffOffline =  null;
	}

	private void registerStuff() {
		fileStuff = new FileStuff(xpDeposit);
		// On a first start, config.yml is copied before the settings below are read from it.
		fileStuff.saveDefaultCfg();
		msg = new Msg(xpDeposit);
		evnHandler = new EvnHandler(xpDeposit);
		fileStuffOffline = new FileStuffOffline(xpDeposit);
		
		if (fileStuff.getCfg().getBoolean("use-levels-only")) {
			converted = true;
		}
		
		// Deposits below the configured minimum are capped at 30
		min = fileStuff.getCfg().getInt("min-deposit");
		// Only values above 30 are clamped, e.g. min-deposit 50 is logged and becomes 30, while 10
		// or a negative value is kept.
		if (min > 30) {
			log.info("[XP-Deposit] min-deposit is set over 30!");
			min = 30;
		}

		// Created once min is set, because its constructor copies min.
		commandManager = new CommandManager(xpDeposit);
		// getCommand returns null when xpd is not declared in the plugin description, and
		// setExecutor would then throw.
		getCommand("xpd").setExecutor(commandManager);
	}
}
