/*
 * Reads and writes the plugin's YAML files: config.yml and messages.yml, both loaded lazily, and
 * one file per player at users/<uuid>.yml. The fields users and userslist form a single shared
 * slot. Every player accessor first calls setPlayer, which reloads that player's file from disk,
 * and then reads or writes the key <name>.<field>; setters save at once. getUsers and saveUsers
 * act on whichever file was loaded last, so each read or write must follow a setPlayer for the
 * same player. fileSort moves files left in the data folder root into users, and renameKeys
 * carries entries across a name change.
 */
package com.raltero.mc;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class FileStuff {

   XPDeposit xpDeposit;
   public FileStuff (XPDeposit instance) {

        xpDeposit = instance;
    }
    
    /**
     * The current player's file; replaced by each setPlayer, and after checkUsers it briefly
     * points at the users folder itself.
     */
    public java.io.File users;
    public java.io.File msgl;
    public java.io.File config;
    
    /**
     * In-memory copy of that file; edits reach disk only through saveUsers.
     */
    public FileConfiguration userslist;
    public FileConfiguration msglist;
    public FileConfiguration conf;
   
    
    //Create new account
    public boolean newAcc(Player player, int bstart, Sound accOpen){
          
            setPlayer(player);
            
            
            String start = getCfg().getString("balance-profile");
                // set XP-Balance
                getUsers().set(player.getName()+".XP-Balance", bstart);
            // set expierience
                getUsers().set(player.getName()+".experience", 0);
                
            //set Profile
                getUsers().set(player.getName()+".access", start);
                
            //Set total xp-sent
                getUsers().set(player.getName()+".sent-xp", 0);
                
            //Auto-Deposit
                getUsers().set(player.getName()+".auto-deposit.toggle", false);
                
                getUsers().set(player.getName()+".auto-deposit.deposit-number", 0);
                
                saveUsers();
            
            player.sendMessage(xpDeposit.msg.onCreate());
            // The starting-balance message is sent only when bstart is not 0.
            if (bstart!=0)
            player.sendMessage(xpDeposit.msg.startingBalance(bstart));
            
            
            if (getCfg().getBoolean("sound-effects")) {
                if (getCfg().get("sounds.sound-acc") == null) {
                    return true;
                } else {
                    // An unknown sound name makes valueOf throw; the account stays created and the
                    // error is only logged.
                    try {
                        accOpen = Sound.valueOf(xpDeposit.msg.accOpen());
                        player.playSound(player.getLocation(), accOpen, 1.0f, 1.0f);
                    } catch (Exception e) {
                        xpDeposit.log.info("[XP-Deposit] sound-acc is wrongly configured!");
                    }
                }
            }
            return true;
    }
    //Check if user account already exists ?
    public boolean doesPlayerFileExist (Player player){
        setPlayer(player);
        // Tests only the path. setPlayer has already loaded the file, or an empty configuration if
        // it does not exist.
        if (!new java.io.File(xpDeposit.getDataFolder() + java.io.File.separator +"users", player.getUniqueId().toString()+".yml").exists()) {
           return false;
        }
        return true;
    }
    //check plyaer deposit state
    public boolean getPlayerToggle (Player player){
        setPlayer(player);
        // A missing toggle reads as false, so accounts without the key count as off.
        if (this.getUsers().getBoolean(player.getName()+".auto-deposit.toggle")){
            return true;
        }
        return false;
    }
    //set state
    public void setPlayerToggle (Player player, boolean da){
        setPlayer(player);
        this.getUsers().set(player.getName()+".auto-deposit.toggle", da);
        this.saveUsers();
    }
    
     public String getProfile (Player player){
        setPlayer(player);
        return this.getUsers().getString(player.getName()+".access");
    }
    
    public void setProfile (Player player, String profile){
        setPlayer(player);
        this.getUsers().set(player.getName()+".access", profile);
        this.saveUsers();
    }
    //get total xp that player has sent for the life of his account.
    public int getTotalSent (Player player){
        setPlayer(player);
        return this.getUsers().getInt(player.getName()+".sent-xp");
    }
    //set total xp sent
    public void setTotalSent (Player player, int total){
        setPlayer(player);
        this.getUsers().set(player.getName()+".sent-xp", total);
        this.saveUsers();
    }
    //get auto-deposit number
        public int getDepositNumber (Player player){
        setPlayer(player);
        return this.getUsers().getInt(player.getName()+".auto-deposit.deposit-number");
    }
    //set auto-deposit number
    public void setDepositNumber (Player player, int broj){
        setPlayer(player);
        this.getUsers().set(player.getName()+".auto-deposit.deposit-number", broj);
        this.saveUsers();
    }
    //get xp-balance
    public int getLevel (Player player){
        setPlayer(player);
        return this.getUsers().getInt(player.getName()+".XP-Balance");
    }
    //set xp-balance
    public void setLevel (Player player, int broj){
        setPlayer(player);
        this.getUsers().set(player.getName()+".XP-Balance", broj);
        this.saveUsers();
    }
    
    
     //get experience
    public int getExperience (Player player){
        setPlayer(player);
        return this.getUsers().getInt(player.getName()+".experience");
    }
    //set experience
    public void setExperience (Player player, float total){
        setPlayer(player);
        this.getUsers().set(player.getName()+".experience", total);
        this.saveUsers();
    }

    /**
     * Always rereads the file, so unsaved edits to the previously loaded player are dropped. A
     * missing file loads as an empty configuration, and the first save creates it.
     */
    public void setPlayer(Player player){
        users = new java.io.File(xpDeposit.getDataFolder() + java.io.File.separator +"users", player.getUniqueId().toString()+".yml");
        userslist = YamlConfiguration.loadConfiguration(users);
        renameKeys(player);
            }
    
    /**
     * Same loading as the Player overload, for an OfflinePlayer.
     */
    public void setPlayer(OfflinePlayer player){
        users = new java.io.File(xpDeposit.getDataFolder() + java.io.File.separator +"users", player.getUniqueId().toString()+".yml");
        userslist = YamlConfiguration.loadConfiguration(users);
        renameKeys(player);
            }

    /**
     * The file is named by UUID but its keys by name, so after a name change the entries stored
     * under the one old name are moved to the current one. The next save writes the move.
     */
    public void renameKeys(OfflinePlayer player){
        java.util.Set<String> names = userslist.getKeys(false);
        // Example: a file holding only OldName, read for a player now called NewName, has its
        // section copied to NewName, and OldName is removed. Files with several top-level keys, or
        // that already hold the current name, are left unchanged.
        if (names.size() == 1 && userslist.get(player.getName()) == null) {
            String old = names.iterator().next();
            userslist.set(player.getName(), userslist.get(old));
            userslist.set(old, null);
        }
    }

        /**
         * Moves a file left at <data folder>/<uuid>.yml into users when users has none for that
         * UUID yet. The users folder must already exist, as checkUsers creates it; a failed move
         * is only logged.
         */
        public void fileSort(Player player){
        
        setPlayer(player);
        if (!new java.io.File(xpDeposit.getDataFolder() + java.io.File.separator +"users", player.getUniqueId().toString()+".yml").exists()) {
            if (new java.io.File(xpDeposit.getDataFolder(), player.getUniqueId().toString()+".yml").exists()) {
                users = new java.io.File(xpDeposit.getDataFolder(), player.getUniqueId().toString()+".yml");
                java.io.File dest = new java.io.File(xpDeposit.getDataFolder() + java.io.File.separator +"users", player.getUniqueId().toString()+".yml");
                    try {
                        Files.move(users, dest);
                       
                    } catch (IOException e) {
                        xpDeposit.log.info("[XP-Deposit] Couldn't find a file of "+player.getName() + " his UUID is "+ player.getUniqueId().toString() +" move this to users folder !");
                    }
               
                
            }
        }
        
    }
     /**
      * Same move for an OfflinePlayer, without loading the player's file first.
      */
     public void fileSort(OfflinePlayer player){
        if (!new java.io.File(xpDeposit.getDataFolder() + java.io.File.separator +"users", player.getUniqueId().toString()+".yml").exists()) {
            if (new java.io.File(xpDeposit.getDataFolder(), player.getUniqueId().toString()+".yml").exists()) {
                users = new java.io.File(xpDeposit.getDataFolder(), player.getUniqueId().toString()+".yml");
                java.io.File dest = new java.io.File(xpDeposit.getDataFolder() + java.io.File.separator +"users", player.getUniqueId().toString()+".yml");
                    try {
                        Files.move(users, dest);
                       
                    } catch (IOException e) {
                        xpDeposit.log.info("[XP-Deposit] Couldn't find a file of "+player.getName() + " his UUID is "+ player.getUniqueId() +" move this to users folder !");
                    }
                
            }
        }
    }
    
    //check users folder and create it
    public void checkUsers(){
        xpDeposit.log.info("[XP-Deposit] Checking if users folder exists...");
        // The shared users field holds the folder path here until the next setPlayer replaces it.
        users = new File(xpDeposit.getDataFolder()+File.separator+"users");

        if(!users.exists()){
            xpDeposit.log.info("[XP-Deposit] Creating users folder");
            users.mkdirs();
    
            xpDeposit.log.info("[XP-Deposit] Folder created!");

        }
        else
        {
            xpDeposit.log.info("[XP-Deposit] File found!");
        }
       
    }
    
    /**
     * Does nothing until the config has been loaded; save errors are printed, not thrown.
     */
    public void saveCfg()
    {
        if (conf == null || config == null) {
        return;
    }
    try {
        conf.save(config);
    } catch (Exception ex) {
        ex.printStackTrace();
    }
    }
    //getCfg
    public FileConfiguration getCfg()
    
    {   
        // Loads only on first use; later calls return the same in-memory object, including any
        // unsaved changes.
        if (conf == null) {
        this.reloadCfg();
    }
        return conf;
        
    }
    //Config reload
    public void reloadCfg()
    {
        if (config == null) {
        config = new File(xpDeposit.getDataFolder(), "config.yml");
    }

    // Replaces the in-memory config with the file's contents, dropping unsaved edits.
    conf = YamlConfiguration.loadConfiguration(config);
        
    }
    //Config default for save
    public void saveDefaultCfg()
    {
        if (config == null) {
        config = new File(xpDeposit.getDataFolder(), "config.yml");
    }
    // Copies the bundled config.yml only when none exists, so an existing file is kept.
    if (!config.exists()) {
        xpDeposit.saveResource("config.yml", false);
    }
    }
//Save Msg
    public void saveMsg()
    {
        if (msglist == null || msgl == null) {
            return;
        }
        try {
            msglist.save(msgl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
    }
    //register cfg for new entry in old configs
        public void registerConfig()
    { 
        saveDefaultCfg();
        // Comes after saveDefaultCfg so that a first load reads the copied file.
        this.getCfg().options().copyDefaults(true);
      
    }
    //getMSG
        public FileConfiguration getMsg()
    {
        // Same lazy loading as getCfg, for messages.yml.
        if (msglist == null){
        this.reloadMsg();
    }
        return this.msglist;
        
    }
        public void reloadMsg()
    {
        if (msgl == null) {
        msgl = new File(xpDeposit.getDataFolder(), "messages.yml");
        
    }

    msglist = YamlConfiguration.loadConfiguration(msgl);
        
    }
        //file save
    public void saveUsers()
{
    // Writes to the file chosen by the last setPlayer, whichever player that was; errors are
    // printed and swallowed.
    try {
        userslist.save(users);
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}

    public void registerMsg()
    {
        saveDefaultMsg();
        this.getMsg().options().copyDefaults(true);


    }

    public void saveDefaultMsg()
    {
        if (msgl == null) {

        msgl = new File(xpDeposit.getDataFolder(), "messages.yml");
    }
        if (!msgl.exists()) {

        xpDeposit.saveResource("messages.yml", false);
    }
    }
        
       //reloading files  
    public void reloadUsers()
{
    // The path falls back to users.yml in the data folder only when no player file has been chosen
    // yet.
    if (users == null) {
        users = new File(xpDeposit.getDataFolder(), "users.yml");
    }
    
    userslist = YamlConfiguration.loadConfiguration(users);
}

    public FileConfiguration getUsers()
{
    // Reloads only when no file is chosen; otherwise returns what setPlayer loaded, without
    // rereading the disk.
    if (users == null) {
        this.reloadUsers();
    }
    return userslist;
}
    
    
}
