package com.quavonix.client;

import com.quavonix.game.GamePhase;
import com.quavonix.game.Pose;
import com.quavonix.game.Role;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Client-side mirror of the synced game state. */
public final class ClientGameState {

    /**
     * Plain static fields, written as syncs arrive and read by tick and render code. Only visuals
     * is a concurrent map.
     */
    public static GamePhase phase = GamePhase.IDLE;
    public static int ticksLeft = 0;
    public static int hidersAlive = 0;
    public static int huntersAlive = 0;

    // self
    public static Role selfRole = Role.NONE;
    public static int selfScore = 0;
    /**
     * Defaults to 20 until the server syncs real values.
     */
    public static float selfHp = 20.0f;
    public static float selfMaxHp = 20.0f;
    public static boolean selfFrozen = false;
    public static Pose selfPose = Pose.STANDING;

    /** True once the player has closed the role-selection screen this match. */
    public static boolean roleScreenDismissed = false;

    /** Per-player visual state of hiders. */
    public record HiderVisual(int poseId, boolean frozen,
                               float bodyYaw, float headYaw, float headPitch) {}
    /**
     * Keyed by player UUID. The presence of an entry decides whether the render hooks apply pose,
     * rotation lock and shadow removal.
     */
    public static final Map<UUID, HiderVisual> visuals = new ConcurrentHashMap<>();

    /** Yaw captured when the local hider freezes. */
    public static float frozenYaw = 0f;
    /** Pitch captured when the local hider freezes. */
    public static float frozenPitch = 0f;
    public static float frozenHeadYaw = 0f;

    public static boolean selfIsHider() { return selfRole == Role.HIDER; }

    /**
     * Leaves the frozen angles and the paint editor fields untouched, so they carry over between
     * matches.
     */
    public static void reset() {
        phase = GamePhase.IDLE;
        ticksLeft = 0;
        huntersAlive = hidersAlive = 0;
        selfRole = Role.NONE;
        selfScore = 0;
        selfMaxHp = 20.0f;
        // Set after the max so HP starts full.
        selfHp = selfMaxHp;
        selfFrozen = false;
        selfPose = Pose.STANDING;
        roleScreenDismissed = false;
        visuals.clear();
    }

    // ---- paint editor session state ----
    public enum Tool { BRUSH, FILL, EYEDROPPER }
    public static Tool tool = Tool.BRUSH;
    public static float paintCamDistance = 2.0f;
    /**
     * ARGB, opaque black.
     */
    public static int currentColor = 0xFF000000;
    public static int brushSize = 2;
    /**
     * Null until a brush texture is chosen.
     */
    public static int[] brushTexture = null;
    public static float metalness = 0.0f;
    public static float roughness = 0.5f;
    /** True while PaintPaletteScreen is open. */
    public static boolean paintScreenOpen = false;

    private ClientGameState() {}
}
