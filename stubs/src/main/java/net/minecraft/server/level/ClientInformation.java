// Stand-in for Minecraft's ClientInformation: the settings a client reports (language, view distance, skin parts, main hand).
package net.minecraft.server.level;

public record ClientInformation(String language, int viewDistance, boolean chatColors, int modelCustomisation, boolean mainHandRight,
                                boolean textFilteringEnabled, boolean allowsListing) {
    public static ClientInformation createDefault() { return new ClientInformation("en_us", 2, true, 0x7F, true, false, false); }
}
