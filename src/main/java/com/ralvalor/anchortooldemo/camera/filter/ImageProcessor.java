/*
 * Contract for a per-frame drawing stage. Callers set the output size, call process with geometry
 * and a texture each frame, and finally release it.
 */
package com.ralvalor.anchortooldemo.camera.filter;

import java.nio.FloatBuffer;

public interface ImageProcessor
{

    void setOutputSize(int width, int height);

    void process(float[] mvpMatrix, FloatBuffer vertexBuffer, int vertexStart, int vertexCount, int coordsPerVertex,
                 int vertexStride, FloatBuffer texCoordBuffer, int textureId, int texCoordStride);

    void release();

}
