// Stand-in for Minecraft's MultiBufferSource: where vertices for each render type go (nothing is drawn here).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public void endBatch() {}
    }
}
