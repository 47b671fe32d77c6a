/*
 * Stores each player's playtime in SQLite, in one table per day named by DateCache's current date
 * string, with a uuid key and a playtime count. Each query method first calls ensureTable() so
 * that day's table exists. incrementPlaytime upserts one unit per listed player, the over-time
 * queries compare playtime with Config's allowedTime, and clean drops the other non-system tables.
 * All work uses the one connection opened in the constructor, and SQLExceptions surface wrapped in
 * RuntimeException.
 */
package org.lorlania.timelimit;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

import org.lorlania.timelimit.config.Config;
import org.lorlania.timelimit.utils.DateCache;

public class Database {

    private final Connection conn;

    public Database() {
        // make sure the SQLite driver is registered
        try {Class.forName("org.sqlite.JDBC");} catch (ClassNotFoundException e) {}

        try {
            Connection conn = DriverManager.getConnection("jdbc:sqlite:"+ Constants.DATABASE_FILE);

            try (Statement st = conn.createStatement()) {
                st.execute("PRAGMA foreign_keys = ON");
            }

            this.conn = conn;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the ensured name so the caller queries that same table even if the date string
     * changes in the meantime.
     */
    public String ensureTable() {
        String tableName = DateCache.getCurrentDateString();

        ensureTable(tableName);

        return tableName;
    }


    public void ensureTable(String name) {
        // Table names cannot be bound as parameters, so the name is quoted into the SQL text; IF
        // NOT EXISTS lets every call repeat this step.
        String sql = "CREATE TABLE IF NOT EXISTS \"%s\" (uuid TEXT PRIMARY KEY, playtime INTEGER)".formatted(name);

        try {
            try (Statement st = conn.createStatement()) {
                st.execute(sql);
            }
        } catch (SQLException e) {
            throw new RuntimeException("Failed ensuring table", e);
        }
    }

    /**
     * A missing row yields false; otherwise the result is true once playtime reaches allowedTime,
     * so with the default 7200 a count of 7199 gives false and 7200 gives true.
     */
    public boolean isPlayerOvertime(class_3222 player) {
        String tableName = ensureTable();
        try (PreparedStatement ps = conn.prepareStatement(
            "SELECT uuid FROM \"%s\" WHERE playtime >= ? AND uuid = ?".formatted(tableName)))
        {
            ps.setInt(1, Config.getInstance().allowedTime);
            ps.setString(2, player.method_5667().toString());
            ResultSet rs = ps.executeQuery();
            return rs.next();
        } catch (SQLException e) {
            throw new RuntimeException("Failed checking player over time", e);
        }
    }

    public int getPlayerPlaytime(class_3222 player) {
        String tableName = ensureTable();
        try (PreparedStatement ps = conn.prepareStatement(
            "SELECT playtime FROM \"%s\" WHERE uuid = ?".formatted(tableName)))
        {
            ps.setString(1, player.method_5667().toString());
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt("playtime");
        } catch (SQLException e) {
            throw new RuntimeException("Failed checking player over time", e);
        }
    }

    public Set<UUID> getPlayersOverTime()
    {
        String tableName = ensureTable();
        try (PreparedStatement ps = conn.prepareStatement(
            "SELECT uuid FROM \"%s\" WHERE playtime >= ?".formatted(tableName)))
        {
            ps.setInt(1, Config.getInstance().allowedTime);
            ResultSet rs = ps.executeQuery();
            Set<UUID> out = new HashSet<>();
            while (rs.next())
            {
                out.add(UUID.fromString(rs.getString("uuid")));
            }
            return out;
        } catch (SQLException e) {
            throw new RuntimeException("Failed getting players over time", e);
        }
    }

    public void incrementPlaytime(List<class_3222> players) {
        String tableName = ensureTable();

        List<UUID> uuids = players.stream().map(class_1297::method_5667).toList();
        // Today's table is ensured before this check, so an empty list still creates it.
        if (uuids.isEmpty()) return;

        if (!tableName.matches("[A-Za-z0-9_]+"))
            throw new IllegalArgumentException("Invalid table name");

        // max batch size
        final int CHUNK = 500;

        try {
            conn.setAutoCommit(false);
            try {
                // Each pass binds one parameter per row for at most 500 rows; 1200 players give
                // three statements, covering 0-499, 500-999 and 1000-1199.
                for (int start = 0; start < uuids.size(); start += CHUNK) {
                    List<UUID> chunk = uuids.subList(start, Math.min(start + CHUNK, uuids.size()));

                    String values = String.join(",", Collections.nCopies(chunk.size(), "(?, 1)"));
                    // excluded.playtime is the 1 from the VALUES row, so a new uuid starts at 1
                    // and an existing count of 41 becomes 42.
                    String sql = "INSERT INTO \"%s\" (uuid, playtime) VALUES %s ON CONFLICT(uuid) DO UPDATE SET playtime = playtime + excluded.playtime"
                            .formatted(tableName, values);

                    try (PreparedStatement ps = conn.prepareStatement(sql)) {
                        int i = 1;
                        for (UUID u : chunk) {
                            ps.setString(i++, u.toString());
                        }
                        ps.executeUpdate();
                    }
                }
                conn.commit();
            } catch (SQLException e) {
                // Rolling back also discards earlier chunks, so a failed call increments no one.
                // The finally block restores auto-commit, which the other methods use.
                conn.rollback();
                throw e;
            } finally {
                conn.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new RuntimeException("Failed incrementing playtime", e);
        }
    }

    public void clean() {
        String tableName = ensureTable();
        try {
            // Get all table names except the current one and system tables
            PreparedStatement ps = conn.prepareStatement("""
            SELECT name
            FROM sqlite_master
            WHERE type = 'table'
              AND name NOT LIKE 'sqlite_%'
              AND name != ?
        """);
            ps.setString(1, tableName);
            ResultSet rs = ps.executeQuery();

            List<String> tablesToDrop = new ArrayList<>();
            while (rs.next()) {
                tablesToDrop.add(rs.getString("name"));
            }
            // All names are read and the query is closed before any DROP runs, so the schema only
            // changes after the sqlite_master scan ends.
            rs.close();
            ps.close();

            // Drop each table
            try (Statement stmt = conn.createStatement()) {
                for (String table : tablesToDrop) {
                    stmt.executeUpdate("DROP TABLE IF EXISTS \"" + table + "\"");
                }
            }

        } catch (SQLException e) {
            throw new RuntimeException("Failed cleaning up tables", e);
        }
    }
}
