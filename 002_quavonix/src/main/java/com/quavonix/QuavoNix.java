package com.quavonix;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

public final class QuavoNix {
    public static final String MOD_ID = "meccha_chameleon";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Not final, so it can be reassigned at runtime. "?" is the value until then.
     */
    public static String VERSION = "?";

    private QuavoNix() {}
}
