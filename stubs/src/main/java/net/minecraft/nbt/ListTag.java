// Stand-in for Minecraft's ListTag: an ordered list of tags (of mixed types, as in later versions).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public Tag get(int index) { return list.get(index); }
    @Override public int size() { return list.size(); }
    @Override public void add(int index, Tag tag) { list.add(index, Objects.requireNonNull(tag)); }
    @Override public Tag set(int index, Tag tag) { return list.set(index, Objects.requireNonNull(tag)); }
    @Override public Tag remove(int index) { return list.remove(index); }

    /** The compound at {@code index}; empty when out of range or of another type. */
    public Optional<CompoundTag> getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    /** The number at {@code index} as a double; {@code fallback} when out of range or not a number. */
    public double getDoubleOr(int index, double fallback) {
        return index >= 0 && index < list.size() && list.get(index) instanceof NumericTag n ? n.box().doubleValue() : fallback;
    }

    @Override public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag c = new ListTag();
        for (Tag t : list) c.list.add(t.copy());
        return c;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i));
        return b.append(']').toString();
    }
}
