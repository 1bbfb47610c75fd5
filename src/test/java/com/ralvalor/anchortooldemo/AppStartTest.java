package com.ralvalor.anchortooldemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.camera.util.CameraUtil;
import com.ralvalor.anchortooldemo.utils.AppConfig;
import com.ralvalor.anchortooldemo.utils.SecurityManager;

import org.junit.Test;

import java.lang.reflect.Field;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theManifestsApplicationStartsAndRunsItsOnCreate() {
        assertSame(AnchorToolApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertSame(RuntimeEnvironment.getApplication(), AnchorToolApplication.appContext);
        assertNotNull(SecurityManager.stateHandler);
        assertEquals("1.0", AppConfig.codeVersion);
    }

    @Test
    public void everyLayoutInflates() throws IllegalAccessException {
        Activity host = Robolectric.setupActivity(Activity.class);
        for (Field layout : R.layout.class.getFields()) {
            View view = LayoutInflater.from(host).inflate(layout.getInt(null), new FrameLayout(host), true);
            assertNotNull(layout.getName(), view);
        }
    }

    @Test
    public void mirrorReversesEachRowOrTheRowOrderByScreenMode() {
        // 4x2 NV21: 8 luma bytes, then one row of two V,U pairs
        byte[] frame = { 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 20, 21 };
        CameraUtil.nativeReverseYUV420(frame, 4, 2, 0);
        assertArrayEquals(new byte[] { 4, 3, 2, 1, 8, 7, 6, 5, 20, 21, 10, 11 }, frame);

        byte[] portrait = { 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 20, 21 };
        CameraUtil.nativeReverseYUV420(portrait, 4, 2, 1);
        assertArrayEquals(new byte[] { 5, 6, 7, 8, 1, 2, 3, 4, 10, 11, 20, 21 }, portrait);
    }
}
