package com.quavonix.item;

import com.quavonix.game.Clones;
import com.quavonix.game.Room;
import com.quavonix.game.Rooms;
import com.quavonix.network.PaintSplats;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Seeker gun: a hitscan beam that finds hiders and shatters clones. */
public class ShotgunItem extends Item {
  private static final double RANGE = 40.0;
  private static final int DEFAULT_COOLDOWN = 30;

  public ShotgunItem(Properties properties) {
    super(properties);
  }

  @Override
  public InteractionResult use(Level level, Player player, InteractionHand hand) {
    // The room is looked up only on the server. The client always uses DEFAULT_COOLDOWN (30
    // ticks).
    Room room = level.isClientSide() ? null : Rooms.roomOf(player instanceof ServerPlayer s ? s : null);
    int cooldown = room != null ? room.shotCooldownTicks() : DEFAULT_COOLDOWN;
    // The cooldown is checked on the server only. On the client the cooldown below is re-applied
    // on every use.
    if (!level.isClientSide() && player.getCooldowns().isOnCooldown(player.getItemInHand(hand))) {
      return InteractionResult.CONSUME;
    }
    if (!level.isClientSide() && player instanceof ServerPlayer sp) {
      boolean wastedShot = fire(sp);
      //The longer cooldown on a miss is a penalty for wasting a shot
      if (room != null && room.shotPenaltyOn() && wastedShot) {
        cooldown = room.shotPenaltyTicks();
      }
    }
    // Runs on both sides and for every shooter, not just seekers. The server value is the room's
    // cooldown, or the penalty after a seeker's miss.
    player.getCooldowns().addCooldown(player.getItemInHand(hand), cooldown);
    return InteractionResult.SUCCESS;
  }

  /** Fires and returns true when a seeker's shot missed every hider. */
  private static boolean fire(ServerPlayer sp) {
    ServerLevel level = sp.level();

    // Only a seeker during the seeking phase can find anyone
    Room room = Rooms.roomOf(sp);
    // When this is false the shot still draws the beam and plays the sound, but the loop below
    // skips every player.
    boolean canFind = room != null && room.phase() == Room.Phase.SEEKING && room.isSeeker(sp.getUUID());

    //A seeker out of ammo cannot fire at all
    if (canFind && !room.canShoot(sp.getUUID())) {
      level.playSound(null, sp.getX(), sp.getY(), sp.getZ(), SoundEvents.DISPENSER_FAIL, SoundSource.PLAYERS,
          0.8F, 1.5F);
      sp.sendSystemMessage(Component
          .literal("Out of ammo").withStyle(ChatFormatting.RED), true);
      // Returning false means an empty-magazine click never triggers the miss penalty.
      return false;
    }

    Vec3 eye = sp.getEyePosition(1.0F);
    Vec3 dir = sp.getViewVector(1.0F);
    Vec3 end = eye.add(dir.scale(RANGE));

    //Nearest solid block terminates the beam
    BlockHitResult block = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
        ClipContext.Fluid.NONE, sp));
    Vec3 hit = block.getType() == HitResult.Type.BLOCK
        ? block.getLocation() : end;
    double bestDist = eye.distanceTo(hit);

    //Nearest hider or clone whose slightly inflated hitbox the beam crosses
    ServerPlayer target = null;
    ServerPlayer decoy = null;
    for (ServerPlayer other : level.players()) {
      boolean isDecoy = canFind && Clones.isClone(other.getUUID());
      if (other == sp || !canFind || (!room.isHider(other.getUUID()) && !isDecoy)) continue;
      // The inflate adds 0.3 on every side, so a hitbox 0.6 wide becomes 1.2 wide.
      Optional<Vec3> clip = other.getBoundingBox().inflate(0.3).clip(eye, end);
      if (clip.isPresent()) {
        double d = eye.distanceTo(clip.get());
        // Strict less-than means a player exactly at the wall distance does not count. Among equal
        // distances the first one found keeps the hit.
        if (d < bestDist) {
          bestDist = d;
          // target and decoy are never both set. The closer of a hider or a clone wins.
          target = isDecoy ? null : other;
          decoy = isDecoy ? other : null;
          hit = clip.get();
        }
      }
    }

    // A wall shot leaves a paint splat
    if (block.getType() == HitResult.Type.BLOCK && target == null && decoy == null) {
      PaintSplats.broadcast(level, block.getLocation(), 100);
    }

    // Beam: red dust from the eyes to the hit, sparser the more players are in the level
    var dust = new DustParticleOptions(0xFF3030, 1.0F);
    int viewers = level.players().size();
    // Worked examples: with 10 players and a 20-block beam, 3.0 × 20 = 60 steps, capped at 48.
    // With 50 players, 0.8 × 20 = 16 steps.
    float density = viewers > 60 ? 0.4F : viewers > 30 ? 0.8F
        : viewers > 12 ? 1.5F : 3.0F;
    int cap = viewers > 60 ? 12 : viewers > 30 ? 20 : viewers > 12 ? 32 : 48;
    // There is at least one step, so a zero-length beam never divides by zero below.
    int steps = Math.max(1, Math.min(cap, (int) (bestDist * density)));
    Vec3 stepVec = dir.scale(bestDist / steps);
    Vec3 cur = eye.add(dir.scale(0.4)); // start just in front of the eyes
    for (int i = 0; i < steps; i++) {
      level.sendParticles(dust, cur.x, cur.y, cur.z, 1, 0, 0, 0, 0);
      cur = cur.add(stepVec);
    }
    // Impact burst + shot sound
    level.sendParticles(ParticleTypes.CRIT, hit.x, hit.y, hit.z,
        14, 0.1, 0.1, 0.1, 0.25);
    level.playSound(null, sp.getX(), sp.getY(), sp.getZ(), SoundEvents.CROSSBOW_SHOOT,
        SoundSource.PLAYERS, 1.0F, 1.2F);

    // The room is told whether the shot hit before the found or clone handling runs.
    if (canFind) room.onShot(sp, target != null, level.getServer());
    if (target != null) {
      Rooms.found(target, sp);
    } else if (decoy != null) {
      // Not a real player: the clone is shot, and it still counts as a miss
      Clones.shot(level.getServer(), decoy.getUUID(), sp);
    }
    //Only a seeker's miss reports true
    return canFind && target == null;
  }
}
