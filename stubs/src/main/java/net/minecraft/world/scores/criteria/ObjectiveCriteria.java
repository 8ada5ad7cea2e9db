// Stand-in for Minecraft's ObjectiveCriteria: what a scoreboard objective counts; only the dummy criterion here.
package net.minecraft.world.scores.criteria;

public class ObjectiveCriteria {
    public static final ObjectiveCriteria DUMMY = new ObjectiveCriteria("dummy", false, RenderType.INTEGER);

    private final String name;
    private final boolean readOnly;
    private final RenderType renderType;

    public ObjectiveCriteria(String name, boolean readOnly, RenderType renderType) {
        this.name = name;
        this.readOnly = readOnly;
        this.renderType = renderType;
    }

    public enum RenderType { INTEGER, HEARTS }
}
