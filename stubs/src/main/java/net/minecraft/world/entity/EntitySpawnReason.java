// Stand-in for Minecraft's EntitySpawnReason: why an entity came into the world.
package net.minecraft.world.entity;

public enum EntitySpawnReason { NATURAL, CHUNK_GENERATION, SPAWNER, STRUCTURE, BREEDING, MOB_SUMMONED, COMMAND, SPAWN_ITEM_USE, EVENT, LOAD, DIMENSION_TRAVEL, TRIGGERED }
