// Stand-in for Minecraft's NumberFormat: how a scoreboard shows a score.
package net.minecraft.network.chat.numbers;

public interface NumberFormat {
}
