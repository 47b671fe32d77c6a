/*
 * Loads settings from TimeLimit.json into one shared instance when the class loads, and writes
 * them back with Gson, which handles only the three @Expose fields. reload() always rewrites the
 * file after parsing, and getInstance() returns whatever the last reload produced.
 */
package org.lorlania.timelimit.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneOffset;

import net.minecraft.class_2561;

import org.lorlania.timelimit.Constants;
import org.lorlania.timelimit.config.adapter.ZoneOffsetTypeAdapter;

public class Config {
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(ZoneOffset.class, new ZoneOffsetTypeAdapter())
            .excludeFieldsWithoutExposeAnnotation()
            .setPrettyPrinting()
            .create();

    private static Config instance;
    static {
        reload();
    }

    public static Config getInstance() {
        return instance;
    }

    public String serialize() {
        return gson.toJson(this, Config.class);
    }

    public static void reload() {
        // A missing file is first written with defaults; the recursive call then finds it and
        // loads it.
        if (!Constants.CONFIG_FILE.exists()) {
            new Config().save();
            reload();
            return;
        }

        try {
            String json = Files.readString(Constants.CONFIG_FILE.toPath(), StandardCharsets.UTF_8);
            reload(json);
        } catch (IOException e) {
            throw new RuntimeException("Unable to load config from file: %s".formatted(Constants.CONFIG_FILE.getAbsolutePath()), e);
        }

        // Gson keeps the no-arg constructor's defaults for keys absent from the JSON, so this save
        // writes those keys back and pretty-prints the file.
        instance.save();
    }

    public static void reload(String json) {
        instance = gson.fromJson(json, Config.class);
    }

    public void save() {
        String json = serialize();
        save(json);
    }

    public void save(String json) {
        try {
            PrintWriter out = new PrintWriter(Constants.CONFIG_FILE);

            out.println(json);
            out.close();
        } catch (Exception e) {
            throw new RuntimeException("Unable to save config to file: %s".formatted(Constants.CONFIG_FILE.getAbsolutePath()), e);
        }
    }

    public class_2561 getDisconnectMessageText() {
        // The text is built once from disconnectMessage and cached; reload makes a new instance,
        // so an edited message takes effect from then on.
        if (disconnectMessageText == null)
            disconnectMessageText = class_2561.method_43470(disconnectMessage);
        return disconnectMessageText;
    }

    /**
     * Not exposed, so this cache never reaches or comes from the JSON.
     */
    private class_2561 disconnectMessageText = null;

    @Expose
    @SerializedName("timezone_offset")
    public ZoneOffset timezoneOffset = ZoneOffset.UTC;
    @Expose
    @SerializedName("disconnect_message")
    public String disconnectMessage = "§cYou have reached your daily time limit.";
    @Expose
    @SerializedName("allowed_time")
    public int allowedTime = 7200;

}
