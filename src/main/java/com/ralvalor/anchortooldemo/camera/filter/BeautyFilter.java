/*
 * Variant of NoFilter that draws with the beauty shader pair and feeds it three extra uniforms.
 * Init reads brightness and smoothing levels from SettingsStore and queues them, and setOutputSize
 * queues the per-pixel step. Uniform values never go straight to GL: they are wrapped in tasks and
 * queued, so they run inside process while this program is in use.
 */
package com.ralvalor.anchortooldemo.camera.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.SettingsStore;
import com.ralvalor.anchortooldemo.camera.render.GlUtils;

import java.nio.FloatBuffer;

public class BeautyFilter extends NoFilter
{

    private int brightnessLocation;
    private int paramsLocation;
    private int singleStepOffsetLocation;

    private float smoothLevel;
    private float beautyLevel;

    public BeautyFilter(Context context)
    {
        super(context);
    }

    private void loadBeautyParams()
    {
        beautyLevel = SettingsStore.getInstance().getFilterBrightness();
        smoothLevel = SettingsStore.getInstance().getFilterBeautify();
    }

    @Override
    protected int createProgram(Context context)
    {
        return GlUtils.createProgram(context, R.raw.vertex_shader_beauty, R.raw.beautify_fragment);
    }

    @Override
    protected void onInit()
    {
        super.onInit();

        singleStepOffsetLocation = GLES20.glGetUniformLocation(program, "singleStepOffset");
        paramsLocation = GLES20.glGetUniformLocation(program, "params");
        brightnessLocation = GLES20.glGetUniformLocation(program, "brightness");

        // Levels are read from SettingsStore only during init. Settings changed later reach the
        // shader only through a direct setBeautyLevels call.
        loadBeautyParams();

        setBeautyLevels(beautyLevel, smoothLevel);

    }

    /**
     * Maps sigma to the shader's four params and shifts brightness so 0.5 becomes 0. For example,
     * sigma 0.75 gives a factor of 1 - 0.75/1.5 = 0.5, which falls in the >= 0.4 band (offset 0.7,
     * edge 0.38, threshold 0.3). Sigma 0 gives exactly 1.0 and the first band. Because the values
     * are queued rather than set, this method can be called off the GL thread.
     */
    public void setBeautyLevels(float brightness, float sigma)
    {
        float distanceNormalizationFactor = 1.0f - sigma * (1.0f / 1.5f);

        float threshold;
        float offsetFactor;
        float edgeThreshold;

        // Bands are tested from high to low and the first true test wins. Any sigma above 0.9
        // gives a factor below 0.4 and lands in the last band.
        if (distanceNormalizationFactor == 1.0)
        {
            threshold = 0.15f;
            offsetFactor = 1.0f;
            edgeThreshold = 0.15f;
        } else if (distanceNormalizationFactor >= 0.8)
        {
            threshold = 0.2f;
            offsetFactor = 0.9f;
            edgeThreshold = 0.2f;
        } else if (distanceNormalizationFactor >= 0.6)
        {
            threshold = 0.25f;
            offsetFactor = 0.8f;
            edgeThreshold = 0.25f;
        } else if (distanceNormalizationFactor >= 0.4)
        {
            threshold = 0.3f;
            offsetFactor = 0.7f;
            edgeThreshold = 0.38f;
        } else
        {
            threshold = 0.35f;
            offsetFactor = 0.63f;
            edgeThreshold = 0.4f;
        }
        // Packed in the order factor, offset factor, edge threshold, threshold.
        queueVec4Uniform(paramsLocation, new float[] { distanceNormalizationFactor, offsetFactor, edgeThreshold, threshold });
        queueFloatUniform(brightnessLocation, brightness - 0.5f);
    }

    @Override
    protected void onBindTexture(int texture)
    {
        super.onBindTexture(texture);
    }

    /**
     * Wraps the value in a task that runs during the next process call, when this filter's program
     * is in use.
     */
    protected void queueFloatUniform(int location, float value)
    {
        runOnDraw(new FloatUniformTask(this, location, value));
    }

    protected void queueVec2Uniform(int location, float[] value)
    {
        runOnDraw(new Vec2UniformTask(this, location, value));
    }

    @Override
    protected void onSetAttributes(float[] mvpMatrix, FloatBuffer verticeBuffer, int coordsPerVertex, int vertexStride,
            FloatBuffer texBuffer, int texStride)
    {
        super.onSetAttributes(mvpMatrix, verticeBuffer, coordsPerVertex, vertexStride, texBuffer, texStride);
    }

    @Override
    public void setOutputSize(int width, int height)
    {
        super.setOutputSize(width, height);
        // The step is two pixel widths in texture coordinates: 720x1280 gives about (0.00278,
        // 0.00156). It is queued after the base class has recorded the size.
        queueVec2Uniform(singleStepOffsetLocation, new float[] { 2.0f / width, 2.0f / height });
    }

    protected void queueVec4Uniform(int location, float[] value)
    {
        runOnDraw(new Vec4UniformTask(this, location, value));
    }

    @Override
    protected void onDisableAttributes()
    {
        super.onDisableAttributes();
    }

    @Override
    protected void onUnbindTexture()
    {
        super.onUnbindTexture();
    }
}
