// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in and its console host use.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The server's part, and no more: it loads the plug-in that plugin.yml names, lets players join and
 * fires their events, runs typed commands, and prints every message with its receiver's name.
 */
public class Server {

	private final File pluginsFolder;
	private final PrintStream out;
	private final Map<String, Player> players = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = message -> show("Console", message);
	private JavaPlugin plugin;

	public Server(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		Bukkit.setServer(this);
	}

	/**
	 * Creates the class that plugin.yml names as main and enables it.
	 */
	public void load() throws ReflectiveOperationException {
		String main = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml")).getMain();
		plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public void disable() {
		plugin.onDisable();
	}

	public File getPluginsFolder() {
		return pluginsFolder;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** An online player, or null. */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		Player player = getPlayer(name);
		return player != null ? player : new OfflinePlayer(name);
	}

	/** Prints a message as its receiver sees it, colour codes removed. */
	public void show(String receiver, String message) {
		out.println("[" + receiver + "] " + message.replaceAll(ChatColor.COLOR_CHAR + ".", ""));
	}

	private Player online(String name) {
		Player player = getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	/**
	 * Runs one console line: "join NAME", "quit NAME", "op NAME", "perm NAME PERMISSION",
	 * "level NAME N", "die NAME", "NAME /command args" for a player, or "/command args" for the
	 * console.
	 */
	public void handle(String line) {
		String[] words = line.trim().split(" +");
		if (words[0].startsWith("/")) {
			dispatch(console, words);
		} else if (words.length > 1 && words[1].startsWith("/")) {
			dispatch(online(words[0]), Arrays.copyOfRange(words, 1, words.length));
		} else if (words[0].equals("join") && words.length == 2) {
			Player player = new Player(this, words[1]);
			players.put(words[1].toLowerCase(), player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("quit") && words.length == 2) {
			players.remove(online(words[1]).getName().toLowerCase());
		} else if (words[0].equals("op") && words.length == 2) {
			online(words[1]).setOp(true);
		} else if (words[0].equals("perm") && words.length == 3) {
			online(words[1]).addPermission(words[2]);
		} else if (words[0].equals("level") && words.length == 3) {
			Player player = online(words[1]);
			player.setLevel(Integer.parseInt(words[2]));
			player.setExp(0);
			pluginManager.callEvent(new PlayerLevelChangeEvent(player));
		} else if (words[0].equals("die") && words.length == 2) {
			Player player = online(words[1]);
			PlayerDeathEvent death = new PlayerDeathEvent(player, Math.min(7 * player.getLevel(), 100));
			pluginManager.callEvent(death);
			if (!death.getKeepLevel()) {
				player.setLevel(0);
				player.setExp(0);
			}
			show(player.getName(), "(died: level kept " + death.getKeepLevel() + ", drops "
					+ death.getDroppedExp() + " experience)");
		} else if (!line.isBlank()) {
			out.println("lines: join NAME | quit NAME | op NAME | perm NAME PERMISSION | level NAME N"
					+ " | die NAME | NAME /xpd ... | /xpd ...");
		}
	}

	private void dispatch(CommandSender sender, String[] words) {
		String label = words[0].substring(1);
		PluginCommand command = plugin.getCommand(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		} else {
			command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
		}
	}

	/**
	 * The console host: loads the plug-in over ./plugins, runs each line of standard input, and
	 * disables the plug-in at the end of input.
	 */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s %5$s%n");
		Server server = new Server(new File("plugins"), System.out);
		server.load();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				server.handle(line);
			} catch (RuntimeException e) {
				System.out.println("error: " + e + (e.getCause() != null ? " caused by " + e.getCause() : ""));
			}
		}
		server.disable();
	}
}
