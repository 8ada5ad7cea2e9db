// Stand-in for Minecraft's Coordinates: three coordinates, absolute, relative (~) or local (^), resolved against the command's source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record Coordinates(boolean local, boolean[] relative, double[] values) {
    /** Reads "x y z"; {@code centerIntegers} puts whole x and z numbers at the block centre. */
    public static Coordinates parse(StringReader reader, boolean centerIntegers) throws CommandSyntaxException {
        int start = reader.getCursor();
        boolean[] rel = new boolean[3];
        double[] v = new double[3];
        Boolean local = null;
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw CommandSyntaxException.at(reader, "Incomplete (expected 3 coordinates)");
                }
                reader.skip();
            }
            boolean isLocal = reader.canRead() && reader.peek() == '^';
            boolean isRel = reader.canRead() && reader.peek() == '~';
            if (local != null && local != isLocal) throw CommandSyntaxException.at(reader, "Cannot mix world & local coordinates (everything must either use ^ or not)");
            local = isLocal;
            if (isLocal || isRel) reader.skip();
            rel[i] = isRel;
            int numStart = reader.getCursor();
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            String num = reader.getString().substring(numStart, reader.getCursor());
            if (num.isEmpty()) {
                if (!isRel && !isLocal) throw CommandSyntaxException.at(reader, "Expected a coordinate");
                v[i] = 0;
            } else {
                try {
                    v[i] = Double.parseDouble(num);
                } catch (NumberFormatException e) {
                    reader.setCursor(numStart);
                    throw CommandSyntaxException.at(reader, "Invalid double '" + num + "'");
                }
                if (centerIntegers && !isRel && !isLocal && i != 1 && !num.contains(".")) v[i] += 0.5;
            }
        }
        return new Coordinates(local, rel, v);
    }

    public Vec3 getPosition(CommandSourceStack source) {
        Vec3 base = source.getPosition();
        if (local) {
            Entity e = source.getEntity();
            // Rotation comes from the source's entity, or zero without one; Minecraft reads a
            // rotation kept on the source itself, which execute rotated can change without any
            // entity.
            float yaw = e == null ? 0 : e.getYRot(), pitch = e == null ? 0 : e.getXRot();
            Vec3 forward = Vec3.directionFromRotation(pitch, yaw);
            Vec3 up = Vec3.directionFromRotation(pitch - 90, yaw);
            Vec3 left = forward.cross(up).scale(-1);
            return base.add(left.scale(values[0])).add(up.scale(values[1])).add(forward.scale(values[2]));
        }
        return new Vec3(relative[0] ? base.x + values[0] : values[0], relative[1] ? base.y + values[1] : values[1], relative[2] ? base.z + values[2] : values[2]);
    }

    public BlockPos getBlockPos(CommandSourceStack source) { return BlockPos.containing(getPosition(source)); }
}
