/*
 * Drives the room commands through scripted players on a started server. It checks both the
 * printed lines and the room state those commands leave behind. Each test joins players with run,
 * issues commands as them, and uses see to require that given texts appear in the output. It then
 * reads the Room found through Rooms.roomOf to confirm membership, roles, config and phase. The
 * tests cover the lifecycle from create to confirmed delete, what only operators may do with other
 * players and bots, the range and permission rules of config, free versus saved arenas, and what
 * room members may not use or remove.
 */
package com.quavonix.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.item.MecchaItems;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.Services;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;

import org.junit.jupiter.api.Test;

/** The room commands with their refusals, and what a room forbids its members. */
class RoomsTest extends RoomStartTest {

    @Test
    void roomLifecycle() {
        run("join alice op", "join bob", "join carol", "join dave");
        // Each refusal is triggered in turn: a wrong password, an unknown room, joining while
        // already a member (bob is in r1 after the correct password), a start by a non-leader, and
        // carol hitting the limit once maxplayers drops to 2 with alice and bob inside.
        see(run("alice /meccha room create r1 pw", "bob /meccha room join r1 nope", "bob /meccha room join nosuch",
                "bob /meccha room join r1 pw", "bob /meccha room create r2", "bob /meccha room start",
                "alice /meccha room config maxplayers 2", "carol /meccha room join r1 pw"),
                "[bob] chat: Wrong password", "No room named nosuch.", "[bob] chat: You are already in room r1",
                "[bob] chat: Only the room's leader", "[carol] chat: Room r1 is full.");
        // The same Room instance is kept so later checks can prove that the invite and the
        // unconfirmed delete act on it and not on a new room.
        Room r = room();
        // Raising the limit to 3 lets the invite through without the password. carol's role
        // request is refused until manualroles is on, and bob's seeker request then fails because
        // carol already holds the seeker side.
        see(run("alice /meccha room config maxplayers 3", "alice /meccha room invite carol", "carol /meccha room accept",
                "dave /meccha room list", "carol /meccha room role seeker", "alice /meccha room config manualroles on",
                "carol /meccha room role seeker", "bob /meccha room role seeker", "bob /meccha room spectate"),
                "[carol] <- InvitePayload[room=r1, from=alice]", "[dave] chat:   r1 \uD83D\uDD12 [Join] 3/3",
                "[carol] chat: Manual roles are off", "[bob] chat: The Seeker side is full.");
        assertSame(r, Rooms.roomOf(player("carol")), "an invite passes the password");
        assertEquals(Room.Role.SEEKER, r.preference(player("carol").getUUID()));
        assertTrue(r.spectating.contains(player("bob").getUUID()));

        // After stop and leave, leadership passes from alice to bob, so bob is the one whose
        // delete asks for confirmation.
        see(run("alice /meccha room start", "alice /meccha room stop", "alice /meccha room leave", "bob /meccha room delete r1"),
                "[carol] chat: The round starts", "alice stopped the round.", "bob now leads the room.",
                "Delete room r1? [Confirm delete]");
        assertSame(r, Rooms.roomOf(player("carol")), "not without confirm");
        // Only the confirm argument deletes, after which carol belongs to no room.
        run("bob /meccha room delete r1 confirm");
        assertNull(Rooms.roomOf(player("carol")));
    }

    @Test
    void operatorsAndBots() {
        run("join alice op", "join bob", "join carol", "alice /meccha room create r1 pw", "bob /meccha room create r2");
        var online = host.server().getPlayerList();
        // bob is not an operator, so forcejoin reaches him as an unknown command; with bots off,
        // even the operator's spawn is refused.
        see(run("bob /meccha room forcejoin carol r2", "bob /meccha dummy spawn", "/meccha globalsettings bots off",
                "alice /meccha dummy spawn", "/meccha globalsettings bots on"),
                "[bob] chat: Unknown or incomplete command", "Bots are turned off.");
        assertNull(Rooms.roomOf(player("carol")), "a non-operator is refused");

        // forcejoin bypasses r1's password, and setrole sets the seeker preference even though
        // manual roles are off.
        run("alice /meccha room forcejoin carol r1", "alice /meccha room setrole carol seeker", "alice /meccha room feature r2");
        assertSame(room(), Rooms.roomOf(player("carol")), "past the password");
        assertEquals(Room.Role.SEEKER, room().preference(player("carol").getUUID()), "with manual roles off");
        assertTrue(Rooms.roomOf(player("bob")).featured);

        // After the kick alice is alone in r1 with a limit of 3, so 2 of the 4 requested bots are
        // kept and the others removed. That gives 5 online: alice, bob, carol and the two bots.
        see(run("alice /meccha room kick carol", "alice /meccha room config maxplayers 3", "alice /meccha dummy spawn 4"),
                "You were removed from room r1.", "Added 2 bots to your room.");
        assertEquals(5, online.getPlayerCount(), "the bots the room refused are gone");
        // The bot is read from the fourth entry of the online list, after the three joined
        // players.
        ServerPlayer bot = online.getPlayers().get(3);
        String name = bot.getGameProfile().getName();
        player("alice").setYRot(90f);
        // Sneaking interactions re-anchor a bot only for its owner with an empty hand: carol's
        // fails, and alice's, before she holds air, leaves the bot at x 2.5.
        see(run("alice move 5 64 5", "carol hold minecraft:air", "carol sneak on", "alice sneak on", "carol interact " + name,
                "alice interact " + name), "[carol] right-clicked " + name + ": FAIL");
        assertEquals(2.5, bot.getX(), 1e-9, "carol does not manage it, alice's hand is full");
        run("alice hold minecraft:air", "alice interact " + name);
        // Once alice's hand is empty, the bot moves to her x of 5 and stores her yaw of 90 as its
        // locked facing.
        assertEquals(5.0, bot.getX(), 1e-9, "re-anchored by its owner, facing her way");
        assertEquals(90f, Services.PLATFORM.get(bot, PaintAttachments.LOCK_YAW));
        // forcejoin all moves alice's two bots to r2, which then holds bob plus the two.
        see(run("alice /meccha room forcejoin all r2"), "Put 2 bots in room r2.");
        assertEquals(3, Rooms.roomOf(player("bob")).size());
        // Outside a room, clearing removes the two bots alice added, leaving the three joined
        // players online.
        see(run("alice /meccha room leave", "alice /meccha dummy clear"), "Removed 2 bots.");
        assertEquals(3, online.getPlayerCount(), "outside a room, the bots one added");
    }

    @Test
    void configSetsEveryListedField() {
        run("join alice op", "join bob", "alice /meccha room create r1", "bob /meccha room join r1");
        String[] set = ("hide 20 seek 40 maxseekers 2 maxhiders 3 maxplayers 4 whistle 5 whistlewindow 50 whistlearrow 1 reveal 6"
                + " ammo 7 shotcd 8 battleroyale 9 decoy 1 brdrain 11 pool 12 pooldecay 3 elimdeath on elimdimension on"
                + " texturebrush on manualroles off").split(" ");
        for (int i = 0; i < set.length; i += 2) run("alice /meccha room config " + set[i] + " " + set[i + 1]);
        for (int i = 0; i < set.length; i += 2) {
            // Each pair is read back as sent: on compares as 1, off as 0, anything else as its
            // parsed integer, so elimdeath on must read 1 and hide 20 must read 20.
            int v = set[i + 1].equals("on") ? 1 : set[i + 1].equals("off") ? 0 : Integer.parseInt(set[i + 1]);
            assertEquals(v, room().config().value(set[i]), set[i]);
        }
        // hide 5 is raised to the minimum of 10 instead of refused, 6001 fails the command's bound
        // of 6000, 17 players is refused as above the allowed limit, and bob, not the leader, may
        // set nothing.
        see(run("alice /meccha room config hide 5", "alice /meccha room config hide 6001",
                "alice /meccha room config maxplayers 17", "bob /meccha room config hide 30"),
                "[alice] actionbar: hide set to 10.", "[alice] chat: Integer must not be more than 6000",
                "[alice] actionbar: Higher player limits are a donor perk.", "[bob] chat: Only the room's leader");
        // The refused limit leaves maxPlayers at the 4 set earlier.
        assertEquals(4, room().config().maxPlayers);

        // Viewing needs no leadership: bob's listing names every entry of Room.Config.FIELDS.
        List<String> out = run("bob /meccha room config");
        for (String f : Room.Config.FIELDS) see(out, "chat:   " + f + ": ");
        // maxseekers goes back to 1 before starting; once a round runs, any change is refused.
        run("alice /meccha room config maxseekers 1", "alice /meccha room start");
        see(run("alice /meccha room config hide 30"), "[alice] chat: A round is running");
    }

    @Test
    void freeAreaOrSavedArena() {
        run("join alice op", "alice /meccha room create r1");
        // Corner 2 cannot be set before corner 1. With only corner 1 marked, show reports the
        // half-set area, and setting corner 2 sends the whole box to alice with state 2.
        see(run("alice /meccha room arena", "alice /meccha room arena pos2", "alice /meccha room arena pos1 0 64 0",
                "alice /meccha room arena show", "alice /meccha room arena pos2 10 70 10"), "No area is marked",
                "Set corner 1 first.", "Free area: corner 1 at 0, 64, 0; corner 2 is not set.",
                "[alice] <- ArenaPayload[state=2, x1=0, y1=64, z1=0, x2=10, y2=70, z2=10,");
        assertTrue(room().config().arenaSet);

        // park exists only after the global arena commands mark, start and save it from a spot
        // inside the box, so the first use fails and the later one succeeds.
        see(run("alice /meccha room arena use park", "alice /meccha arena pos1 100 64 100", "alice /meccha arena pos2 120 74 120",
                "alice move 110 64 110", "alice /meccha arena start", "alice /meccha arena save park",
                "alice /meccha room arena use park", "alice /meccha room arena show"),
                "No arena named 'park'.", "Arena: park (best for 2-4 players).");
        assertEquals("park", room().config().arena);
        // Clearing the free area and using none reset both kinds of choice.
        run("alice /meccha room arena clear", "alice /meccha room arena use none");
        assertTrue(!room().config().arenaSet && room().config().arena == null);
    }

    @Test
    void roomAndRoundRules() {
        // erin joins but never enters r1, so her uses of the same blocks give the outside result
        // to compare with.
        run("setblock 3 64 3 minecraft:red_bed", "setblock 4 64 4 minecraft:crafting_table",
                "setblock 5 64 5 minecraft:oak_door", "join erin");
        lobby();
        // In the lobby a member cannot set a spawn at the bed while erin can, and the crafting
        // table still opens.
        see(run("carol use 3 64 3", "erin use 3 64 3", "carol use 4 64 4"),
                "[carol] actionbar: You cannot set a spawn point while in a room.", "red_bed} at 3 64 3: FAIL",
                "red_bed} at 3 64 3: SUCCESS", "crafting_table} at 4 64 4: SUCCESS");
        // 100 ticks into the round the crafting table is refused while the door and the shotgun
        // work. Members cannot interact with each other but erin's interaction passes, and using
        // the helmet gives the locked-gear message.
        see(run("alice /meccha room start", "tick 100", "carol use 4 64 4", "carol use 5 64 5", "bob hold meccha_chameleon:shotgun",
                "bob use 4 64 4", "carol interact dave", "erin interact dave", "carol hold meccha_chameleon:chameleon_helmet", "carol use"),
                "crafting_table} at 4 64 4: FAIL", "oak_door} at 5 64 5: SUCCESS",
                "[bob] used 1 meccha_chameleon:shotgun: SUCCESS", "[carol] right-clicked dave: FAIL", "[erin] right-clicked dave: PASS",
                "[carol] actionbar: Your room gear stays on until the round ends.");

        ServerPlayer erin = player("erin");
        // Room gear put straight into a non-member's hand is taken away as soon as she uses it.
        erin.setItemInHand(InteractionHand.MAIN_HAND, MecchaItems.roomGear(MecchaItems.SHOTGUN.get()));
        run("erin use");
        assertFalse(holdsRoomGear(erin), "room gear outside its round is taken back on use");
        // A dropped stack of room gear is removed on touch instead of being picked up.
        ItemEntity stray = new ItemEntity(erin.level(), 0, 64, 0, MecchaItems.roomGear(MecchaItems.SHOTGUN.get()));
        erin.serverLevel().addFreshEntity(stray);
        stray.playerTouch(erin);
        assertTrue(stray.isRemoved() && !holdsRoomGear(erin), "and left on the ground, it is removed");
    }

    @Test
    void lockedRoomGearStaysInItsSlotUntilTheRoundEnds() {
        seeking();
        see(run("carol take head"), "[carol] cannot take", "[carol] actionbar: Your room gear stays on until the round ends.");
        assertTrue(MecchaItems.isRoomGear(player("carol").getItemBySlot(EquipmentSlot.HEAD)));
        // 600 ticks is the 30 s seek, which ends by time and moves the round into reveal, where
        // the head slot can be emptied.
        run("tick 600");
        assertEquals(Room.Phase.REVEAL, room().phase());
        see(run("carol take head"), "[carol] took 1 meccha_chameleon:chameleon_helmet");
        assertTrue(player("carol").getItemBySlot(EquipmentSlot.HEAD).isEmpty());
    }
}
