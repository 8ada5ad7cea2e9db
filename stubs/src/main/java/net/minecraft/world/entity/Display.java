// Stand-in for Minecraft's Display: a display entity and its billboard mode; TextDisplay shows text on a background.
package net.minecraft.world.entity;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Display extends Entity {
    private BillboardConstraints billboardConstraints = BillboardConstraints.FIXED;

    protected Display(EntityType<?> type, Level level) { super(type, level); }

    /** The game's own setter (private there, reached by an accessor). */
    public void setBillboardConstraints(BillboardConstraints constraints) { this.billboardConstraints = constraints; }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putString("billboard", billboardConstraints.getSerializedName());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        billboardConstraints = BillboardConstraints.byName(in.getStringOr("billboard", "fixed"));
    }

    public enum BillboardConstraints {
        FIXED, VERTICAL, HORIZONTAL, CENTER;

        public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }

        static BillboardConstraints byName(String name) {
            for (BillboardConstraints c : values()) if (c.getSerializedName().equals(name)) return c;
            return FIXED;
        }
    }

    public static class TextDisplay extends Display {
        private Component text = Component.empty();
        private int backgroundColor = 0x40000000;

        public TextDisplay(EntityType<?> type, Level level) { super(type, level); }

        /** The game's own setter (private there, reached by an accessor). */
        public void setText(Component text) { this.text = text; }

        /** The game's own setter (private there, reached by an accessor). */
        public void setBackgroundColor(int color) { this.backgroundColor = color; }

        @Override
        protected void addAdditionalSaveData(ValueOutput out) {
            super.addAdditionalSaveData(out);
            // Only the plain string is saved, so styling is lost on reload, unlike Minecraft,
            // which saves the full component.
            out.putString("text", text.getString());
            out.putInt("background", backgroundColor);
        }

        @Override
        protected void readAdditionalSaveData(ValueInput in) {
            super.readAdditionalSaveData(in);
            text = Component.literal(in.getStringOr("text", ""));
            backgroundColor = in.getIntOr("background", 0x40000000);
        }

        @Override public Component getName() { return text.getString().isEmpty() ? super.getName() : text; }
    }
}
