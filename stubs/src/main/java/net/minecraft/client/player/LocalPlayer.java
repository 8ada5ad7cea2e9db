// Stand-in for Minecraft's LocalPlayer: the player this client controls; a system message goes to its own chat.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /** Shows the message in this client's chat. */
    public void sendSystemMessage(Component message) { Minecraft.getInstance().gui.addChatMessage(message); }
}
