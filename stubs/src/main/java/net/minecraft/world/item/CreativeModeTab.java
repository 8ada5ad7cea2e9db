// Stand-in for Minecraft's CreativeModeTab: a tab and the items put into it.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final List<ItemStack> displayItems = new ArrayList<>();

    public CreativeModeTab(Component displayName) { this.displayName = displayName; }

    private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
    private DisplayItemsGenerator generator = (params, output) -> {};
    private boolean built;

    /** The tab's items; a built tab fills them from its generator the first time. */
    public List<ItemStack> getDisplayItems() {
        // Unlike the game, which fills this list only when buildContents runs with the viewer's
        // parameters, this stub runs the generator once, on the first read and without operator
        // permissions.
        if (!built) {
            built = true;
            generator.accept(new ItemDisplayParameters(false), new Output() {
                @Override public void accept(ItemStack stack) { displayItems.add(stack); }
            });
        }
        return displayItems;
    }

    public static Builder builder(Row row, int column) { return new Builder(row, column); }

    public enum Row { TOP, BOTTOM }

    public record ItemDisplayParameters(boolean hasPermissions) {}

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }

    public static class Builder {
        private final Row row;
        private final int column;
        private Component title = Component.empty();
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator generator = (p, o) -> {};

        private Builder(Row row, int column) {
            this.row = row;
            this.column = column;
        }

        public Builder title(Component title) { this.title = title; return this; }
        public Builder icon(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { this.generator = generator; return this; }

        public CreativeModeTab build() {
            CreativeModeTab tab = new CreativeModeTab(title);
            tab.iconGenerator = icon;
            tab.generator = generator;
            return tab;
        }
    }
}
