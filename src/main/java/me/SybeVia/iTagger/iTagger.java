/*
 * Bukkit plugin that registers itself as an event listener when enabled and handles a "tag"
 * command: the named online player gets a message, a firework and an anvil sound at their
 * location, while the sender gets a confirmation and, if both are in the same world, the distance
 * between them.
 */
package me.SybeVia.iTagger;

import java.text.DecimalFormat;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class iTagger extends JavaPlugin  implements Listener {
	/**
	 * Logs through the shared "minecraft" logger, not the plugin's own logger.
	 */
	public final Logger logger = Logger.getLogger("minecraft");

	
	@Override
	public void onDisable() {
		logger.info("iTagger v1.0 has been disabled!");
		
	}

	@Override
	public void onEnable() {
		
		logger.info("iTagger v1.0 has been enabled!");
		
		PluginManager pm = getServer().getPluginManager();
		
	pm.registerEvents(this, this);
	
	}
	
	
	
	
  /**
   * Handles the tag command: tells the target player they were tagged,
   * tells the sender how far away the target is, and spawns a firework
   * and plays a sound at the target's location.
   */
  public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.DARK_RED + "Only players can tag");
			return true;
		}
		Player p = (Player) sender;
		// Null when no name is given or no online player matches, so the false return below makes
		// Bukkit show the command's usage.
		Player target = args.length > 0 ? p.getServer().getPlayer(args[0]) : null;
		
		// no player name given or the player is not online
		if (target == null) {
			return false;
		}
		
		Location targetloc = target.getLocation();
		// Location.distance throws across worlds, so -1 marks a different world and skips the
		// distance message.
		double blocksAway = p.getWorld() == target.getWorld() ? p.getLocation().distance(targetloc) : -1;
		// For example, 1234.56 is formatted as "1,234.6".
		DecimalFormat distance = new DecimalFormat("#,##0.0");
		
		
		if (cmd.getName().equalsIgnoreCase("tag")) {
			
			// Only a message is sent here; the check below then fails, so the method returns
			// false.
			if (args.length >= 2) {
				
				
				p.sendMessage(ChatColor.DARK_RED + "Too many arguments");
				
				
			}

			if (args.length == 1 &&  p.getServer().getPlayer(args[0]) != null ) {
				target.sendMessage(ChatColor.GOLD + "[iTagger]" + ChatColor.WHITE + p.getDisplayName() + " has tagged you!");
				p.sendMessage(ChatColor.GOLD + "[iTagger]" + ChatColor.WHITE + "You tagged: " + target.getDisplayName());
				if (blocksAway >= 0) {
					p.sendMessage(ChatColor.GOLD + "[iTagger]" + ChatColor.WHITE + "He is approximately " + distance.format(blocksAway) + " blocks away from you");
				}
				target.getWorld().spawnEntity(target.getLocation(), EntityType.FIREWORK);
				target.getWorld().playSound(target.getLocation(), Sound.ANVIL_USE, 1, 1);
				return true;
			
			}
}
	
	// Reached for other command names or any argument count other than one.
	return false;
  }
  }
