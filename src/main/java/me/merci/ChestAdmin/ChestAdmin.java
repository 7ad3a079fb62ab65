/*
 * Keeps per-player chest records and item prices in YAML files under the plugin folder, and
 * answers questions about owners, ids, locations and values. Each call loads the file it needs
 * from disk and saves any change at once, so no state is held in memory between calls. Worth.yml
 * maps each Material name to a price. chestdata.yml holds the global "Next chest id" counter and
 * an Owners map from a location key to "owner,id". Each player's Players/<name>.yml holds a chest
 * count and a Chests section keyed by id. onEnable and onjoin must create these files before the
 * other methods read them.
 */
package me.merci.ChestAdmin;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class ChestAdmin extends JavaPlugin implements Listener {

    public static final String mainDirectory = "plugins/ChestAdmin";
    /**
     * Built with this plugin so it can call back into these methods; onEnable registers it as a
     * second event listener.
     */
    final ChestAdminListener listener = new ChestAdminListener(this);
    /**
     * The colours below are only used to format the text built by getPlayersChests.
     */
    ChatColor ccreset = ChatColor.RESET;
    ChatColor ccgreen = ChatColor.GREEN;
    ChatColor ccwhite = ChatColor.WHITE;


    public void onEnable() {

        getLogger().info("has been enabled");
        getLogger().info("written by Stone_Mason");

        // The "ca" command must be declared in plugin.yml, or getCommand returns null and enabling
        // fails here.
        this.getCommand("ca").setExecutor(new ChestAdminCommands(this));
        // Registers this class itself so that onjoin receives join events.
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(listener, this);

        //check config.yml exists
        if (!new File(getDataFolder(), "config.yml").exists()) {
            // When config.yml is missing, this writes out whatever configuration is currently
            // loaded so the file exists from now on.
            saveConfig();
        }

        //make players folder if it doesn't exist
        File directory = new File(Bukkit.getPluginManager().getPlugin("ChestAdmin").getDataFolder(), "Players");
        // mkdirs does nothing if the folder is already there, so this is safe on every start.
        directory.mkdirs();

        //check file exists and make one if not
        FileConfiguration worthfile = null;
        File file = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "Worth.yml");
        // A new Worth.yml starts empty; additemstofile then fills it with a zero price for each
        // material.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            worthfile = YamlConfiguration.loadConfiguration(file);
            try {
                worthfile.save(file);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        worthfile = YamlConfiguration.loadConfiguration(file);
        // Runs on every enable, so materials that did not exist when the file was first written
        // are added at 0, and prices already set are kept.
        additemstofile();

        //check file exists and make one if not
        FileConfiguration chestdata = null;
        File file2 = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "chestdata.yml");
        if (!file2.exists()) {
            try {
                file2.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            chestdata = YamlConfiguration.loadConfiguration(file2);
            // Ids start at 1 and are shared by all players, because setnewsinglechest reads and
            // advances this single counter.
            chestdata.set("Next chest id", 1);
            try {
                chestdata.save(file2);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        chestdata = YamlConfiguration.loadConfiguration(file2);

    }


    public void onDisable() {
        getLogger().info(" has been disabled");
    }

    @EventHandler
    public void onjoin(PlayerJoinEvent e) throws IOException {
        final Player p = e.getPlayer();
        String pname = p.getName();
        //check a players file exists and make one if not
        FileConfiguration pfile = null;
        // Player files are named by player name, so a player who changes name gets a new, empty
        // file.
        File file = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "Players" + File.separator + pname + ".yml");
        if (!file.exists()) {
            file.createNewFile();
            pfile = YamlConfiguration.loadConfiguration(file);
            // A new player starts with a count of 0 and no Chests section, which the chest readers
            // treat as "no chests".
            pfile.set("Number of chests", 0);
            pfile.save(file);
        }
        pfile = YamlConfiguration.loadConfiguration(file);
    }

    public void additemstofile() {
        //add missing items to the worth.yml file
        FileConfiguration worthfile = null;
        File file = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "Worth.yml");
        worthfile = YamlConfiguration.loadConfiguration(file);

        // Only missing keys are set, so existing prices survive; for example, a manual edit
        // setting DIAMOND to 100 is left alone.
        for (Material item : Material.values()) {
            String itemname = item.toString();
            if (!worthfile.contains("Items worth." + itemname)) {
                worthfile.set("Items worth." + itemname, 0);
            }
        }
        try {
            worthfile.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * YAML getInt yields 0 when the key or file is absent, so unknown players report 0 chests.
     */
    public int getNumberOfChests(String owner) {
        FileConfiguration pfile = null;
        File file = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "Players" + File.separator + owner + ".yml");
        pfile = YamlConfiguration.loadConfiguration(file);
        return pfile.getInt("Number of chests");
    }

    /**
     * status is matched without regard to case against Active, Inactive or All; any other value
     * gives an empty string.
     */
    public String getPlayersChests(String owner, String status) {
        HashMap<String, String> chestinfo = new HashMap<String, String>();
        //get players file
        FileConfiguration pfile = null;
        File file = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "Players" + File.separator + owner + ".yml");
        pfile = YamlConfiguration.loadConfiguration(file);
        //get ids
        if (pfile.contains("Chests")) {
            // Only direct child keys are read, which are the chest ids, not their nested fields.
            for (String chestid : pfile.getConfigurationSection("Chests").getKeys(false)) {
                if (status.equalsIgnoreCase("Active")) {
                    if (pfile.getString("Chests." + chestid + ".Status").equals("Active")) {
                        String id = ccgreen + "Id-" + chestid;
                        String value = ccgreen + "Value-" + pfile.getString("Chests." + chestid + ".Value");
                        chestinfo.put(id, value);
                    }
                } else if (status.equalsIgnoreCase("Inactive")) {
                    if (pfile.getString("Chests." + chestid + ".Status").equals("Inactive")) {
                        String id = ccgreen + "Id-" + chestid;
                        String value = ccgreen + "Value-" + pfile.getString("Chests." + chestid + ".Value");
                        chestinfo.put(id, value);
                    }
                } else if (status.equalsIgnoreCase("All")) {
                    String id = ccgreen + "Id-" + chestid;
                    String value = ccgreen + "Value-" + pfile.getString("Chests." + chestid + ".Value");
                    chestinfo.put(id, value);
                }

            }
        }
        // HashMap.toString gives "{k1=v1, k2=v2}". Stripping the braces and swapping "=" and ","
        // yields text such as "Id-3: Value-40 -- Id-7: Value-0" with colour codes, and entries
        // come out in no fixed order.
        return chestinfo.toString().replace("{", "").replace("}", "").replace(",", ccwhite + " --" + ccgreen).replace("=", ": ");
    }


    /**
     * Sums the stored Value of every chest whatever its Status, so inactive chests add their last
     * recorded value, normally 0.
     */
    public int getvalueofallchests(String owner) {
        FileConfiguration pfile = null;
        File file = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "Players" + File.separator + owner + ".yml");
        pfile = YamlConfiguration.loadConfiguration(file);
        int value = 0;
        //get ids
        if (pfile.contains("Chests")) {
            for (String chestid : pfile.getConfigurationSection("Chests").getKeys(false)) {
                value += pfile.getInt("Chests." + chestid + ".Value");
            }
            // Returns 0 when the player has no Chests section.
            return value;
        } else return value;

    }


    /**
     * Called for a chest placed next to an existing one. It turns the owner's matching record into
     * a double chest instead of creating a new id.
     */
    public void setnewDoublechest(final String owner, final Location loc) {
        //get players file
        FileConfiguration pfile = null;
        File file = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "Players" + File.separator + owner + ".yml");
        pfile = YamlConfiguration.loadConfiguration(file);
        //get chest data file
        FileConfiguration chestdata = null;
        File file2 = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "chestdata.yml");
        chestdata = YamlConfiguration.loadConfiguration(file2);

        // Only the four horizontal neighbours are checked, as a double chest can only form
        // sideways.
        List<Block> relative = new ArrayList<>();
        relative.add(loc.getBlock().getRelative(BlockFace.NORTH));
        relative.add(loc.getBlock().getRelative(BlockFace.SOUTH));
        relative.add(loc.getBlock().getRelative(BlockFace.EAST));
        relative.add(loc.getBlock().getRelative(BlockFace.WEST));

        // The label lets a match end both loops at once, so only the first matching neighbour is
        // linked.
        outerloop:
        //get block next to new chest and look up id in players.yml
        for (int nextblock = 0; nextblock < relative.size(); nextblock++) {

            if (relative.get(nextblock).getType().equals(Material.CHEST)) {
                // Only this owner's Chests are searched. A neighbouring chest owned by someone
                // else never matches, so nothing is recorded; nor is it when the owner has none.
                if (!pfile.contains("Chests")) break;
                for (String id : pfile.getConfigurationSection("Chests").getKeys(false)) {
                    String loc1 = pfile.getString("Chests." + id + ".Location");
                    Location loc2 = relative.get(nextblock).getLocation();

                    // Compares the text saved by setnewsinglechest against the neighbour's
                    // Location.toString(). Only the first half's Location field is checked, never
                    // Location2.
                    if (loc1.equals(loc2.toString())) {

                        java.util.Date now = new java.util.Date();
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                        pfile.set("Chests." + id + ".Location2", loc.toString());
                        // Number of chests is not increased, so a double chest counts as one.
                        pfile.set("Chests." + id + ".Type", "Double");
                        pfile.set("Chests." + id + ".Last Used", format.format(now));
                        try {
                            pfile.save(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Adds a second Owners key for the new half with the same "owner,id".
                        // Either half then resolves to the same id through getchestid.
                        chestdata.set("Owners." + loc.toString().replace(".", "_"), owner + "," + id);
                        try {
                            chestdata.save(file2);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break outerloop;
                    }

                }
            }
        }
    }

    /**
     * Assigns the next global id and records the chest in both files. The player file gets the
     * full record; chestdata gets the location-to-owner entry and the advanced counter.
     */
    public void setnewsinglechest(final String owner, Location loc) {
        int numberofchests;
        java.util.Date now = new java.util.Date();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        //get players.yml
        FileConfiguration pfile = null;
        File file = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "Players" + File.separator + owner + ".yml");
        pfile = YamlConfiguration.loadConfiguration(file);
        //get chest data file
        FileConfiguration chestdata = null;
        File file2 = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "chestdata.yml");
        chestdata = YamlConfiguration.loadConfiguration(file2);

        int chestid = 1;
        //get next chestid
        if (chestdata.contains("Next chest id")) {
            // Falls back to 1 if the counter is missing. For example, a counter of 5 gives this
            // chest id 5 and stores 6 for the next one.
            chestid = chestdata.getInt("Next chest id");
        }


        //add/modify chest info to players.yml
        numberofchests = pfile.getInt("Number of chests");
        numberofchests++;
        pfile.set("Number of chests", numberofchests);
        pfile.set("Chests." + chestid + ".Location", loc.toString());
        pfile.set("Chests." + chestid + ".Location2", "");
        pfile.set("Chests." + chestid + ".Type", "Single");
        // New chests start Inactive with value 0 until setvalueofcontents records their contents.
        pfile.set("Chests." + chestid + ".Status", "Inactive");
        pfile.set("Chests." + chestid + ".Value", 0);
        pfile.set("Chests." + chestid + ".Date Placed", format.format(now));
        pfile.set("Chests." + chestid + ".Last Used", format.format(now));

        //add chest location to chest data
        chestdata.set("Owners." + loc.toString().replace(".", "_"), owner + "," + chestid);
        chestdata.set("Next chest id", chestid + 1);
        try {
            // The two files are saved separately, so a failure on one save still leaves the other
            // written.
            pfile.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            chestdata.save(file2);
        } catch (IOException e) {
            e.printStackTrace();

        }

    }

    /**
     * Looks a chest up by its block location in the Owners map and returns the id part of the
     * stored "owner,id" value.
     */
    public int getchestid(Location loc) {
        //	get players id for this chest
        String[] split;
        //get chest data file
        FileConfiguration chestdata = null;
        File file = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "chestdata.yml");
        chestdata = YamlConfiguration.loadConfiguration(file);

        //locations are stored with '_' in place of '.' so they form a single key
        split = chestdata.getString("Owners." + loc.toString().replace(".", "_")).split(",");

        // For a value such as "Steve,12", split[1] is "12", giving 12.
        return Integer.parseInt(split[1]);


    }

    /**
     * Adds up price times stack size for every non-null slot. For example, 3 items priced 100 and
     * 10 priced 1 give 310. Materials not listed in Worth.yml add nothing.
     */
    public int getvalueofcontents(ItemStack[] contents) {
        //get current value of chest contents
        int value = 0;
        FileConfiguration worthfile = null;
        File file = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "Worth.yml");
        worthfile = YamlConfiguration.loadConfiguration(file);

        for (ItemStack is : contents) {
            if (is != null) {
                Material mat = is.getType();
                String itemname = mat.toString();
                int qty = is.getAmount();
                //get item value

                if (worthfile.contains("Items worth." + itemname)) {
                    int worth = worthfile.getInt("Items worth." + itemname);
                    value = value + (worth * qty);
                }
            }
        }

        return value;
    }

    public void setvalueofcontents(String owner, int chestid, ItemStack[] contents) {
        java.util.Date now = new java.util.Date();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        //get players acccount file
        FileConfiguration pfile = null;
        File file = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "Players" + File.separator + owner + ".yml");
        pfile = YamlConfiguration.loadConfiguration(file);

        boolean empty = true;
        // The value is worked out before the emptiness check; an all-empty inventory simply sums
        // to 0.
        int value = getvalueofcontents(contents);
        //see if chest has any items
        for (ItemStack i : contents) {
            // A slot counts as filled only if it holds something other than AIR, so null or AIR
            // slots leave the chest Inactive.
            if (i != null && i.getType() != null && !i.getType().equals(Material.AIR)) {
                empty = false;
                break;
            }
        }
        //update chest data
        if (empty == false) {
            pfile.set("Chests." + chestid + ".Status", "Active");
        } else {
            pfile.set("Chests." + chestid + ".Status", "Inactive");
        }
        // The value and Last Used time are overwritten on each call, not added to earlier values.
        pfile.set("Chests." + chestid + ".Value", value);
        pfile.set("Chests." + chestid + ".Last Used", format.format(now));
        try {
            pfile.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Scans every Owners entry for a matching id and returns null when none matches or the section
     * is absent.
     */
    public String getOwnerFromId(int chestid) {
        //get chest data file
        FileConfiguration chestdata = null;
        File file2 = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "chestdata.yml");
        chestdata = YamlConfiguration.loadConfiguration(file2);
        String[] split;
        String owner = null;

        if (!chestdata.contains("Owners")) return owner;
        for (String loc : chestdata.getConfigurationSection("Owners").getKeys(false)) {
            split = chestdata.getString("Owners." + loc).split(",");
            int idfound = Integer.parseInt(split[1]);
            // The loop does not stop at a match. For a double chest, both halves hold the same
            // owner, so the last match gives the same answer.
            if (idfound == chestid) {
                owner = split[0];
            }
        }
        return owner;
    }

    /**
     * Rebuilds a Location from the Owners key of the entry whose id matches. If several keys
     * match, as with a double chest, the last one scanned wins. Returns null when nothing matches.
     */
    public Location getLocationFromId(int chestid) {
        //get chest data file
        FileConfiguration chestdata = null;
        File file2 = new File("plugins" + File.separator + "ChestAdmin" + File.separator + "chestdata.yml");
        chestdata = YamlConfiguration.loadConfiguration(file2);
        Location location = null;
        String[] split;

        for (String loc : chestdata.getConfigurationSection("Owners").getKeys(false)) {
            split = chestdata.getString("Owners." + loc).split(",");
            int idfound = Integer.parseInt(split[1]);
            if (idfound == chestid) {
                // Owners keys are Location.toString() text with '.' replaced by '_'. This strips
                // the labels, leaving "world,x,y,z" to split, and turns '_' back into
                // '.' in the coordinates only, as world names such as world_nether hold a '_'.
                String[] coords = loc.replace("Location{world=CraftWorld{name=", "").replace("}", "").replace("x=", "").replace("y=", "").replace("z=", "").replace(",pitch=0.0,yaw=0.0", "").split(",");
                // Bukkit returns null here if no loaded world has that name, and the Location is
                // then built with a null world.
                World world = Bukkit.getServer().getWorld(coords[0]);
                double x = Double.parseDouble(coords[1].replace("_", "."));
                double y = Double.parseDouble(coords[2].replace("_", "."));
                double z = Double.parseDouble(coords[3].replace("_", "."));
                location = new Location(world, x, y, z);

            }

        }
        return location;
    }

}
