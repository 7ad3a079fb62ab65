/*
 * Handles the /chestadmin command for admins with the ca.admin permission. The playerinfo
 * subcommand summarises a player's stored chests, chestinfo prints one chest's record from that
 * player's YAML file, and tp moves the sending player onto a stored chest and opens it. Chest
 * counts, values, id lists, owners and locations all come from the plugin object given to the
 * constructor, while chestinfo reads plugins/ChestAdmin/Players/<owner>.yml directly. Each reply
 * begins with a dark red [ChestAdmin] tag followed by a colour reset.
 */
package me.merci.ChestAdmin;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class ChestAdminCommands implements CommandExecutor {
    
    /**
     * Source of all chest lookups; set once by the constructor and used by every subcommand.
     */
    private ChestAdmin plugin;
    
    public ChestAdminCommands (ChestAdmin plugin ) {
        this.plugin = plugin;
    }
  
    /**
     * Colours for replies: dark red for the tag, reset so the text after it returns to the default
     * colour, and green for player names.
     */
    ChatColor ccred = ChatColor.DARK_RED;
    ChatColor ccreset = ChatColor.RESET;
    ChatColor ccgreen = ChatColor.GREEN;
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
      // Subcommands are matched by the first argument, ignoring case; with no arguments nothing is
      // sent, but the command still counts as handled.
      if (cmd.getName().equalsIgnoreCase("chestadmin")) {
          if (args.length > 0) {
              if (args[0].equalsIgnoreCase("playerinfo")) {
                  // Two arguments list active chests, and a third names the status to list. Any
                  // other count gets the usage line.
                  if (args.length == 2 || args.length ==3 ) {
                      
                      if (sender.hasPermission("ca.admin")) {
                      
                      String owner;
                      // check if the input is an online player or a known offline player
                      if (plugin.getServer().getPlayer(args[1]) != null) {
                          // The name is taken from the server's player object, so later lookups
                          // use the server's spelling of the name rather than what was typed.
                          owner = plugin.getServer().getPlayer(args[1]).getName();
                      }
                      else if (plugin.getServer().getOfflinePlayer(args[1]).hasPlayedBefore()) {
                          owner = plugin.getServer().getOfflinePlayer(args[1]).getName();
                      } else {
                          sender.sendMessage("[ChestAdmin] Player unknown");
                          return true;
                      }
                      
                      String status = null;
                      if (args.length == 2) {
                          //get active chests only
                          status = "active";
                      } else if (args.length == 3) {
                          //get status listed
                          status = args[2];
                      }
                      // The owner's name is the key for all plugin lookups below; a count of zero
                      // skips the value and list output.
                      int numberofchests = plugin.getNumberOfChests(owner);
                      
                      
                      if ( numberofchests == 0 ) {
                          sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " No chests have been stored for " + ccgreen + owner);

                      } else {
                          int value = plugin.getvalueofallchests(owner);
                          sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Chest info for " + ccgreen + owner + ":");
                          sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Number of chests: " + numberofchests);
                          sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Total value of all Chests: " + value);
                          
                          // An empty string from getPlayersChests means no chest matches the
                          // chosen status; the list is fetched again for each message that shows
                          // it.
                          if ( plugin.getPlayersChests(owner, status).equals("") ) {
                              sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " No active chests have been stored for " + ccgreen + owner);
                          } else {
                              
                          // Status names are compared ignoring case. A status other than all,
                          // active or inactive is still passed to getPlayersChests, and its result
                          // is shown under the Active Chests heading.
                          if ( status.equalsIgnoreCase("all")) {
                              sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " All Chests: " + plugin.getPlayersChests(owner, status));
                          } else if (status.equalsIgnoreCase("active")) {
                              sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Active Chests: " + plugin.getPlayersChests(owner, status));
                          } else if (status.equalsIgnoreCase("Inactive")) {
                              sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Inactive Chests: " + plugin.getPlayersChests(owner, status));
                          } else {
                              sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Active Chests: " + plugin.getPlayersChests(owner, status));
                          }
                          
                          }
                      }
                      // Sent after every successful lookup, including when the player has no
                      // stored chests.
                      sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " For more information on a chest, type /ca chestinfo [Chest id]");
                      
                    } else {
                          sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " You do not have permission to use this command.");
                      }
                  }
                  else {
                      sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Correct usage: /ca playerinfo [player]");
                  }
              }
              // This is checked separately from playerinfo, but the first argument can match only
              // one name, so at most one subcommand runs.
              if (args[0].equalsIgnoreCase("chestinfo")) {
                  if (args.length == 2 ) {
                      
                      if (sender.hasPermission("ca.admin")) {
                          // The chest id must be a decimal integer; anything else gets the usage
                          // message.
                          int chestid;
                          try {
                              chestid = Integer.parseInt(args[1]);
                          } catch (NumberFormatException e) {
                              sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Correct usage: /ca chestinfo [chest id]");
                              return true;
                          }
                          // A null owner means no chest with that id is known; otherwise the owner
                          // name selects the player file holding the chest's fields.
                          if (plugin.getOwnerFromId(chestid) != null) {
                              String owner = plugin.getOwnerFromId(chestid);
                              
                              
                              FileConfiguration pfile = null;
                              // Example: owner Steve reads plugins/ChestAdmin/Players/Steve.yml,
                              // and the fields for chest 7 sit under Chests.7.
                              File file = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "Players" + File.separator  + owner + ".yml");
                              pfile = YamlConfiguration.loadConfiguration(file);
                              sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Info for chest Id: " + chestid);
                              // A field missing from the file comes back as null and is printed as
                              // the word null.
                              sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Location: " + pfile.getString("Chests." + chestid + ".Location"));
                              sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Type: " + pfile.getString("Chests." + chestid + ".Type"));
                              sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Status: " + pfile.getString("Chests." + chestid + ".Status"));
                              sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Value: " + pfile.getString("Chests." + chestid + ".Value"));
                              sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Date Placed: " + pfile.getString("Chests." + chestid + ".Date Placed"));
                              sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Last Used: " + pfile.getString("Chests." + chestid + ".Last Used"));
                              
                          } else {
                              sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " No info is stored for Chest Id: " + chestid );                      
                          }  
                      } else {
                          sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " You do not have permission to use this command.");
                      }
                  } 
                  else {
                      sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Correct usage: /ca chestinfo [chest id]");
                  }
              }
              if (args[0].equalsIgnoreCase("tp")) {
                  // Only the exact form /ca tp <id> is accepted; the permission, player-only and
                  // id checks follow in that order.
                  if (args.length == 2 ) {
                      if (sender.hasPermission("ca.admin")) {
                          // Teleporting and opening an inventory need a Player, so the console is
                          // turned away.
                          if (sender instanceof Player) {
                              Player p = (Player) sender;
                              int chestid;
                              try {
                                  chestid = Integer.parseInt(args[1]);
                              } catch (NumberFormatException e) {
                                  sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Correct usage: /ca tp [chest id]");
                                  return true;
                              }
                              // The owner check decides whether the id exists before the stored
                              // location is fetched.
                              if (plugin.getOwnerFromId(chestid) != null) {
                              Location loc = plugin.getLocationFromId(chestid);
                              // The teleport target is one block above the stored chest location,
                              // so the player lands on top of the chest rather than inside its
                              // block.
                              Location loc2 = plugin.getLocationFromId(chestid).add(0, 1, 0);
                              
                              p.teleport(loc2);
                              sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " You have been teleported to Chest: " + chestid);
                               
                              // The chest's inventory is opened only if the block at the stored
                              // location is still a chest; otherwise the player is just
                              // teleported.
                              if (loc.getBlock().getState() instanceof Chest) {
                                  Chest chest = (Chest) loc.getBlock().getState();
                                  Inventory inv = chest.getInventory();
                                  p.openInventory(inv);
                              }
                              
                              
                              } else {
                                  sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Could not find chest: " + chestid);
                              }
                          } else {
                              sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Only a player can use this command.");
                          }
                      } else {
                          sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " You do not have permission to use this command.");
                      }
                      
                  }
                  else {
                      sender.sendMessage(ccred + "[ChestAdmin]" + ccreset + " Correct usage: /ca tp [chest id]");
                  }
              }
          }
                    // Any /chestadmin call counts as handled, even with no arguments or unknown
                    // ones, so Bukkit never prints the command's usage text for it.
                    return true; 
          }
       // Returning false for another command name lets Bukkit show that command's usage.
       return false; 
      }
}
