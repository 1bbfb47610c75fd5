/*
 * When run from BeautyFilter's draw queue, sets one vec2 uniform from the first two elements of
 * the captured array. FloatBuffer.wrap shares the array rather than copying it.
 */
package com.ralvalor.anchortooldemo.camera.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

class Vec2UniformTask implements Runnable
{
    final BeautyFilter filter;
    final int location;
    final float[] values;

    Vec2UniformTask(BeautyFilter filter, int location, float[] values)
    {
        super();

        this.filter = filter;
        this.location = location;
        this.values = values;
    }

    @Override
    public void run()
    {
        GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(values));
    }
}
