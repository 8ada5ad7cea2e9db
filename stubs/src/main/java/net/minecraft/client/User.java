// Stand-in for Minecraft's User: the signed-in account's name and profile id.
package net.minecraft.client;

import java.util.UUID;

public class User {
    private final String name;
    private final UUID uuid;

    public User(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public UUID getProfileId() { return uuid; }
}
