// Stand-in for Minecraft's MultiBufferSource: vertex buffers for rendering; nothing is buffered here.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public void endBatch() {}
    }
}
