/*
 * Gives a player's seconds left under the allowed time, never below zero, and prints a second
 * count as HH:MM:SS.
 */
package org.lorlania.timelimit.utils;

import net.minecraft.class_3222;

import org.lorlania.timelimit.Timelimit;
import org.lorlania.timelimit.config.Config;

public class Utils {

    public static int returnRemaining(class_3222 player) {
        return Math.max(0, Config.getInstance().allowedTime - Timelimit.db.getPlayerPlaytime(player));
    }

    public static String formatHMS(int seconds) {
        // Hours do not wrap: 90061 gives 25:01:01.
        return "%02d:%02d:%02d".formatted(seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
