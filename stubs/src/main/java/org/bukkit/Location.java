// Stand-in for the Bukkit API (no registry here serves it): only the members this plug-in and its console host use.
package org.bukkit;

/**
 * Where a player stands; the console host has no world, so it holds nothing.
 */
public class Location {
}
