// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in and its console host use.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

	protected FileConfiguration(Map<String, Object> map) {
		super(map);
	}

	public abstract void save(File file) throws IOException;

	public Options options() {
		return new Options();
	}

	public static class Options {

		/**
		 * Defaults are copied into the values on save; these configurations are loaded without
		 * defaults, so there is nothing to copy.
		 */
		public Options copyDefaults(boolean value) {
			return this;
		}
	}
}
