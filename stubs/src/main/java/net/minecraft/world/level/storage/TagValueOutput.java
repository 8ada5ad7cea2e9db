// Stand-in for Minecraft's TagValueOutput: a ValueOutput that builds a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
    private final ProblemReporter problemReporter;
    private final CompoundTag output;

    TagValueOutput(ProblemReporter problemReporter, CompoundTag output) {
        this.problemReporter = problemReporter;
        this.output = output;
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider lookup) { return new TagValueOutput(reporter, new CompoundTag()); }

    public static TagValueOutput createWithoutContext(ProblemReporter reporter) { return createWithContext(reporter, RegistryAccess.BUILT_IN); }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        var result = codec.encodeStart(NbtOps.INSTANCE, value);
        if (result.result().isPresent()) output.put(key, result.result().get());
        else problemReporter.report("Failed to encode " + key + ": " + result);
    }

    @Override public void putBoolean(String key, boolean value) { output.putBoolean(key, value); }
    @Override public void putByte(String key, byte value) { output.putByte(key, value); }
    @Override public void putShort(String key, short value) { output.putShort(key, value); }
    @Override public void putInt(String key, int value) { output.putInt(key, value); }
    @Override public void putLong(String key, long value) { output.putLong(key, value); }
    @Override public void putFloat(String key, float value) { output.putFloat(key, value); }
    @Override public void putDouble(String key, double value) { output.putDouble(key, value); }
    @Override public void putString(String key, String value) { output.putString(key, value); }
    @Override public void putIntArray(String key, int[] value) { output.put(key, new IntArrayTag(value)); }
    @Override public void discard(String key) { output.remove(key); }

    @Override
    public ValueOutput child(String key) {
        CompoundTag c = new CompoundTag();
        output.put(key, c);
        return new TagValueOutput(problemReporter, c);
    }

    @Override
    public ValueOutputList childrenList(String key) {
        ListTag list = new ListTag();
        output.put(key, list);
        return new ValueOutputList() {
            @Override public ValueOutput addChild() {
                CompoundTag c = new CompoundTag();
                list.add(c);
                return new TagValueOutput(problemReporter, c);
            }

            @Override public void discardLast() { list.remove(list.size() - 1); }
            @Override public boolean isEmpty() { return list.isEmpty(); }
        };
    }

    @Override public boolean isEmpty() { return output.isEmpty(); }

    /** The compound written so far (the live tag). */
    public CompoundTag buildResult() { return output; }

}
