/*
 * Holds two static lookup tables for powers keyed by the same string names. The first maps each
 * name to a template Power and hands out a new copy on every get, so callers can change a result
 * without touching the table. The second maps some of those names to a shared group label.
 */
package com.zaldato.marvellegacy.power;

import java.util.HashMap;
import java.util.Map;

public class ActivePowerList {

    /**
     * Keys are the lookup names used by setPower and match each Power's first argument.
     * Map.ofEntries throws on a duplicate key when the class loads, and the copy into a HashMap
     * keeps the table changeable at runtime. Each lookup returns a new copy of the listed Power,
     * so every player's data holds its own cooldown and active flag.
     */
    public static HashMap<String, Power> activePowerList = new HashMap<>(Map.ofEntries(
        Map.entry("none",       new Power("none",       "None",                 0, 0, false, false)),
        Map.entry("web_swing",  new Power("web_swing",  "Web Swing",            1, 0, false, false)),
        Map.entry("web_shot",   new Power("web_shot",   "Web Shot",             1, 0, false, false)),
        Map.entry("web_impact", new Power("web_impact", "Impact Web",           1, 0, false, false)),
        Map.entry("web_net",    new Power("web_net",    "Web Net",              1, 0, false, false)),
        Map.entry("web_zip",    new Power("web_zip",    "Web Zip",              1, 0, false, false)),

        Map.entry("spider_sting",  new Power("spider_sting",  "Spider Sting",          2, 0, false, false)),
        Map.entry("kick",          new Power("kick",          "Spider Kick",           2, 0, false, false)),
        Map.entry("spider_abilities",          new Power("spider_abilities",          "Spider Abilities",           2, 0, false, false)),
        Map.entry("activate_claws",          new Power("activate_claws",          "Toggle Claws",           2, 0, false, false)),
        Map.entry("scent_tracking",          new Power("scent_tracking",          "Track Scent",           2, 0, false, false)),
        Map.entry("pounce",          new Power("pounce",          "Pounce",           2, 0, false, false)),
        Map.entry("berserker_barrage",          new Power("berserker_barrage",          "Berserker Barrage",           2, 0, false, false)),
        Map.entry("drill_claw",          new Power("drill_claw",          "Drill Claw",           2, 0, false, false)),
        Map.entry("tornado_claw",          new Power("tornado_claw",          "Tornado Claw",           2, 0, false, false))
    )) {
        // Only get is overridden, so this copy rule covers lookups made through get.
        @Override
        public Power get(Object key) {
            Power power = super.get(key);
            // The copy takes name, display name, priority, cooldown, active and locked from the
            // stored entry; for example get("kick") yields a new Power with name "kick", display
            // name "Spider Kick", priority 2 and cooldown 0, while an unknown key gives null.
            return power == null ? null : new Power(power.getName(), power.getDisplayName(), power.getPriority(), power.getCooldown(), power.isActive(), power.isLocked());
        }
    };

    /**
     * Maps a power name to a group label, and several names share one label: "web_shot",
     * "web_impact" and "web_net" all map to "Web Gadgets". Names in the power table without an
     * entry here, such as "web_swing" or "pounce", return null on lookup. The Map.ofEntries source
     * throws on a duplicate key when the class loads, and the HashMap copy keeps this table
     * changeable at runtime.
     */
    public static HashMap<String, String> swappableSkillNames = new HashMap<>(
            Map.ofEntries(
                    Map.entry("web_shot",       "Web Gadgets"),
                    Map.entry("web_impact",     "Web Gadgets"),
                    Map.entry("web_net",        "Web Gadgets"),
                    Map.entry("spider_sting",   "Spider Attacks"),
                    Map.entry("kick",           "Spider Attacks"),
                    Map.entry("berserker_barrage", "Wolverine Attacks"),
                    Map.entry("drill_claw",        "Wolverine Attacks"),
                    Map.entry("tornado_claw",      "Wolverine Attacks")
            ));

}
