// Stand-in for Minecraft's ServerData: a multiplayer server entry, its name and address.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String ip;
}
