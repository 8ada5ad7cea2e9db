// Stand-in for Minecraft's ServerData: a multiplayer server entry and its address.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String ip;
}
