/*
 * Reads and writes the same per-player entries as FileStuff for an OfflinePlayer, with no player
 * state of its own. setPlayer loads users/<uuid>.yml into xpDeposit.fileStuff's shared users and
 * userslist fields and runs its renameKeys. Each getter and setter then calls setPlayer and goes
 * through fileStuff.getUsers and saveUsers. Because the slot is shared, these calls replace
 * whichever player FileStuff had loaded, and setters save at once.
 */
package com.raltero.mc;

import java.io.File;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;

public class FileStuffOffline {
    
        private XPDeposit xpDeposit;

        public FileStuffOffline(XPDeposit instance) {

        this.xpDeposit = instance;
    }

        //Check if user account already exists ?

    public boolean doesPlayerFileExist(OfflinePlayer player) {

        // Only tests the path and, unlike the other methods, does not load the file.
        if (!new java.io.File(xpDeposit.getDataFolder() + java.io.File.separator + "users", player.getUniqueId().toString() + ".yml").exists()) {
            return false;
        }
        return true;
    }

    public boolean getPlayerToggle(OfflinePlayer player) {
        setPlayer(player);
        // A missing toggle reads as false.
        if (xpDeposit.fileStuff.getUsers().getBoolean(player.getName() + ".auto-deposit.toggle")) {
            return true;
        }
        return false;
    }

    public void setPlayerToggle(OfflinePlayer player, boolean da) {
        setPlayer(player);
        xpDeposit.fileStuff.getUsers().set(player.getName() + ".auto-deposit.toggle", da);
        xpDeposit.fileStuff.saveUsers();
    }

    public String getProfile(OfflinePlayer player) {
        setPlayer(player);
        // Returns null when the player has no access entry.
        return xpDeposit.fileStuff.getUsers().getString(player.getName() + ".access");
    }

    public void setProfile(OfflinePlayer player, String profile) {
        setPlayer(player);
        xpDeposit.fileStuff.getUsers().set(player.getName() + ".access", profile);
        xpDeposit.fileStuff.saveUsers();
    }
    //get total xp that player has sent for the life of his account.

    public int getTotalSent(OfflinePlayer player) {
        setPlayer(player);
        return xpDeposit.fileStuff.getUsers().getInt(player.getName() + ".sent-xp");
    }
    //set total xp sent

    public void setTotalSent(OfflinePlayer player, int total) {
        setPlayer(player);
        xpDeposit.fileStuff.getUsers().set(player.getName() + ".sent-xp", total);
        xpDeposit.fileStuff.saveUsers();
    }

    //get auto-deposit number
    public int getDepositNumber(OfflinePlayer player) {
        setPlayer(player);
        // Missing counters read as 0.
        return xpDeposit.fileStuff.getUsers().getInt(player.getName() + ".auto-deposit.deposit-number");
    }
//set auto-deposit number

    public void setDepositNumber(OfflinePlayer player, int broj) {
        setPlayer(player);
        xpDeposit.fileStuff.getUsers().set(player.getName() + ".auto-deposit.deposit-number", broj);

        xpDeposit.fileStuff.saveUsers();
    }
//get xp-balance

    public int getLevel(OfflinePlayer player) {
        setPlayer(player);
        return xpDeposit.fileStuff.getUsers().getInt(player.getName() + ".XP-Balance");
    }

    public int getExperience(OfflinePlayer player) {
        setPlayer(player);
        return xpDeposit.fileStuff.getUsers().getInt(player.getName() + ".experience");
    }
    //set experience

    public void setExperience(OfflinePlayer player, float total) {
        setPlayer(player);
        xpDeposit.fileStuff.getUsers().set(player.getName() + ".experience", total);
        xpDeposit.fileStuff.saveUsers();
    }
//set xp-balance

    public void setLevel(OfflinePlayer player, int broj) {
        setPlayer(player);
        xpDeposit.fileStuff.getUsers().set(player.getName() + ".XP-Balance", broj);
        xpDeposit.fileStuff.saveUsers();
    }

    

    /**
     * Must run before every read or write here. fileStuff.getUsers returns whatever file was
     * loaded last and reloads only when no file is set, so skipping this step would act on another
     * player's file.
     */
    public void setPlayer(OfflinePlayer player) {
        xpDeposit.fileStuff.users = new java.io.File(xpDeposit.getDataFolder() + java.io.File.separator + "users", player.getUniqueId().toString() + ".yml");
        xpDeposit.fileStuff.userslist = YamlConfiguration.loadConfiguration(xpDeposit.fileStuff.users);
        xpDeposit.fileStuff.renameKeys(player);
    }
}
