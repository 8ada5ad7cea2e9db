/*
 * Tests the static rule helpers on Room with no server. draw gives roles to player ids within a
 * seeker cap and a hider cap, outcome decides the winner from counts and the clock, firstWhistle
 * places the first whistle in the seek clock, and poolDrain takes from a pool. Player ids are
 * UUIDs 0 to n-1, so they are distinct and the same on every run.
 */
package com.quavonix.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/** The rules a round rests on: the draw within the caps, who wins, the whistle window, and the pool. */
class RoomRulesTest {

    private static List<UUID> players(int n) {
        return IntStream.range(0, n).mapToObj(i -> new UUID(0, i)).toList();
    }

    private static long count(Map<UUID, Room.Role> draw, Room.Role role) {
        return draw.values().stream().filter(r -> r == role).count();
    }

    @Test
    void theDrawKeepsToTheCapsAndAlwaysMakesBothSides() {
        List<UUID> four = players(4);
        // Caps of 1 seeker and 15 hiders turn four players into one seeker and three hiders.
        Map<UUID, Room.Role> d = Room.draw(four, Map.of(), 1, 15);
        assertEquals(1, count(d, Room.Role.SEEKER));
        assertEquals(3, count(d, Room.Role.HIDER));

        // Caps of 1 and 2 leave room for three, so the fourth watches.
        d = Room.draw(four, Map.of(), 1, 2);
        assertEquals(1, count(d, Room.Role.SPECTATOR), "past both caps a player watches");

        Map<UUID, Room.Role> allSeek = Map.of(four.get(0), Room.Role.SEEKER, four.get(1), Room.Role.SEEKER,
                four.get(2), Room.Role.SEEKER, four.get(3), Room.Role.SEEKER);
        d = Room.draw(four, allSeek, 2, 15);
        assertEquals(2, count(d, Room.Role.SEEKER), "chosen sides are kept up to their cap");
        assertEquals(Room.Role.SEEKER, d.get(four.get(0)));

        List<UUID> two = players(2);
        // Both players chose hider, but a round needs a seeker, so one is moved over; no players
        // give an empty map.
        d = Room.draw(two, Map.of(two.get(0), Room.Role.HIDER, two.get(1), Room.Role.HIDER), 1, 15);
        assertEquals(1, count(d, Room.Role.SEEKER), "with no seeker one hider is moved over");
        assertEquals(Collections.emptyMap(), Room.draw(List.of(), Map.of(), 1, 1));
    }

    @Test
    void seekersWinWhenNoHiderIsLeftAndHidersWhenTimeRunsOut() {
        assertEquals(Boolean.TRUE, Room.outcome(0, 1, false));
        assertEquals(Boolean.TRUE, Room.outcome(0, 0, true), "no hider left is checked first");
        assertEquals(Boolean.FALSE, Room.outcome(2, 0, false), "no seeker left");
        assertEquals(Boolean.FALSE, Room.outcome(1, 1, true), "the clock ran out");
        assertNull(Room.outcome(1, 1, false));
    }

    @Test
    void whistlesSoundInTheLastPartOfTheSeekClock() {
        // A 3600-tick clock with a 30% window starts whistling at 3600 × 0.7 = 2520.
        assertEquals(2520, Room.firstWhistle(3600, 30, 300), "the window is the last 30%");
        // A 100% window would start at 0, but the first whistle is held back one interval, to 300.
        assertEquals(300, Room.firstWhistle(3600, 100, 300), "never at the very start");
        assertEquals(-1, Room.firstWhistle(3600, 30, 0), "whistle off");
        assertEquals(-1, Room.firstWhistle(600, 5, 900), "an interval longer than the clock");
        assertEquals(1.0, Room.poolDrain(10.0, 1));
        // Asking for 3 with only 0.5 left drains 0.5.
        assertEquals(0.5, Room.poolDrain(0.5, 3), "never more than is left");
    }
}
