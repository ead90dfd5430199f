package com.raltero.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the plug-in as the console host does, over a temporary plugins folder, and runs console
 * lines: players join, get permissions and levels, and type /xpd commands.
 */
class XPDepositTest {

	/**
	 * JUnit injects a new empty directory for each test, so account files and config never carry
	 * over between tests.
	 */
	@TempDir
	Path plugins;
	/**
	 * Server prints through an autoflushing PrintStream over this buffer, so output is readable as
	 * soon as handle returns.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Set only by start; run and level throw NullPointerException if a test calls them first.
	 */
	private Server server;

	private Path data(String name) {
		return plugins.resolve("XP-Deposit").resolve(name);
	}

	/** Starts the server; settings are config.yml keys and values written before the start. */
	private void start(Object... settings) throws Exception {
		// With no settings the plug-in's own default config is left to appear; with settings the
		// file must exist before load so the chosen values are the ones read on enable.
		if (settings.length > 0) {
			YamlConfiguration config = YamlConfiguration.loadConfiguration(
					new InputStreamReader(getClass().getResourceAsStream("/config.yml"), StandardCharsets.UTF_8));
			// Settings come as key, value pairs; an odd count throws
			// ArrayIndexOutOfBoundsException at settings[i + 1].
			for (int i = 0; i < settings.length; i += 2) {
				config.set((String) settings[i], settings[i + 1]);
			}
			config.save(data("config.yml").toFile());
		}
		// The Server constructor also registers itself as Bukkit's static server, so a second
		// start in one test replaces the first for code that calls Bukkit.getServer.
		server = new Server(plugins.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
		server.load();
	}

	/** Runs the lines and returns what was printed. */
	private String run(String... lines) {
		// Clearing first makes the returned text hold only what these lines produced, so a message
		// from an earlier step can't satisfy a later check.
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Appending the line separator means the expected text must end a printed line, so "[Alex]
	 * Deposit done." does not match a longer line that merely begins with it; colour codes are
	 * already stripped by Server.show.
	 */
	private static void shows(String output, String... lines) {
		for (String line : lines) {
			assertTrue(output.contains(line + System.lineSeparator()), "expected " + line + " in:\n" + output);
		}
	}

	/**
	 * The UUID depends only on the name, so the path is the same whether the player is online,
	 * offline or never joined.
	 */
	private Path accountFile(String name) {
		return data("users/" + new OfflinePlayer(name).getUniqueId() + ".yml");
	}

	private int stored(String name, String key) {
		// getInt yields 0 for a missing key as well as a stored 0, so asserting 0 here cannot tell
		// the two apart.
		return YamlConfiguration.loadConfiguration(accountFile(name).toFile()).getInt(name + "." + key);
	}

	private int level(String name) {
		// Works only while the player is online; after quit getPlayer returns null.
		return server.getPlayer(name).getLevel();
	}

	@Test
	void enableWritesDataFolderAndAnswers() throws Exception {
		start();
		assertTrue(Files.isRegularFile(data("config.yml")));
		assertTrue(Files.isRegularFile(data("messages.yml")));
		assertTrue(Files.isDirectory(data("users")));
		// The console gets the version line but, as the next test checks, not the help hint.
		shows(run("/xpd"), "[Console] Version: v1.0");

		Files.delete(data("config.yml"));
		Files.delete(data("messages.yml"));
		// Builds the file helper outside the server to check that the default config and messages
		// are loaded again after the files are deleted.
		FileStuff files = new FileStuff(new XPDeposit());
		files.registerConfig();
		files.registerMsg();
		assertEquals(30, files.getCfg().getInt("deposit-limit.default"));
		assertEquals("&aDeposit done.", files.getMsg().getString("DEPOSIT_SUCCESS"));
	}

	@Test
	void infoAndHelpPages() throws Exception {
		start();
		String player = run("join Steve", "Steve /xpd");
		shows(player, "[Steve] Name: XP-Deposit", "[Steve] /xpd help for list of commands");
		String console = run("/xpd");
		shows(console, "[Console] Author: PluginAuthor");
		assertFalse(console.contains("/xpd help"));

		String help = run("Steve /xpd help 2");
		shows(help, "[Steve] /xpd create - To create Storage account");
		assertFalse(help.contains("Admin"));
		shows(run("op Steve", "Steve /xpd help 2"), "[Steve] /xpd xp reset - Resets players balance");
		shows(run("/xpd help"), "[Console] You are not a player");
	}

	@Test
	void createOnce() throws Exception {
		// balance-start 50 is expected to be stored under XP-Balance, the same key the join test
		// treats as a count of levels.
		start("balance-start", 50);
		shows(run("join Alex", "Alex /xpd create"), "[Alex] You do not have permission to do that.");
		shows(run("perm Alex xpd.total", "Alex /xpd total"), "[Alex] Open an account first with /xpd create.");
		shows(run("perm Alex xpd.create", "Alex /xpd create"),
				"[Alex] Your XP account has been created.", "[Alex] Your account starts with 50.",
				"[Alex] (sound ENTITY_PLAYER_LEVELUP)");
		assertEquals(50, stored("Alex", "XP-Balance"));
		shows(run("Alex /xpd create"), "[Alex] You already have an XP account.");
	}

	@Test
	void depositAndItsRules() throws Exception {
		start("min-deposit", 20);
		// Level 10 with no progress holds ExpFix.getExpAtLevel(10) = 7+9+...+25 = 160 points.
		run("join Steve", "op Steve", "Steve /xpd create", "level Steve 10");
		shows(run("Steve /xpd deposit 100"), "[Steve] Deposit done.", "[Steve] (sound ENTITY_EXPERIENCE_ORB_PICKUP)");
		assertEquals(100, stored("Steve", "experience"));
		// Depositing 100 leaves 60 points; setTotalExperience subtracts 7, 9, 11, 13 and 15 to
		// reach level 5 with 5 of 17 points left.
		assertEquals(5, level("Steve"));
		shows(run("Steve /xpd deposit all"), "[Steve] Deposit done.");
		assertEquals(160, stored("Steve", "experience"));
		assertEquals(0, level("Steve"));

		// Level 7 holds 91 points, so 10 is below min-deposit 20 and 200 exceeds what the player
		// has.
		run("level Steve 7");
		shows(run("Steve /xpd deposit 10"), "[Steve] The least you can deposit is 20.");
		shows(run("Steve /xpd deposit 200"), "[Steve] You do not have that much XP.");
		shows(run("Steve /xpd deposit lots"), "[Steve] That is not a valid number.");
		shows(run("Steve /xpd deposit"), "[Steve] Use: /xpd deposit <amount|all>");
		assertEquals(160, stored("Steve", "experience"));

		// Level 31 holds 1507 points, more than the 1400 being deposited.
		run("join Alex", "perm Alex xpd.create", "perm Alex xpd.deposit", "Alex /xpd create", "level Alex 31");
		shows(run("Alex /xpd deposit 1400"), "[Alex] You have no deposit limit permission.", "[Alex] /xpd help");
		shows(run("perm Alex xpd.deposit.limit", "Alex /xpd deposit 1400"),
				"[Alex] That would take your account over its limit of 1395.");
		assertEquals(0, stored("Alex", "experience"));
		shows(run("perm Alex xpd.deposit.limit.vip", "Alex /xpd deposit 1400"), "[Alex] Deposit done.");
		assertEquals(1400, stored("Alex", "experience"));

		run("join Bob", "perm Bob xpd.create", "perm Bob xpd.deposit", "perm Bob xpd.deposit.limit.unlimited",
				"Bob /xpd create", "level Bob 40");
		shows(run("Bob /xpd deposit all"), "[Bob] Deposit done.");
		// Level 40 is above the last cost band, so this checks that an unlimited account takes the
		// whole 9L-158 range.
		assertEquals(ExpFix.getExpAtLevel(40), stored("Bob", "experience"));
	}

	@Test
	void withdraw() throws Exception {
		start();
		run("join Steve", "op Steve", "Steve /xpd create", "level Steve 10", "Steve /xpd deposit all");
		shows(run("Steve /xpd withdraw 60"), "[Steve] Withdrawal done.", "[Steve] (sound ENTITY_EXPERIENCE_ORB_PICKUP)");
		// 160 stored minus 60 withdrawn leaves 100; the player's 60 points rebuild level 5 as in
		// the deposit test.
		assertEquals(100, stored("Steve", "experience"));
		assertEquals(5, level("Steve"));
		shows(run("Steve /xpd withdraw 101"), "[Steve] You do not have that much XP.");
		run("Steve /xpd withdraw all");
		assertEquals(0, stored("Steve", "experience"));
		// Withdrawing the remaining 100 restores all 160 points, which is exactly level 10.
		assertEquals(10, level("Steve"));
	}

	@Test
	void balanceOfSelfAndOthers() throws Exception {
		start();
		run("join Steve", "op Steve", "Steve /xpd create", "/xpd xp set Steve 1234",
				"join Alex", "perm Alex xpd.create", "perm Alex xpd.balance", "Alex /xpd create", "join Bob");
		// 1234 is printed with a grouping comma.
		shows(run("Steve /xpd balance"), "[Steve] Your balance: 1,234");
		shows(run("Alex /xpd balance Steve"), "[Alex] Steve's balance: 1,234");
		shows(run("Steve /xpd set private", "Alex /xpd balance Steve"), "[Alex] Steve's balance is private.");
		shows(run("perm Alex xpd.view", "Alex /xpd balance Steve"),
				"[Alex] Steve's balance: 1,234", "[Alex] This balance is private.");
		// Steve has quit, so the expected balance can only come from his account file.
		shows(run("quit Steve", "Alex /xpd balance Steve"), "[Alex] Steve's balance: 1,234");
		shows(run("Alex /xpd balance Bob"), "[Alex] That player has no XP account.");
		// Asking for a player without an account must not create a file for him.
		assertFalse(Files.exists(accountFile("Bob")));
		shows(run("Alex /xpd balance Nobody"), "[Alex] That player does not exist.");
	}

	@Test
	void privateBalanceHiddenWithoutPrivateView() throws Exception {
		start("private-view", false);
		run("join Steve", "op Steve", "Steve /xpd create", "Steve /xpd set private", "join Alex", "op Alex",
				"Alex /xpd create");
		shows(run("Alex /xpd balance Steve"), "[Alex] Steve's balance is private.");
	}

	@Test
	void giveAndTotalSent() throws Exception {
		start();
		run("join Steve", "op Steve", "Steve /xpd create", "/xpd xp set Steve 100",
				"join Alex", "perm Alex xpd.create", "perm Alex xpd.balance", "Alex /xpd create");
		// Steve starts with 100 from the admin set; the sender and receiver each get their own
		// message and sound.
		shows(run("Steve /xpd give Alex 30"), "[Steve] You sent 30 to Alex.", "[Alex] You received 30 from Steve.",
				"[Alex] (sound ENTITY_PLAYER_LEVELUP)", "[Steve] (sound BLOCK_NOTE_BLOCK_PLING)");
		assertEquals(70, stored("Steve", "experience"));
		assertEquals(30, stored("Alex", "experience"));
		shows(run("Steve /xpd give Alex 1400"), "[Steve] Alex can hold no more than 1395.");
		shows(run("Steve /xpd give Steve 5"), "[Steve] You cannot give XP to yourself.");
		shows(run("Steve /xpd give Nobody 5"), "[Steve] The receiver is not online.");
		// After giving 30, Steve holds 70, so 71 is one too many.
		shows(run("Steve /xpd give Alex 71"), "[Steve] You do not have that much XP.");
		shows(run("Steve /xpd give Alex 10", "Alex /xpd balance", "Steve /xpd total"),
				"[Steve] You have sent 40 in total.");
	}

	@Test
	void setProfile() throws Exception {
		start();
		run("join Steve", "op Steve", "Steve /xpd create");
		shows(run("Steve /xpd set private"), "[Steve] Your balance is now private.");
		shows(run("Steve /xpd set private"), "[Steve] Your balance is already private.");
		shows(run("Steve /xpd set public"), "[Steve] Your balance is now public.");
		shows(run("Steve /xpd set public"), "[Steve] Your balance is already public.");
		shows(run("Steve /xpd set"), "[Steve] Use: /xpd set <private|public>");
	}

	@Test
	void toggleAndAutoDeposit() throws Exception {
		start();
		run("join Steve", "op Steve", "Steve /xpd create");
		shows(run("Steve /xpd toggle"), "[Steve] Auto-deposit is on.");
		shows(run("Steve /xpd toggle"), "[Steve] Auto-deposit is off.");
		shows(run("Steve /xpd toggle 3"), "[Steve] Auto-deposit cannot be set below level 5.");
		shows(run("Steve /xpd toggle 8"), "[Steve] Auto-deposit now deposits at level 8.", "[Steve] Auto-deposit is on.");
		shows(run("Steve /xpd toggle 8"), "[Steve] Auto-deposit is already set to 8.");
		run("level Steve 7");
		// Level 7 is below the threshold of 8, so nothing is deposited.
		assertEquals(0, stored("Steve", "experience"));
		shows(run("level Steve 8"), "[Steve] (sound ENTITY_PLAYER_LEVELUP)");
		// Reaching level 8 with no progress is 91 + 21 = 112 points, all of which move into
		// storage and leave level 0.
		assertEquals(112, stored("Steve", "experience"));
		assertEquals(0, level("Steve"));
	}

	@Test
	void deathKeepsLevelOnlyWithPermission() throws Exception {
		start();
		shows(run("join Steve", "perm Steve xpd.keepxp", "level Steve 10", "die Steve"),
				"[Steve] (died: level kept true, drops 0 experience)");
		assertEquals(10, level("Steve"));
		shows(run("join Alex", "level Alex 10", "die Alex"), "[Alex] (died: level kept false, drops 70 experience)");
	}

	@Test
	void joinMovesStoredLevelsIntoExperience() throws Exception {
		start();
		// The file holds 5 stored levels and 10 points; the join is expected to turn the levels
		// into getExpAtLevel(5) = 55 points.
		Files.writeString(accountFile("Steve"), "Steve:\n  XP-Balance: 5\n  experience: 10\n");
		run("join Steve");
		assertEquals(0, stored("Steve", "XP-Balance"));
		assertEquals(65, stored("Steve", "experience"));
		// Rejoining must not convert again, so the total stays 65 and XP-Balance stays 0.
		run("quit Steve", "join Steve");
		assertEquals(65, stored("Steve", "experience"));

		// The file's top key is Alexander, not Alex, yet the test expects 250 as Alex's balance
		// and later reads 255 under the key Alex.
		Files.writeString(accountFile("Alex"), "Alexander:\n  experience: 250\n  access: public\n");
		shows(run("join Alex", "op Alex", "Alex /xpd balance"), "[Alex] Your balance: 250");
		run("/xpd xp give Alex 5");
		assertEquals(255, stored("Alex", "experience"));
	}

	@Test
	void infoAsPlayerAndConsole() throws Exception {
		start();
		run("join Steve", "op Steve", "join Alex", "perm Alex xpd.create", "perm Alex xpd.deposit.limit",
				"Alex /xpd create", "level Alex 10");
		shows(run("Steve /xpd info Alex"), "[Steve] Player: Alex", "[Steve] IP Address: localhost/127.0.0.1:25565",
				"[Steve] Profile: Public", "[Steve] Level Limit: 30", "[Steve] Level: 10",
				"[Steve] Experience on storage: 0", "[Steve] XP to level up: 27", "[Steve] XP: 160");
		shows(run("/xpd info Alex"), "[Console] Limit: 30", "[Console] Level: 10 XP", "[Console] XP: 160 XP");
		shows(run("/xpd info Nobody"), "[Console] That player does not exist.");
		shows(run("Steve /xpd info"), "[Steve] Use: /xpd info <player>");
	}

	@Test
	void reloadReadsChangedMessages() throws Exception {
		start();
		Path messages = data("messages.yml");
		Files.writeString(messages, Files.readString(messages).replace("XP-Deposit has been reloaded.", "Fresh texts."));
		shows(run("/xpd reload"), "[Console] Fresh texts.");
	}

	@Test
	void adminCommandsAsPlayerAndConsole() throws Exception {
		start();
		run("join Steve", "op Steve", "join Alex", "perm Alex xpd.create", "Alex /xpd create");
		shows(run("Steve /xpd xp set Alex 100"), "[Steve] Set Alex's balance to 100.", "[Alex] Steve set your balance to 100.");
		shows(run("Steve /xpd xp give Alex 50"), "[Alex] Steve added 50 to your balance.");
		shows(run("Steve /xpd xp take Alex 30"), "[Steve] Took 30 from Alex's balance.");
		// 100 set, plus 50, minus 30 gives 120.
		assertEquals(120, stored("Alex", "experience"));
		shows(run("Alex /xpd xp set Alex 5"), "[Alex] You do not have permission to do that.");
		shows(run("Steve /xpd xp reset Alex"), "[Alex] Steve reset your balance.");
		assertEquals(0, stored("Alex", "experience"));

		shows(run("/xpd xp set Alex 10"), "[Console] Set Alex's balance to 10.", "[Alex] Console set your balance to 10.");
		shows(run("/xpd xp give Alex 5"), "[Alex] Console added 5 to your balance.");
		shows(run("/xpd xp take Alex 3"), "[Alex] Console took 3 from your balance.");
		// 10 set, plus 5, minus 3 gives 12.
		shows(run("/xpd balance Alex"), "[Console] Alex's balance: 12");
		shows(run("/xpd xp give Nobody 5"), "[Console] That player does not exist.");
		shows(run("/xpd xp reset Alex"), "[Console] Reset Alex's balance.");
		shows(run("/xpd xp set Alex 9", "quit Alex", "/xpd balance Alex"), "[Console] Alex's balance: 9");
		shows(run("/xpd balance Nobody"), "[Console] That player has no XP account.");
	}

	@Test
	void levelsOnlyModeMovesWholeLevels() throws Exception {
		// In this mode the amounts are levels, not points, and they are counted in XP-Balance.
		start("use-levels-only", true);
		run("join Steve", "op Steve", "Steve /xpd create", "level Steve 10");
		shows(run("Steve /xpd deposit 4"), "[Steve] Deposit done.");
		assertEquals(6, level("Steve"));
		assertEquals(4, stored("Steve", "XP-Balance"));
		shows(run("Steve /xpd withdraw 3"), "[Steve] Withdrawal done.");
		// From level 6 with 4 stored, withdrawing 3 gives level 9 and leaves 1; the experience key
		// stays 0.
		assertEquals(9, level("Steve"));
		assertEquals(1, stored("Steve", "XP-Balance"));
		assertEquals(0, stored("Steve", "experience"));
	}

	@Test
	void fileInDataFolderRootMovesToUsers() throws Exception {
		start();
		Path old = data(new OfflinePlayer("Steve").getUniqueId() + ".yml");
		// An account file sitting directly in the data folder is expected to move into users and
		// keep its balance.
		Files.writeString(old, "Steve:\n  experience: 42\n  access: public\n");
		shows(run("join Steve", "op Steve", "Steve /xpd balance"), "[Steve] Your balance: 42");
		assertFalse(Files.exists(old));
		assertTrue(Files.exists(accountFile("Steve")));
	}

	@Test
	void autoUpdateDownloadsOnlyANewerVersion() throws Exception {
		HttpServer files = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// An array so the handler lambda can read a value the test changes between the two starts.
		String[] newest = { "XP-Deposit v1.10" };
		String base = "http://localhost:" + files.getAddress().getPort();
		files.createContext("/files", exchange -> {
			// Only the project id 102261 gets a list; any other query gets an empty array, on
			// which Updater's lookup of the last entry throws and gives FAIL_CONNECTION.
			String list = exchange.getRequestURI().getQuery().equals("projectIds=102261")
					? "[{\"name\":\"XP-Deposit v1.0\",\"downloadUrl\":\"" + base + "/old\"},"
							+ "{\"name\":\"" + newest[0] + "\",\"downloadUrl\":\"" + base + "/jar\"}]"
					: "[]";
			reply(exchange, list);
		});
		files.createContext("/jar", exchange -> reply(exchange, "new build"));
		files.start();
		// Updater reads this property in its constructor, so it must be set before start.
		System.setProperty("updater.url", base + "/files");
		try {
			start("auto-update", true);
			// "1.10" is newer than "1.0" because Updater.isNewer compares 10 with 0 as numbers, so
			// the newest entry's body lands in plugins/update.
			assertEquals("new build", Files.readString(plugins.resolve("update/XP-Deposit.jar")));

			Files.delete(plugins.resolve("update/XP-Deposit.jar"));
			newest[0] = "XP-Deposit v1.0";
			// The same version is not newer, so this start must leave no downloaded file.
			start("auto-update", true);
			assertFalse(Files.exists(plugins.resolve("update/XP-Deposit.jar")));
		} finally {
			// Cleared so later tests see no address and their Updater fails at once instead of
			// contacting this server.
			System.clearProperty("updater.url");
			files.stop(0);
		}
	}

	private static void reply(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// The length is the byte count, not the character count, so the client reads the whole
		// body.
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream stream = exchange.getResponseBody()) {
			stream.write(bytes);
		}
	}

	@Test
	void expFixBandsAndTotalsInsideALevel() throws Exception {
		assertEquals(55, ExpFix.getExpAtLevel(5));
		assertEquals(352, ExpFix.getExpAtLevel(16));
		// 352 + 16 levels at 5L-38 (levels 16 to 30) gives 1507, and level 31 adds 9*31-158 = 121
		// for 1628.
		assertEquals(1507, ExpFix.getExpAtLevel(31));
		assertEquals(1628, ExpFix.getExpAtLevel(32));
		start();
		Player player = new Player(server, "Steve");
		ExpFix.setTotalExperience(player, 100);
		// 100 points are 91 for level 7 plus 9 of the 21 needed for level 8.
		assertEquals(7, player.getLevel());
		assertEquals(100, ExpFix.getTotalExperience(player));
		// getExpUntilNextLevel gives 21 - round(9/21 * 21) = 12.
		assertEquals(12, ExpFix.getExpUntilNextLevel(player));
		ExpFix.setTotalExperience(player, 1600);
		// 1600 - 1507 = 93, which is below the 121 that level 31 costs, so the level stays 31.
		assertEquals(31, player.getLevel());
		assertEquals(1600, ExpFix.getTotalExperience(player));
	}
}
