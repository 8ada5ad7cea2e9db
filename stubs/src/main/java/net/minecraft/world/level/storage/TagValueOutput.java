// Stand-in for Minecraft's TagValueOutput: a ValueOutput that builds a CompoundTag.
package net.minecraft.world.level.storage;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
    private final ProblemReporter problemReporter;
    private final CompoundTag output;

    TagValueOutput(ProblemReporter problemReporter, CompoundTag output) {
        this.problemReporter = problemReporter;
        this.output = output;
    }

    /**
     * The lookup is dropped and the reporter never used, unlike Minecraft's, which encodes with
     * the lookup's registries.
     */
    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider lookup) { return new TagValueOutput(reporter, new CompoundTag()); }

    @Override public void putBoolean(String key, boolean value) { output.putBoolean(key, value); }
    @Override public void putInt(String key, int value) { output.putInt(key, value); }
    @Override public void putFloat(String key, float value) { output.putFloat(key, value); }
    @Override public void putString(String key, String value) { output.putString(key, value); }
    @Override public void putIntArray(String key, int[] value) { output.put(key, new IntArrayTag(value)); }

    /** The compound written so far (the live tag). */
    public CompoundTag buildResult() { return output; }

}
