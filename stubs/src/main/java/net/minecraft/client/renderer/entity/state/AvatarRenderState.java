// Stand-in for Minecraft's AvatarRenderState: a player's (or player-like) frame: which skin layers show, the cape, the score line under the name.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;

public class AvatarRenderState extends HumanoidRenderState {
    public int id;
    public boolean showHat = true;
    public boolean showJacket = true;
    public boolean showLeftPants = true;
    public boolean showRightPants = true;
    public boolean showLeftSleeve = true;
    public boolean showRightSleeve = true;
    public boolean showCape = true;
    public boolean showExtraEars;
    public boolean isSpectator;
    public Component scoreText;
}
