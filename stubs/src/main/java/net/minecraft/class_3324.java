// Stand-in for Minecraft's PlayerManager: the live list of players online.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    public Optional<class_3222> find(String name) {
        return players.stream().filter(player -> player.name.equals(name)).findFirst();
    }
}
