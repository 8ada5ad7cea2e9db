// Stand-in for Minecraft's DataVersion: a numbered save-format version.
package net.minecraft.world.level.storage;

public record DataVersion(int version, String series) {}
