/*
 * Bukkit listener that keeps experience on death, migrates stored balances on join and makes
 * automatic deposits when a player's level changes. Every balance read or write goes through
 * xpDeposit.fileStuff, whose per-player methods reload that player's file on each call. The
 * xpDeposit.converted flag picks the unit everywhere: when false, balances live under "experience"
 * and levels are turned into amounts with ExpFix.getExpAtLevel; when true, levels are stored as
 * they are under "XP-Balance". checkDepositLimit supplies the cap that onXPChange enforces, in the
 * same unit as the stored balance.
 */
package com.raltero.mc;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;

public class EvnHandler implements Listener{
    
    
    public XPDeposit xpDeposit;
    
    public EvnHandler (XPDeposit instance) {

        xpDeposit = instance;
    }
  
    /**
     * Returns 0 when the player has neither limit permission, -1 for unlimited, and otherwise a
     * cap in the stored balance's unit. Keys of the deposit-limit section are tried in config
     * order, and the first one the player holds xpd.deposit.limit.<key> for wins; a matched value
     * of 0, or no match, falls back to deposit-limit.default. The config must contain a
     * deposit-limit section. Example, converted, section {vip: 50, default: 30}: a holder of
     * xpd.deposit.limit.vip gets 50, anyone else 30.
     */
    public int checkDepositLimit(Player player) {
        int limit =0;
        if (player.hasPermission("xpd.deposit.limit") 
                || player.hasPermission("xpd.deposit.limit.unlimited")) {
            if (!player.hasPermission("xpd.deposit.limit.unlimited")) {

                for (String key :xpDeposit.fileStuff.getCfg().
                        getConfigurationSection("deposit-limit").getKeys(false)) {
                    if (player.hasPermission("xpd.deposit.limit." + key)) {
                        limit = xpDeposit.fileStuff.getCfg().
                                getInt("deposit-limit." + key);
                        break;
                    }
                }

                if (limit == 0) {
                    if (!xpDeposit.converted) {
                        limit = ExpFix.
                                getExpAtLevel(xpDeposit.fileStuff.
                                        getCfg().getInt("deposit-limit.default"));
                    } else {
                        limit = xpDeposit.fileStuff.
                                getCfg().getInt("deposit-limit.default");
                    }
                } else {
                    // Config caps are levels, so when not converted they go through ExpFix the
                    // same way as the default does in the branch above.
                    if (!xpDeposit.converted) {
                        limit = ExpFix.getExpAtLevel(limit);
                    }

                }
            } else {
                limit = -1;
            }
        }
        return limit;
    } 
     
 
    @EventHandler
    public void onDeath(PlayerDeathEvent ev)
    {
        Player player = ev.getEntity();

        if (player instanceof Player)
        {
            // Needs both the keep-xp switch and the xpd.keepxp permission; with both, no orbs drop
            // alongside the kept levels.
            if (this.xpDeposit.getConfig().getBoolean("keep-xp"))
            {
                if (player.hasPermission("xpd.keepxp"))
                {
                    ev.setKeepLevel(true);
                    ev.setDroppedExp(0);
                }
            }
        }
    }
    
    @EventHandler
    public void onJoin(PlayerJoinEvent ev)
    {    
        Player player = ev.getPlayer();
        
        // Levels left under XP-Balance are turned into an ExpFix amount and added to experience,
        // and XP-Balance is zeroed. Example: XP-Balance 10 and experience 50 become 0 and 50 +
        // getExpAtLevel(10). Because the balance is zeroed, a later join finds 0 and does nothing.
        if (xpDeposit.fileStuff.doesPlayerFileExist(player) && !xpDeposit.converted){
            int check = xpDeposit.fileStuff.getLevel(player);
            int done = 0;
            if(check!=0){
                done = ExpFix.getExpAtLevel(check);
                xpDeposit.fileStuff.setLevel(player, 0);
                done = xpDeposit.fileStuff.
                getExperience(player) + done;
                xpDeposit.fileStuff.setExperience(player, done);
            }
        }
    }
   
    /**
     * Deposits only for holders of xpd.deposit.auto who have the toggle on and have reached
     * min-autodeposit-limit, and only when the new level equals their stored deposit-number.
     * Example, converted, minimum 10, deposit-number 30, balance 100, cap 200: reaching level 30
     * makes 130, which is within 200, so the level drops to 0 and XP-Balance becomes 130.
     */
    @EventHandler
    public boolean onXPChange(PlayerLevelChangeEvent ev)
    {
        Player player = ev.getPlayer();

        if ((player.hasPermission("xpd.deposit.auto")) 
                && (xpDeposit.fileStuff.getPlayerToggle(player))) {
            if (player.getLevel() >= xpDeposit.fileStuff.getCfg().
                    getInt("min-autodeposit-limit")) {
                int uzmibroj = xpDeposit.fileStuff.getDepositNumber(player);
                int cfgbroj=xpDeposit.fileStuff.getCfg().getInt("min-autodeposit-limit");
                int limitDeposit = checkDepositLimit(player);
                
                              
                // 0 means the player has no limit permission at all, so nothing is deposited.
                if (limitDeposit == 0) {            
                    player.sendMessage(xpDeposit.msg.limitPermission());
                    return false;
                }
                
                // A deposit-number below the minimum is reported, with the minimum, on each
                // qualifying level change.
                if (uzmibroj >= cfgbroj) {
                    int XPlvl = player.getLevel();
                    if (XPlvl == 0) {

                        return false;
                    }
                    if (XPlvl == uzmibroj) {
                        int uzmi = 0;
                        if (!xpDeposit.converted) {
                            uzmi = xpDeposit.fileStuff.getExperience(player);
                        } else {
                            uzmi = xpDeposit.fileStuff.getLevel(player);
                        }
                 
                        int done = 0;
                        if (!xpDeposit.converted) {
                            done = uzmi + ExpFix.
                                    getExpAtLevel(XPlvl);
                        } else {
                            done = uzmi + XPlvl;
                        }
                        
                        // When the cap would be exceeded, nothing is moved and the cap is shown to
                        // the player.
                        if (limitDeposit == -1 || done <= limitDeposit) {
                            if (!xpDeposit.converted) {
                                ExpFix.setTotalExperience(player, 0);
                            } else {
                                player.setLevel(0);
                            }

                            if (!xpDeposit.converted) {
                                xpDeposit.fileStuff.
                                        setExperience(player, done);
                            } else {
                                xpDeposit.fileStuff.setLevel(player, done);
                            }

                            if (xpDeposit.getConfig().getBoolean("sound-effects"))
                            {
                                if (xpDeposit.getConfig().get("sounds.sound-acc") == null)
                                {
                                    return true;
                                }
                                else
                                {
                                    try
                                    {
                                        // The sound name comes from the messages and is kept in
                                        // commandManager's shared field. A name that is not a
                                        // Sound constant makes valueOf throw; this is only logged
                                        // and does not undo the deposit.
                                        xpDeposit.commandManager.accOpen = 
                                        Sound.valueOf(xpDeposit.msg.accOpen());
                                        player.playSound(player.getLocation(), 
                                        xpDeposit.commandManager.accOpen, 1.0f, 1.0f);
                                    }
                                    catch(Exception e)

                                    {
                                        xpDeposit.log.info("[XP-Deposit] sound-acc is wrongly configured!");
                                    }
                                }
                            }
                            return true;
                        } else {
                            player.sendMessage(xpDeposit.msg.limitReached(limitDeposit));
                            return false;
                        }

                    }

                } else {
                    player.sendMessage(xpDeposit.msg.
                            minAutoDepError(Integer.toString(cfgbroj)));
                }
            }
        }
        
        return false;
      
    }
   
}
