package com.quavonix.game;

import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.Services;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/** The sound palette for the whistle. A player's chosen voice is stored as an index in
 *  {@link PaintAttachments#WHISTLE_VOICE}. */
public final class WhistleSounds {
	/** One voice: a stable {@code key}, the vanilla sound, and the pitch it is played at. */
	public record Voice(String key, Holder<SoundEvent> sound, float pitch) {
		/** The translation key of the voice's name. */
		public String nameKey() { return "meccha.whistle.voice." + key; }
	}

	/**
	 * Players store an index into this array, so reordering or removing voices changes which voice
	 * saved players hear. Index 0 is the default and the fallback.
	 */
	public static final Voice[] ALL = {
			voice("flute", SoundEvents.NOTE_BLOCK_FLUTE, 1.6F),       // default — bright reed
			voice("horn_ponder", SoundEvents.GOAT_HORN_SOUND_VARIANTS.get(0), 1.0F), // goat horn
			voice("bell", SoundEvents.NOTE_BLOCK_BELL, 1.4F),          // bell
			voice("chime", SoundEvents.NOTE_BLOCK_CHIME, 1.8F),        // thin, piercing
			voice("bit", SoundEvents.NOTE_BLOCK_BIT, 1.9F),            // short synth blip
			voice("banjo", SoundEvents.NOTE_BLOCK_BANJO, 1.5F),        // plucked
			voice("cow_bell", SoundEvents.NOTE_BLOCK_COW_BELL, 1.2F),  // cowbell
			voice("didgeridoo", SoundEvents.NOTE_BLOCK_DIDGERIDOO, 0.8F), // deep drone
			voice("bass", SoundEvents.NOTE_BLOCK_BASS, 0.7F),          // low thump
			voice("pling", SoundEvents.NOTE_BLOCK_PLING, 1.7F),        // glass ping
	};
	public static final int COUNT = ALL.length;

	private WhistleSounds() {}

	private static Voice voice(String key, Holder<SoundEvent> sound, float pitch) {
		return new Voice(key, sound, pitch);
	}

	/** The voice at an index, or the first voice when the index is out of range. */
	public static Voice byIndex(int index) {
		// A stale or corrupt index falls back to the first voice. For example, 12 with ten voices
		// gives flute.
		return index >= 0 && index < COUNT ? ALL[index] : ALL[0];
	}

	/** The menu index whose key matches, or -1. */
	public static int indexOf(String key) {
		// Keys match exactly and case-sensitively. An unknown key gives -1, which byIndex maps to
		// the first voice.
		for (int i = 0; i < COUNT; i++) if (ALL[i].key.equals(key)) return i;
		return -1;
	}

	/** The voice a player's whistle currently uses. */
	public static Voice of(Player p) {
		// A player with no stored value gets index 0.
		final Integer idx = Services.PLATFORM.get(p, PaintAttachments.WHISTLE_VOICE);
		return byIndex(idx == null ? 0 : idx);
	}

	/** Sets the voice index, falling back to the first voice when out of range. */
	public static void set(Player p, int index) {
		// Out-of-range indices are stored as 0 rather than rejected. For example, -1 stores 0.
		Services.PLATFORM.set(p, PaintAttachments.WHISTLE_VOICE, index < 0 || index >= COUNT ? 0 : index);
	}

	/** Plays the voice to its owner only, as a preview. */
	public static void preview(ServerPlayer p, Voice voice) {
		// The packet goes to this player's connection only, so nobody nearby hears the preview. It
		// plays at volume 1.2 with a fixed seed of 0.
		p.connection.send((Packet<?>) new ClientboundSoundPacket(voice.sound(), SoundSource.PLAYERS,
				p.getX(), p.getY(), p.getZ(), 1.2F, voice.pitch(), 0L));
	}

}
