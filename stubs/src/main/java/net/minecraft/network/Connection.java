// Stand-in for Minecraft's Connection: a player's network connection; the stand-in network (standin.Net) carries no bytes, so it holds nothing yet.
package net.minecraft.network;

public class Connection {
}
