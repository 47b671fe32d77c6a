package org.lorlania.timelimit;

import java.io.File;
import java.time.format.DateTimeFormatter;

import net.fabricmc.loader.api.FabricLoader;

public class Constants {
    public final static File CONFIG_DIR =
            FabricLoader.getInstance().getConfigDir().resolve("TimeLimit").toFile();
    static {
        // Created when the class loads, so the database and config files below can be opened or
        // written on first use.
        CONFIG_DIR.mkdirs();
    }

    public final static File DATABASE_FILE = new File(CONFIG_DIR, "TimeLimit.db");
    public final static File CONFIG_FILE = new File(CONFIG_DIR, "TimeLimit.json");

    /**
     * Output holds only digits and underscores.
     */
    public final static DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("dd_MM_yyyy");
}
