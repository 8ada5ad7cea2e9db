/*
 * Names eight body segments and converts constants to and from lowercase text, using Locale.ROOT
 * in both directions so the result does not depend on the default locale.
 */
package com.quavonix.paint;

import java.util.Arrays;
import java.util.Locale;

public enum BodyPart {
    HEAD,
    BODY,
    LEFT_ARM,
    RIGHT_ARM,
    LEFT_LEG,
    RIGHT_LEG,
    LEFT_LEG_LOWER,
    RIGHT_LEG_LOWER;

    public static final BodyPart[] VALUES = values();

    public String lowerName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static String[] names() {
        return Arrays.stream(VALUES).map(BodyPart::lowerName).toArray(String[]::new);
    }

    /**
     * Reverses lowerName, so "left_leg_lower" becomes LEFT_LEG_LOWER. An unknown name throws
     * IllegalArgumentException from valueOf.
     */
    public static BodyPart byName(String name) {
        return BodyPart.valueOf(name.toUpperCase(Locale.ROOT));
    }
}
