package com.quavonix.game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

/** Per-player match data. */
public class PlayerState {
    /** Chosen role for the upcoming/active match. */
    public Role role = Role.NONE;
    public int score = 0;

    public Pose pose = Pose.STANDING;
    public boolean frozen = false;
    /** Rotation captured when frozen. */
    public float frozenBodyYaw, frozenHeadYaw, frozenHeadPitch;
    public double frozenX, frozenY, frozenZ;
    /**
     * When set, the length is SkinData.SIZE, which is 4096.
     */
    public int[] skin = null; // null = not yet, else 64*64 ARGB
    public boolean eliminated = false;
    public long honkReadyAtTick = 0L;
    /** Whether the player is held at the root position. */
    public boolean rooted = false;
    /** Root position. */
    public double rootX, rootY, rootZ;

    /** Tick and hit result of the most recent shot (-1 = none). */
    public long shotTick = -1;
    /**
     * Meaningful only while shotTick is 0 or greater.
     */
    public boolean shotHit = false;

    // ---- Match session ----
    public GameType originalGameType = GameType.SURVIVAL;
    /**
     * Final, so the saved inventory is only ever changed in place.
     */
    public final List<ItemStack> savedInventory = new ArrayList<>();
    public boolean inventorySaved = false;

    public boolean isHider() { return role == Role.HIDER; }
    public boolean isHunter() { return role == Role.HUNTER; }
    /**
     * NONE and SPECTATOR are never alive-playing, even when not eliminated.
     */
    public boolean alivePlaying() { return !eliminated && role.isPlaying(); }
}
