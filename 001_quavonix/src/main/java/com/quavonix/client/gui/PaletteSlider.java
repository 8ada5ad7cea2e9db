package com.quavonix.client.gui;

import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/**
 * A slider over a real range [min, max] for the paint palette, labelled "label: value". The
 * slider's own value stays 0..1; {@link #real()} maps it onto the range.
 */
public class PaletteSlider extends AbstractSliderButton {

    private final String label;
    private final double min;
    private final double max;
    /** Whole numbers only: real() rounds and the label shows no decimals. */
    private final boolean integer;
    private final DoubleConsumer onChange;

    public PaletteSlider(int x, int y, int w, int h, String label, double min, double max, double init,
                         boolean integer, DoubleConsumer onChange) {
        super(x, y, w, h, Component.empty(), normalize(init, min, max));
        this.label = label;
        this.min = min;
        this.max = max;
        this.integer = integer;
        this.onChange = onChange;
        updateMessage();
    }

    /** The value on the slider's range, rounded for an integer slider. */
    public double real() {
        double r = min + value * (max - min);
        return integer ? Math.round(r) : r;
    }

    /**
     * Moves the slider to a range value (clamped) and fires onChange, as a drag would. Callers
     * that write several sliders at once guard against the callbacks themselves.
     */
    public void setReal(double r) {
        value = normalize(r, min, max);
        updateMessage();
        applyValue();
    }

    @Override
    protected void updateMessage() {
        double r = real();
        String shown = integer ? Long.toString(Math.round(r)) : String.format("%.2f", r);
        setMessage(Component.literal(label + ": " + shown));
    }

    @Override
    protected void applyValue() {
        onChange.accept(real());
    }

    /** Position of r on [min, max] as 0..1; an empty range gives 0. */
    private static double normalize(double r, double min, double max) {
        if (max <= min) return 0.0;
        return Math.max(0.0, Math.min(1.0, (r - min) / (max - min)));
    }
}
