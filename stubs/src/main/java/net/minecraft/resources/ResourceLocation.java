// Stand-in for Minecraft 1.21.1's ResourceLocation; an Identifier, so either name serves where an id is taken.
package net.minecraft.resources;

public class ResourceLocation extends Identifier {
    protected ResourceLocation(String namespace, String path) { super(namespace, path); }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }
    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation(DEFAULT_NAMESPACE, path); }

    public static ResourceLocation parse(String id) {
        String[] parts = split(id);
        return new ResourceLocation(parts[0], parts[1]);
    }

    public static ResourceLocation tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The same id under the older name. */
    public static ResourceLocation of(Identifier id) {
        return id instanceof ResourceLocation rl ? rl : new ResourceLocation(id.getNamespace(), id.getPath());
    }
}
