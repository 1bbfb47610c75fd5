/*
 * Queued by BeautyFilter.queueFloatUniform, this task sets one float uniform at the captured
 * location when the filter drains its queue. The call therefore applies to the program in use at
 * that moment.
 */
package com.ralvalor.anchortooldemo.camera.filter;

import android.opengl.GLES20;

class FloatUniformTask implements Runnable
{
    final BeautyFilter filter;
    final int location;
    final float value;

    FloatUniformTask(BeautyFilter filter, int location, float value)
    {
        super();

        this.filter = filter;
        this.location = location;
        this.value = value;
    }

    @Override
    public void run()
    {
        GLES20.glUniform1f(location, value);
    }
}
