// Stand-in for Minecraft's Vec3Argument: a position, "x y z" with ~ and ^; whole x and z numbers mean block centres.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/**
 * Parses through Coordinates with the centring flag; unlike Minecraft's, it offers no suggestions
 * or examples, only Brigadier's empty defaults.
 */
public class Vec3Argument implements ArgumentType<Coordinates> {
    private final boolean centerCorrect;

    public Vec3Argument(boolean centerCorrect) { this.centerCorrect = centerCorrect; }

    public static Vec3Argument vec3() { return new Vec3Argument(true); }

    public static Vec3 getVec3(CommandContext<CommandSourceStack> ctx, String name) {
        return ctx.getArgument(name, Coordinates.class).getPosition(ctx.getSource());
    }

    @Override public Coordinates parse(StringReader reader) throws CommandSyntaxException { return Coordinates.parse(reader, centerCorrect); }
}
