// Stand-in for Minecraft's MouseHandler: the cursor's position in window pixels and whether the game holds (grabs) it; a start moves it.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;
    private boolean mouseGrabbed;

    public double xpos() { return xpos; }
    public double ypos() { return ypos; }

    /** The cursor moved to x, y in window pixels. */
    public void moveTo(double x, double y) {
        xpos = x;
        ypos = y;
    }

    public boolean isMouseGrabbed() { return mouseGrabbed; }

    /** The game takes the cursor (hidden, turning the view). */
    public void grabMouse() { mouseGrabbed = true; }

    /** The cursor is free again. */
    public void releaseMouse() { mouseGrabbed = false; }
}
