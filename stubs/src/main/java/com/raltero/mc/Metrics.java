// Stand-in for the usage-statistics class: the library form that takes only the plug-in is served by
// no registry, and the served ones need a service id this plug-in doesn't hold. It sends nothing.
package com.raltero.mc;

import org.bukkit.plugin.Plugin;

public class Metrics {

	public Metrics(Plugin plugin) {
	}
}
