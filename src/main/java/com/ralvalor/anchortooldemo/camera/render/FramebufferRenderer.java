/*
 * Owns one framebuffer and its colour texture, and runs the chosen filter from the camera texture
 * into them. The buffer takes the size given to setSize, or the frame's own size where that is 0.
 * attachContext must come before render, because render passes the camera texture through
 * unchanged while there is no filter. release frees the GL objects and the filter. The setters
 * only record values and flags, which render applies: it rebuilds the filter, the levels or the
 * texture coordinates as needed.
 */
package com.ralvalor.anchortooldemo.camera.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.camera.filter.BeautyFilter;
import com.ralvalor.anchortooldemo.camera.filter.NoFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws each camera frame through the beauty filter (or the plain one) into a texture of its own,
 * which the streaming manager then shows and pushes. Setters may be called from the UI thread;
 * they take effect at the next render on the GL thread.
 */
public class FramebufferRenderer {
    /**
     * The four x,y corners of clip space, in the order bottom-left, bottom-right, top-left,
     * top-right.
     */
    private static final float[] QUAD = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };

    private Context context;
    private NoFilter filter;
    /**
     * Set to identity in the constructor and never changed, so the vertices reach the filter as
     * they are.
     */
    private final float[] mvp = new float[16];
    private final FloatBuffer vertices = floats(QUAD);
    private FloatBuffer texCoords;
    private final int[] framebuffer = new int[1];
    private final int[] texture = new int[1];
    /**
     * The size the current framebuffer was built at, which prepareFramebuffer compares against.
     */
    private int fboWidth;
    private int fboHeight;
    /**
     * 0 means following each frame's size.
     */
    private volatile int outputWidth;
    private volatile int outputHeight;
    /** 1 for a portrait show, 0 for landscape. */
    private volatile int mode;
    private volatile boolean mirror;
    private volatile boolean beautyChanged;
    private volatile boolean levelsChanged;
    private volatile float beauty;
    private volatile float brightness;

    public FramebufferRenderer() {
        Matrix.setIdentityM(mvp, 0);
    }

    public void attachContext(Context context) {
        this.context = context;
        filter = createFilter();
    }

    /**
     * Reads the switch each time it is called, so a filter rebuilt after setBeautyChanged follows
     * the latest setting.
     */
    private NoFilter createFilter() {
        return "on".equals(AnchorToolApplication.getSwitchBeauty()) ? new BeautyFilter(context) : new NoFilter(context);
    }

    public void setSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Clearing texCoords makes the next render rebuild them for the new mode; setMirror does
        // the same.
        texCoords = null;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        texCoords = null;
    }

    public void setBeautyChanged(boolean changed) {
        beautyChanged = changed;
    }

    public void setBeautyLevel(float beauty, float brightness) {
        this.beauty = beauty;
        this.brightness = brightness;
        levelsChanged = true;
    }

    /** Renders the camera's texture and returns the texture holding the result. */
    public int render(int cameraTexture, int width, int height) {
        // Before attachContext, or after release, frames pass through without a filter.
        if (filter == null) {
            return cameraTexture;
        }
        // The old filter is released before the new one is made, and its output size is set here
        // from the frame.
        if (beautyChanged) {
            beautyChanged = false;
            filter.release();
            filter = createFilter();
            filter.setOutputSize(width, height);
        }
        // Levels stay pending while the filter is the plain one, and they apply once a beauty
        // filter is in place. setBeautyLevels takes brightness first, the reverse of
        // setBeautyLevel's order.
        if (levelsChanged && filter instanceof BeautyFilter) {
            levelsChanged = false;
            ((BeautyFilter) filter).setBeautyLevels(brightness, beauty);
        }
        // With setSize(0, 0) and a 1280x720 frame, the framebuffer is 1280x720; with setSize(720,
        // 1280), it is 720x1280 whatever the frame's size.
        prepareFramebuffer(outputWidth > 0 ? outputWidth : width, outputHeight > 0 ? outputHeight : height);
        if (texCoords == null) {
            texCoords = floats(textureCoordinates());
        }
        // The filter draws into the framebuffer's texture. Binding 0 afterwards hands the default
        // target back to the streaming manager's own drawing.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glViewport(0, 0, fboWidth, fboHeight);
        filter.process(mvp, vertices, 0, 4, 2, 8, texCoords, cameraTexture, 8);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return texture[0];
    }

    /** Mirroring flips across the picture as the viewer sees it: x in landscape, y in portrait. */
    private float[] textureCoordinates() {
        float[] coords = { 0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f };
        if (mirror) {
            // Portrait (mode 1) flips the odd indexes, which are the y values; landscape flips the
            // even ones, the x values. Mirrored landscape gives {1,0, 0,0, 1,1, 0,1}.
            int axis = mode == 1 ? 1 : 0;
            for (int i = axis; i < coords.length; i += 2) {
                coords[i] = 1f - coords[i];
            }
        }
        return coords;
    }

    private void prepareFramebuffer(int width, int height) {
        // The framebuffer is kept while its size matches; any change deletes it and builds the
        // texture and framebuffer again.
        if (framebuffer[0] != 0 && width == fboWidth && height == fboHeight) {
            return;
        }
        releaseFramebuffer();
        fboWidth = width;
        fboHeight = height;
        filter.setOutputSize(width, height);
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        // A null data pointer allocates RGBA storage without uploading any pixels.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping, together with linear filtering and no mipmaps, lets a texture whose sides are
        // not powers of two be sampled in GLES 2.0.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                texture[0], 0);
        // Both are unbound, so later GL calls on this thread don't write into them.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtils.checkGlError("prepareFramebuffer");
    }

    private void releaseFramebuffer() {
        // 0 stands for no framebuffer, so a second release, or one made before any render, deletes
        // nothing.
        if (framebuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, framebuffer, 0);
            GLES20.glDeleteTextures(1, texture, 0);
            framebuffer[0] = 0;
            texture[0] = 0;
        }
    }

    public void release() {
        releaseFramebuffer();
        if (filter != null) {
            filter.release();
            filter = null;
        }
    }

    private static FloatBuffer floats(float[] values) {
        // A direct buffer in native byte order with 4 bytes per float, as GL reads it. Its
        // position is reset to 0 so reading starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
