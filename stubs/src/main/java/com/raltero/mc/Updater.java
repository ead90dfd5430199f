// Stand-in for the update checker, a client of a file-list service that can't be had here. It reads
// the file list from the address in the system property updater.url; no public address is written.
package com.raltero.mc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.plugin.Plugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Runs once, in the constructor. The file list is a JSON array with the newest file last, each
 * entry holding a name with the version after " v" ("XP-Deposit v1.2") and a downloadUrl.
 */
public class Updater {

	public enum UpdateType {
		/** Only compares the newest version with the plug-in's own. */
		NO_DOWNLOAD,
		/** Downloads the newest file into the server's update folder without comparing. */
		NO_VERSION_CHECK
	}

	public enum UpdateResult {
		SUCCESS, NO_UPDATE, UPDATE_AVAILABLE, FAIL_CONNECTION
	}

	private UpdateResult result;

	/**
	 * announce asks for the result to be logged; XPDeposit logs it itself and passes false.
	 */
	public Updater(Plugin plugin, int projectId, File pluginFile, UpdateType type, boolean announce) {
		String address = System.getProperty("updater.url");
		try {
			if (address == null) {
				throw new IOException("updater.url is not set");
			}
			JsonArray files;
			try (Reader reader = new InputStreamReader(
					URI.create(address + "?projectIds=" + projectId).toURL().openStream(), StandardCharsets.UTF_8)) {
				files = JsonParser.parseReader(reader).getAsJsonArray();
			}
			JsonObject newest = files.get(files.size() - 1).getAsJsonObject();
			if (type == UpdateType.NO_DOWNLOAD) {
				String name = newest.get("name").getAsString();
				boolean newer = isNewer(name.substring(name.lastIndexOf(" v") + 2), plugin.getDescription().getVersion());
				result = newer ? UpdateResult.UPDATE_AVAILABLE : UpdateResult.NO_UPDATE;
			} else {
				File folder = new File(pluginFile.getParentFile(), "update");
				folder.mkdirs();
				try (InputStream in = URI.create(newest.get("downloadUrl").getAsString()).toURL().openStream()) {
					Files.copy(in, new File(folder, pluginFile.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				result = UpdateResult.SUCCESS;
			}
		} catch (IOException | RuntimeException e) {
			result = UpdateResult.FAIL_CONNECTION;
		}
	}

	/**
	 * Compares the versions number by number, "1.10" being newer than "1.9".
	 */
	private static boolean isNewer(String remote, String local) {
		String[] r = remote.split("\\.");
		String[] l = local.split("\\.");
		for (int i = 0; i < Math.max(r.length, l.length); i++) {
			int a = i < r.length ? number(r[i]) : 0;
			int b = i < l.length ? number(l[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private static int number(String part) {
		String digits = part.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	public UpdateResult getResult() {
		return result;
	}
}
