/*
 * Declares the hooks of one filter pass. Setup builds the shader program and looks up its
 * locations. Each frame then uses the program, binds the texture, sets attributes, draws, and
 * undoes each step in turn. NoFilter.process calls these hooks in that order.
 */
package com.ralvalor.anchortooldemo.camera.filter;

import android.content.Context;

import java.nio.FloatBuffer;

public abstract class BaseFilter
{

    protected abstract int createProgram(Context context);

    protected abstract void onInit();

    protected abstract void onBindTexture(int texture);

    protected abstract void onSetAttributes(float[] mvpMatrix, FloatBuffer verticeBuffer, int coordsPerVertex,
            int vertexStride, FloatBuffer texBuffer, int texStride);

    protected abstract void onUseProgram();

    protected abstract void onDraw(final int offset, final int count);

    protected abstract void onDisableAttributes();

    protected abstract void onUnbindTexture();

    protected abstract void onUnuseProgram();

}
