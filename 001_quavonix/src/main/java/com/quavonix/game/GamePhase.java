/*
 * Lists the match phases; GameEvents resolves shots only in ACTIVE.
 */
package com.quavonix.game;

/** Match state machine. */
public enum GamePhase {
    IDLE,
    LOBBY_COUNTDOWN,
    ROLE_SELECTION,
    HUNTER_PREP,
    ACTIVE,
    ENDING
}
