/*
 * Exercises ChestAdmin end to end through console-style lines. Each test feeds join, place, break,
 * close, op, portal and ca lines to the server with run, then reads back what the plugin saved
 * under plugins/ChestAdmin with yaml. Every server a test builds prints into the one output
 * buffer, and run resets it first, so its return holds only the output of its own lines. The tests
 * expect an edit that price makes on disk to be used at the next close and to be kept on the next
 * enable. Ids, owner keys and player files all start empty because the plugins folder is wiped
 * before each test.
 */
package me.merci.ChestAdmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the stand-in server with the plugin loaded from its plugin.yml, in the working folder
 * target/test-server (see pom.xml), emptied before each test.
 */
class ChestAdminTest {

    /**
     * Location.toString of the blocks at 0,64,0 and 0,64,1 in world, which the tests expect the
     * plugin to store as a chest's Location and to print in chestinfo.
     */
    private static final String AT_0_64_0 = "Location{world=CraftWorld{name=world},x=0.0,y=64.0,z=0.0,pitch=0.0,yaw=0.0}";
    private static final String AT_0_64_1 = "Location{world=CraftWorld{name=world},x=0.0,y=64.0,z=1.0,pitch=0.0,yaw=0.0}";
    /**
     * Keys under Owners in chestdata.yml are the location text with every dot made an underscore,
     * because the configuration splits paths on dots; for 0,64,0 the key ends
     * x=0_0,y=64_0,z=0_0,pitch=0_0,yaw=0_0}. The value is owner and chest id, such as Alice,1.
     */
    private static final String KEY_0_64_0 = "Owners." + AT_0_64_0.replace(".", "_");
    private static final String KEY_0_64_1 = "Owners." + AT_0_64_1.replace(".", "_");

    /**
     * Every Server a test makes prints here, so output from an earlier server stays until run
     * resets it.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void startServer() throws IOException {
        if (Files.exists(Path.of("plugins"))) {
            try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
                // Reverse order puts each path after everything inside it, so a folder is deleted
                // only once it is empty; File.delete fails on a folder that still holds files.
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
        start();
    }

    /**
     * Each call makes a new Server, which becomes the one Bukkit returns, and enables the plugin
     * again from the files on disk; the enable test uses this to restart after stop.
     */
    private void start() {
        server = new Server(new PrintStream(output, true));
        loadPlugin();
    }

    /** Loads the plugin from the build's classes by its plugin.yml, as the server loads a jar. */
    private void loadPlugin() {
        server.load(ChestAdmin.class.getProtectionDomain().getCodeSource().getLocation());
    }

    /** What the server prints for these lines. */
    private String run(String... lines) {
        // Clearing first limits the returned text to these lines; a line the server cannot read
        // appears in it as a Cannot read message rather than as an exception.
        output.reset();
        for (String line : lines) {
            server.line(line);
        }
        return output.toString();
    }

    /**
     * Reads the file afresh on each call, so every check sees what the plugin last saved.
     */
    private static FileConfiguration yaml(String file) {
        return YamlConfiguration.loadConfiguration(new File("plugins/ChestAdmin/" + file));
    }

    private static void price(String material, int worth) throws IOException {
        Path file = Path.of("plugins/ChestAdmin/Worth.yml");
        // Only an entry still at 0 is changed: with DIAMOND and 100, the text DIAMOND: 0 becomes
        // DIAMOND: 100.
        Files.writeString(file, Files.readString(file).replace(material + ": 0", material + ": " + worth));
    }

    @Test
    void enableMakesTheFilesKeepsPricesAndRegistersTheCommand() throws IOException {
        // These messages were printed during enable in startServer, before any run call reset the
        // buffer.
        assertTrue(output.toString().contains("[ChestAdmin] has been enabled"));
        assertTrue(output.toString().contains("written by Stone_Mason"));
        assertTrue(new File("plugins/ChestAdmin/config.yml").exists());
        assertTrue(new File("plugins/ChestAdmin/Players").isDirectory());
        // Enable must write a worth for each Material constant.
        for (Material material : Material.values()) {
            assertTrue(yaml("Worth.yml").contains("Items worth." + material));
        }
        // Chest ids start at 1 in an emptied folder.
        assertEquals(1, yaml("chestdata.yml").getInt("Next chest id"));
        assertTrue(run("ca chestinfo").contains("Correct usage: /ca chestinfo [chest id]"));

        // A second enable must leave the edited worth at 100 rather than writing 0 back.
        price("DIAMOND", 100);
        server.stop();
        assertTrue(output.toString().contains("has been disabled"));
        start();
        assertEquals(100, yaml("Worth.yml").getInt("Items worth.DIAMOND"));
    }

    @Test
    void joinMakesAPlayerFileThatAnotherJoinKeeps() {
        run("join Alice");
        assertTrue(yaml("Players/Alice.yml").contains("Number of chests"));
        assertEquals(0, yaml("Players/Alice.yml").getInt("Number of chests"));
        // A count of 1 after quitting and joining again shows that join keeps an existing player
        // file.
        run("place Alice 0 64 0", "quit Alice", "join Alice");
        assertEquals(1, yaml("Players/Alice.yml").getInt("Number of chests"));
    }

    @Test
    void placeRecordsASingleChestAndJoinsTheOwnersNextChestToIt() {
        // The first chest takes id 1 and Next chest id moves to 2; a single chest has an empty
        // Location2 and starts Inactive with value 0.
        run("join Alice", "place Alice 0 64 0");
        FileConfiguration alice = yaml("Players/Alice.yml");
        assertEquals(1, alice.getInt("Number of chests"));
        assertEquals(AT_0_64_0, alice.getString("Chests.1.Location"));
        assertEquals("", alice.getString("Chests.1.Location2"));
        assertEquals("Single", alice.getString("Chests.1.Type"));
        assertEquals("Inactive", alice.getString("Chests.1.Status"));
        assertEquals(0, alice.getInt("Chests.1.Value"));
        assertTrue(alice.contains("Chests.1.Date Placed"));
        assertEquals("Alice,1", yaml("chestdata.yml").getString(KEY_0_64_0));
        assertEquals(2, yaml("chestdata.yml").getInt("Next chest id"));

        // 0,64,1 is beside Alice's chest at 0,64,0, so it becomes chest 1's second location: the
        // count stays 1, both keys give Alice,1 and no new id is used.
        run("place Alice 0 64 1");
        alice = yaml("Players/Alice.yml");
        assertEquals(1, alice.getInt("Number of chests"));
        assertEquals("Double", alice.getString("Chests.1.Type"));
        assertEquals(AT_0_64_1, alice.getString("Chests.1.Location2"));
        assertEquals("Alice,1", yaml("chestdata.yml").getString(KEY_0_64_1));
        assertEquals(2, yaml("chestdata.yml").getInt("Next chest id"));
    }

    @Test
    void aChestBesideAnotherOwnersChestIsNotJoinedToIt() {
        // Bob's chest takes id 1 and Alice's at 9,64,9 id 2. Her chest at 0,64,1 is beside Bob's,
        // so it is neither joined to his nor recorded for her, and Next chest id stays 3.
        run("join Alice", "join Bob", "place Bob 0 64 0", "place Alice 9 64 9", "place Alice 0 64 1");
        assertEquals("Single", yaml("Players/Bob.yml").getString("Chests.1.Type"));
        assertEquals(1, yaml("Players/Alice.yml").getInt("Number of chests"));
        assertFalse(yaml("chestdata.yml").contains(KEY_0_64_1));
        assertEquals(3, yaml("chestdata.yml").getInt("Next chest id"));

        // 0,64,-1 is also beside Bob's chest; the place must print no SEVERE error and leave Carol
        // with no chest.
        assertFalse(run("join Carol", "place Carol 0 64 -1").contains("[SEVERE]"));
        assertEquals(0, yaml("Players/Carol.yml").getInt("Number of chests"));
        // Breaking Bob's only chest removes its section and brings his count back to 0.
        run("break Bob 0 64 0");
        assertEquals(0, yaml("Players/Bob.yml").getInt("Number of chests"));
        assertFalse(yaml("Players/Bob.yml").contains("Chests.1"));
    }

    @Test
    void closeValuesTheContentsFromWorth() throws IOException {
        // With DIAMOND at 100 and STONE at 2, 3 diamonds and 10 stone give 3*100 + 10*2 = 320, and
        // the chest becomes Active.
        price("DIAMOND", 100);
        price("STONE", 2);
        run("join Alice", "place Alice 0 64 0", "close Alice 0 64 0 DIAMOND:3 STONE:10");
        assertEquals("Active", yaml("Players/Alice.yml").getString("Chests.1.Status"));
        assertEquals(320, yaml("Players/Alice.yml").getInt("Chests.1.Value"));
        // The second half of the double chest takes one diamond, and chest 1 then shows 420, which
        // is 320 plus 100.
        run("place Alice 0 64 1", "close Alice 0 64 1 DIAMOND:1");
        assertEquals(420, yaml("Players/Alice.yml").getInt("Chests.1.Value"));
    }

    @Test
    void closeSetsTheStatusFromWhatIsInTheChest() {
        // DIRT keeps its worth of 0, yet a chest of dirt is Active at value 0, so status follows
        // whether the chest holds items, not its value.
        run("join Alice", "place Alice 0 64 0", "close Alice 0 64 0 DIRT:5");
        assertEquals("Active", yaml("Players/Alice.yml").getString("Chests.1.Status"));
        assertEquals(0, yaml("Players/Alice.yml").getInt("Chests.1.Value"));
        // AIR counts as nothing held, and so does a close with no items listed, both giving
        // Inactive.
        run("close Alice 0 64 0 AIR:1");
        assertEquals("Inactive", yaml("Players/Alice.yml").getString("Chests.1.Status"));
        run("close Alice 0 64 0 DIRT:5", "close Alice 0 64 0");
        assertEquals("Inactive", yaml("Players/Alice.yml").getString("Chests.1.Status"));
    }

    @Test
    void closingAChestThatWasNeverRecordedRecordsItForTheCloser() throws IOException {
        price("DIAMOND", 100);
        // This server has no plugin when Bob places his chest at 0,64,0, so nothing records it;
        // the plugin is loaded onto the same server only afterwards.
        server = new Server(new PrintStream(output, true));
        run("join Bob", "place Bob 0 64 0");
        loadPlugin();
        // Alice closes a chest with no owner record, so it becomes her chest 1 worth 2*100 = 200,
        // and Next chest id moves only from 1 to 2.
        run("join Alice", "close Alice 0 64 0 DIAMOND:2");
        assertEquals("Alice,1", yaml("chestdata.yml").getString(KEY_0_64_0));
        assertEquals(AT_0_64_0, yaml("Players/Alice.yml").getString("Chests.1.Location"));
        assertEquals(200, yaml("Players/Alice.yml").getInt("Chests.1.Value"));
        assertEquals(2, yaml("chestdata.yml").getInt("Next chest id"));
    }

    @Test
    void breakRemovesASingleChestAndKeepsTheOtherHalfOfADouble() {
        // Breaking a single chest removes its section, its owner key and one from the count.
        run("join Alice", "place Alice 9 64 9", "break Alice 9 64 9");
        assertFalse(yaml("Players/Alice.yml").contains("Chests.1"));
        assertEquals(0, yaml("Players/Alice.yml").getInt("Number of chests"));
        assertFalse(yaml("chestdata.yml").contains("Owners." + "Location{world=CraftWorld{name=world},x=9_0,y=64_0,z=9_0,pitch=0_0,yaw=0_0}"));

        // Ids keep counting after a removal, so this double chest is id 2. Breaking its first half
        // moves 0,64,1 into Location, empties Location2, changes the type to single, drops the key
        // for 0,64,0 and leaves the count at 1.
        run("place Alice 0 64 0", "place Alice 0 64 1", "break Alice 0 64 0");
        FileConfiguration alice = yaml("Players/Alice.yml");
        assertEquals(AT_0_64_1, alice.getString("Chests.2.Location"));
        assertEquals("", alice.getString("Chests.2.Location2"));
        assertEquals("single", alice.getString("Chests.2.Type"));
        assertEquals(1, alice.getInt("Number of chests"));
        assertFalse(yaml("chestdata.yml").contains(KEY_0_64_0));
        assertEquals("Alice,2", yaml("chestdata.yml").getString(KEY_0_64_1));
    }

    /** Another plugin that protects every block from being placed or broken. */
    public static class Protection implements Listener {
        /**
         * Cancelling here makes the server undo a place and skip a break, because both of its
         * cases check isCancelled after calling listeners.
         */
        @EventHandler
        public void place(BlockPlaceEvent e) {
            e.setCancelled(true);
        }

        @EventHandler
        public void breakBlock(BlockBreakEvent e) {
            e.setCancelled(true);
        }
    }

    @Test
    void aPlaceOrBreakThatAnotherPluginCancelsChangesNoRecord() {
        run("join Alice", "place Alice 0 64 0");
        Bukkit.getPluginManager().registerEvents(new Protection(), Bukkit.getPluginManager().getPlugin("ChestAdmin"));
        // Both actions are cancelled, so the count, the owner key and Next chest id stay as the
        // first place left them.
        run("break Alice 0 64 0", "place Alice 9 64 9");
        assertEquals(1, yaml("Players/Alice.yml").getInt("Number of chests"));
        assertEquals("Alice,1", yaml("chestdata.yml").getString(KEY_0_64_0));
        assertEquals(2, yaml("chestdata.yml").getInt("Next chest id"));
    }

    @Test
    void playerinfoListsTheChestsAndTheirValue() throws IOException {
        price("DIAMOND", 100);
        // Only chest 1 holds items, 3 diamonds at 100 each, so chest 1 and the total are 300 and
        // chest 2, at 9,64,9, is 0.
        String shown = run("join Alice", "place Alice 0 64 0", "place Alice 9 64 9", "close Alice 0 64 0 DIAMOND:3",
                "ca playerinfo Alice all");
        assertTrue(shown.contains("[ChestAdmin] Chest info for Alice:"));
        assertTrue(shown.contains("[ChestAdmin] Number of chests: 2"));
        assertTrue(shown.contains("[ChestAdmin] Total value of all Chests: 300"));
        assertTrue(shown.contains("Id-1: Value-300"));
        assertTrue(shown.contains("Id-2: Value-0"));
        assertTrue(shown.contains("For more information on a chest, type /ca chestinfo [Chest id]"));
        // Without all, only Active chests are listed, which leaves chest 1 alone on that line.
        assertTrue(run("ca playerinfo Alice").contains("Active Chests: Id-1: Value-300\n"));
    }

    @Test
    void playerinfoErrorPaths() {
        run("join Alice", "join Bob", "place Alice 0 64 0", "quit Alice");
        // Nobody has never joined. Alice quit after placing one chest that stays Inactive, and Bob
        // never placed any. Through as, Bob runs the command himself and is refused.
        assertTrue(run("ca playerinfo Nobody").contains("[ChestAdmin] Player unknown"));
        assertTrue(run("ca playerinfo Alice").contains("No active chests have been stored for Alice"));
        assertTrue(run("ca playerinfo Bob").contains("No chests have been stored for Bob"));
        assertTrue(run("as Bob ca playerinfo Alice").contains("[to Bob] [ChestAdmin] You do not have permission"));
        assertTrue(run("ca playerinfo").contains("Correct usage: /ca playerinfo [player]"));
    }

    @Test
    void chestinfoShowsTheStoredDetails() {
        // Date Placed is read back from Alice's file, so its text need not be known; Last Used is
        // checked only for its label.
        String shown = run("join Alice", "place Alice 0 64 0", "ca chestinfo 1");
        assertTrue(shown.contains("Info for chest Id: 1"));
        assertTrue(shown.contains("Location: " + AT_0_64_0));
        assertTrue(shown.contains("Type: Single"));
        assertTrue(shown.contains("Status: Inactive"));
        assertTrue(shown.contains("Value: 0"));
        assertTrue(shown.contains("Date Placed: " + yaml("Players/Alice.yml").getString("Chests.1.Date Placed")));
        assertTrue(shown.contains("Last Used: "));

        // 9 is no stored id, abc is not a number and gets the usage text, and Alice is refused
        // before she is made an operator.
        assertTrue(run("ca chestinfo 9").contains("No info is stored for Chest Id: 9"));
        assertTrue(run("ca chestinfo abc").contains("Correct usage: /ca chestinfo [chest id]"));
        assertTrue(run("as Alice ca chestinfo 1").contains("You do not have permission"));
    }

    @Test
    void tpPutsThePlayerAboveTheChestWithItsInventoryOpen() {
        // Once made an operator, Alice can use tp; she lands one block above the chest, at y=65
        // for a chest at y=64, with its inventory opened for her.
        String shown = run("join Alice", "place Alice 0 64 0", "op Alice", "as Alice ca tp 1");
        assertTrue(shown.contains("Alice now stands at " + AT_0_64_0.replace("y=64.0", "y=65.0")));
        assertTrue(shown.contains("[to Alice] [ChestAdmin] You have been teleported to Chest: 1"));
        assertTrue(shown.contains("Alice opened the inventory of the chest at " + AT_0_64_0));

        assertTrue(run("as Alice ca tp 9").contains("Could not find chest: 9"));
        assertTrue(run("as Alice ca tp abc").contains("Correct usage: /ca tp [chest id]"));
        // portal moves Alice to world_nether, so her next chest is placed there as chest 2, and tp
        // keeps that world.
        shown = run("portal Alice world_nether", "place Alice 5 64 5", "as Alice ca tp 2");
        assertTrue(shown.contains("Alice now stands at Location{world=CraftWorld{name=world_nether},x=5.0,y=65.0,z=5.0"));
        // The console may run the other ca commands, but tp needs a player to move.
        assertTrue(run("ca tp 1").contains("Only a player can use this command."));
        assertTrue(run("join Bob", "as Bob ca tp 1").contains("[to Bob] [ChestAdmin] You do not have permission"));
    }

    @Test
    void getchestidGivesTheIdRecordedAtALocation() {
        run("join Alice", "place Alice 9 64 9", "place Alice 0 64 0");
        ChestAdmin plugin = (ChestAdmin) Bukkit.getPluginManager().getPlugin("ChestAdmin");
        // The chest at 0,64,0 was placed second, after chest 1 at 9,64,9, so getchestid must give
        // 2 for it.
        assertEquals(2, plugin.getchestid(new Location(Bukkit.getServer().getWorld("world"), 0, 64, 0)));
    }
}
