/*
 * Keeps the plugin's chest records in step with the world by reacting to chest placement, chest
 * breaking and the closing of a chest's inventory. Records are looked up in
 * plugins/ChestAdmin/chestdata.yml, where Owners.<location> holds the text owner,chestid. Each
 * chest's fields live in plugins/ChestAdmin/Players/<owner>.yml under Chests.<id>. New chests and
 * content values are recorded through the plugin, while breaking edits and saves both YAML files
 * here. Every handler reloads the files from disk, so no YAML state is kept between events.
 */
package me.merci.ChestAdmin;

import java.io.File;
import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class ChestAdminListener implements Listener {
    /**
     * Plugin that records new chests, chest values and chest counts; set once by the constructor.
     */
    private ChestAdmin plugin;
       
    public ChestAdminListener (ChestAdmin plugin ) {
        this.plugin = plugin;
    }
    
    // Runs last and only for a place or break that no other plugin cancelled, so the records follow
    // what stays in the world.
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void placeEvent(BlockPlaceEvent e) {
        Block block  = e.getBlockPlaced();
        Player p = e.getPlayer();
        String owner = p.getName();
        
        // Only chest blocks are recorded. A chest placed next to another forms a double chest at
        // once, and that decides whether a double or a single record is made.
        if ( block.getState() instanceof Chest ) {
            Location loc = e.getBlock().getLocation();
            Chest chest = (Chest) block.getState();
            InventoryHolder ih = chest.getInventory().getHolder();
            
            if ( ih instanceof DoubleChest) {
                plugin.setnewDoublechest(owner, loc);
            }
            else {
                plugin.setnewsinglechest(owner, loc);
        }
    }
  }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void breakEvent(BlockBreakEvent e) {
        Block block = e.getBlock();
        Location loc = block.getLocation();
        
        if ( block.getState() instanceof Chest ){
            Chest chest = (Chest) block.getState();
            InventoryHolder ih = chest.getInventory().getHolder();
            FileConfiguration chestdata = null;
            File file2 = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "chestdata.yml");
            chestdata = YamlConfiguration.loadConfiguration(file2);

            // Dots in Location.toString are replaced by underscores because Bukkit configuration
            // paths use the dot as a section separator. The stored value has the form
            // owner,chestid; for example, Steve,7 gives owner Steve and id 7.
            if (chestdata.contains("Owners." + loc.toString().replace(".", "_"))) {
            String [] split = chestdata.getString("Owners." + loc.toString().replace(".", "_")).split(",");
            String owner = split[0];
            int chestid =  Integer.parseInt(split[1]);

            FileConfiguration pfile = null;
            File file = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "Players" + File.separator  + owner + ".yml");
            pfile = YamlConfiguration.loadConfiguration(file);
            
            // Breaking one half of a double chest keeps the chest id. Whichever half remains
            // becomes Location, Location2 is emptied, and Type becomes single. A chest recorded as
            // single goes as a single chest, even beside another player's chest.
            if ( ih instanceof DoubleChest && pfile.getString("Chests." + chestid + ".Type").equals("Double") ){
                // The broken block's location string is compared with the stored Location and
                // Location2 strings. Only the matching half's Owners entry is removed, so the
                // other half's entry still points at the same id.
                if ( pfile.getString("Chests." + chestid + ".Location").equals(loc.toString()) ) {
                    //remove location1 and make location 2 the new location 1
                    String loc2 = pfile.getString("Chests." + chestid + ".Location2");
                    pfile.set("Chests." + chestid + ".Location", loc2);
                    pfile.set("Chests." + chestid + ".Location2", "");
                    pfile.set("Chests." + chestid + ".Type", "single");
                    // remove the broken half from the chest data
                    chestdata.set("Owners." + loc.toString().replace(".", "_"), null);
            } else if (pfile.getString("Chests." + chestid + ".Location2").equals(loc.toString())) {
                    //remove location2 
                pfile.set("Chests." + chestid + ".Location2", "");
                pfile.set("Chests." + chestid + ".Type", "single");
                chestdata.set("Owners." + loc.toString().replace(".", "_"), null);
            }
            
            // A failed save is only printed as a stack trace, and the break still goes ahead.
            try {
                pfile.save(file);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                chestdata.save(file2);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            } 
            
                
                else if (chestdata.contains("Owners." + loc.toString().replace(".", "_"))) {
                
                // The count is read through the plugin and lowered by one, then written into this
                // player file. The chest's whole Chests.<id> section is removed before the file is
                // saved.
                pfile.set("Number of chests", plugin.getNumberOfChests(owner)-1);
                pfile.set("Chests." +chestid, null);
                
                // save the player file
                try {
                    pfile.save(file);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // remove the chest from the chest data file
                chestdata.set("Owners." + loc.toString().replace(".", "_"), null);
                try {
                    chestdata.save(file2);
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                }
            }
            
        }
   }
    
    
    
    /**
     * Runs on every inventory close at default priority. Any closed chest is either valued under
     * its existing record or registered for the closing player.
     */
    @EventHandler
    public void chestUse(InventoryCloseEvent e) {
        // A DoubleChest is not a Chest, so a double chest's left half stands for it.
        InventoryHolder holder = e.getInventory().getHolder();
        if ( holder instanceof DoubleChest ) {
            holder = ((DoubleChest) holder).getLeftSide();
        }
        if ( holder instanceof Chest ) {
            FileConfiguration chestdata = null;
            File file2 = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "chestdata.yml");
            chestdata = YamlConfiguration.loadConfiguration(file2);

            Chest chest = (Chest) holder;
            Location loc = chest.getLocation();
            
            // A recorded chest, looked up by its own location or its left half's location, has its
            // value updated from the contents at the moment of closing.
            if (chestdata.contains("Owners." + loc.toString().replace(".", "_"))) {
               String[] split  =  chestdata.getString("Owners." + loc.toString().replace(".", "_")).split(",");
               String owner = split[0];
               int chestid = Integer.parseInt(split[1]);
               ItemStack[] contents = e.getInventory().getContents();
               plugin.setvalueofcontents(owner, chestid, contents);
            } else {
                // An unrecorded chest becomes a single chest owned by whoever closed it. Next
                // chest id is read before setnewsinglechest runs, and the contents are valued
                // under that number.
                int chestid = Integer.parseInt(chestdata.getString("Next chest id"));
                plugin.setnewsinglechest(e.getPlayer().getName(), loc);
               ItemStack[] contents = e.getInventory().getContents();
               plugin.setvalueofcontents(e.getPlayer().getName(), chestid, contents);
            }
        }
    }
    
    
}
