// Stand-in for Fabric Loader's Version: a mod's version as written in its fabric.mod.json.
package net.fabricmc.loader.api;

public interface Version extends Comparable<Version> {
    String getFriendlyString();

    static Version parse(String string) {
        return new Version() {
            @Override public String getFriendlyString() { return string; }
            @Override public int compareTo(Version o) { return string.compareTo(o.getFriendlyString()); }
            @Override public String toString() { return string; }
        };
    }
}
