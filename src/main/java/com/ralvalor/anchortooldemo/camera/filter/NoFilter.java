/*
 * Draws a texture through a pass-through shader pair and is the base that BeautyFilter extends.
 * Construction builds the program and resolves its locations. Each process call draws one frame:
 * it uses the program, binds the texture, points the attributes at the caller's buffers, and
 * drains queued tasks. It then clears, draws a triangle strip and undoes each binding. Other
 * threads hand uniform updates to runOnDraw; the queue is guarded by its own lock and emptied on
 * every process call.
 */
package com.ralvalor.anchortooldemo.camera.filter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.camera.render.GlUtils;

import java.nio.FloatBuffer;
import java.util.LinkedList;

public class NoFilter extends BaseFilter implements ImageProcessor
{

    /**
     * Program handle. A 0 from createProgram aborts construction, and release sets it to -1.
     */
    protected int program;
    protected int outputWidth;
    protected int outputHeight;
    private int textureLocation;
    private int positionLocation;
    private int mvpMatrixLocation;
    private int textureCoordLocation;

    // Tasks queued from other threads, run before the next draw
    private LinkedList runOnDrawQueue;

    public NoFilter(Context context)
    {
        program = createProgram(context);

        if (program == 0)
        {
            throw new RuntimeException("Unable to create program");
        }
        // The queue must exist before onInit, because a subclass's onInit may already queue tasks,
        // as BeautyFilter's does.
        runOnDrawQueue = new LinkedList<Runnable>();
        onInit();
    }

    @Override
    protected int createProgram(Context context)
    {
        return GlUtils.createProgram(context, R.raw.vertex_shader, R.raw.fragment_shader_no_filter);
    }

    @Override
    protected void onInit()
    {
        textureLocation = GLES20.glGetUniformLocation(program, "uTexture");
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        textureCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
    }

    @Override
    protected void onBindTexture(int texture)
    {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The sampler reads unit 0, matching the texture unit activated just above.
        GLES20.glBindTexture(getTextureTarget(), texture);
        GLES20.glUniform1i(textureLocation, 0);
    }

    @Override
    protected void onDraw(final int offset, final int count)
    {
        GlUtils.checkGlError("glDrawArrays");
        // Each draw first clears to opaque black, so anything already in the target is discarded.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GlUtils.checkGlError("glDrawArrays");
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, offset, count);
    }

    protected void runOnDraw(final Runnable runnable)
    {
        synchronized (runOnDrawQueue)
        {
            runOnDrawQueue.addLast(runnable);
        }
    }

    @Override
    public void process(float[] mvpMatrix, FloatBuffer verticesBuffer, int vertexOffset, int vertexCount,
            int coordsPerVertex, int vertexStride, FloatBuffer texCoordsBuffer, int textureId, int texStride)
    {
        GlUtils.checkGlError("draw start");
        onUseProgram();
        onBindTexture(textureId);
        onSetAttributes(mvpMatrix, verticesBuffer, coordsPerVertex, vertexStride, texCoordsBuffer, texStride);
        // Draining after glUseProgram makes the queued glUniform calls land on this program.
        // Draining before glDrawArrays lets the new values affect this frame.
        drainRunOnDrawQueue();
        onDraw(vertexOffset, vertexCount);
        onDisableAttributes();
        onUnbindTexture();
        onUnuseProgram();
    }

    @Override
    protected void onSetAttributes(float[] mvpMatrix, final FloatBuffer verticeBuffer, int coordsPerVertex,
            int vertexStride, final FloatBuffer texBuffer, int texStride)
    {
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride,
                verticeBuffer);

        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        // Texture coordinates are always two floats per vertex; only the position size comes from
        // coordsPerVertex.
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
    }

    @Override
    protected void onUseProgram()
    {
        GLES20.glUseProgram(program);
    }

    @Override
    public void setOutputSize(int outputWidth, int outputHeight)
    {
        // Zero sizes are ignored and the previous dimensions stay, so setOutputSize(0, 1280) keeps
        // the old values.
        if (outputWidth != 0 && outputHeight != 0)
        {
            if (outputWidth != this.outputWidth || outputHeight != this.outputHeight)
            {
                this.outputWidth = outputWidth;
                this.outputHeight = outputHeight;
            }
        }
    }

    @Override
    protected void onDisableAttributes()
    {
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
    }

    @Override
    protected void onUnbindTexture()
    {
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    @Override
    protected void onUnuseProgram()
    {
        GLES20.glUseProgram(0);
    }

    /**
     * Textures are bound as external OES. The method is public and overridable, and bind and
     * unbind both read it, so a subclass changes both at once.
     */
    public int getTextureTarget()
    {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    @Override
    public void release()
    {
        GLES20.glDeleteProgram(program);
        program = -1;
    }

    protected void drainRunOnDrawQueue()
    {
        // Tasks run in queue order, and each is removed before it runs. runOnDraw waits meanwhile.
        synchronized (runOnDrawQueue)
        {
            while (!runOnDrawQueue.isEmpty())
            {
                ((Runnable) this.runOnDrawQueue.removeFirst()).run();
            }
        }
    }
}
