/*
 * Robolectric checks that hold for the whole app. The manifest's application starts and sets its
 * static state, every layout inflates, and controls that show an image carry a visible word and an
 * image not used by other controls. A last check shows the camera mirror routine reordering an
 * NV21 frame as each screen mode expects.
 */
package com.ralvalor.anchortooldemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.camera.util.CameraUtil;
import com.ralvalor.anchortooldemo.utils.AppConfig;
import com.ralvalor.anchortooldemo.utils.SecurityManager;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theManifestsApplicationStartsAndRunsItsOnCreate() {
        assertSame(AnchorToolApplication.class, RuntimeEnvironment.getApplication().getClass());
        // appContext must be the very application instance, which shows that onCreate ran and
        // stored it.
        assertSame(RuntimeEnvironment.getApplication(), AnchorToolApplication.appContext);
        assertNotNull(SecurityManager.stateHandler);
        assertEquals("1.0", AppConfig.codeVersion);
    }

    @Test
    public void everyLayoutInflates() throws IllegalAccessException {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Every public static field of R.layout is a layout id, and getInt(null) reads it because
        // the fields are static.
        for (Field layout : R.layout.class.getFields()) {
            // A layout that cannot be inflated throws here and fails the test; the layout's field
            // name labels any failed assertion.
            View view = LayoutInflater.from(host).inflate(layout.getInt(null), new FrameLayout(host), true);
            assertNotNull(layout.getName(), view);
        }
    }

    /** A control that shows an image shows its word too, on an image that is its own. */
    @Test
    public void eachImageControlShowsItsWordOnAnImageOfItsOwn() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Each pair is a layout id and the id of a control inside it; a layout appears more than
        // once when it holds several checked controls.
        int[][] controls = {
            { R.layout.bindphone, R.id.register_bindphone_back }, { R.layout.notbind, R.id.register_notbindphone_back },
            { R.layout.check_phone, R.id.check_phone_back }, { R.layout.register_apply_form, R.id.apply_form_back },
            { R.layout.activity_area_select, R.id.iv_back }, { R.layout.camera_streaming_layout, R.id.iv_close },
            { R.layout.camera_streaming_layout, R.id.iv_settings }, { R.layout.camera_streaming_layout, R.id.iv_message_switch },
            { R.layout.camera_streaming_layout, R.id.iv_fireworks }, { R.layout.game_live_close, R.id.iv_switch_barrage },
            { R.layout.floating_chat_bar, R.id.chat_expand_btn }, { R.layout.activity_start_live, R.id.anchor_gift_img },
        };
        // Resource ids of images that none of the checked controls may show as its own.
        List<Integer> othersImages = List.of(R.drawable.zq_clear_button, R.drawable.ic_beauty, R.drawable.zq_share_wx);
        for (int[] control : controls) {
            View root = LayoutInflater.from(host).inflate(control[0], new FrameLayout(host), true);
            View view = root.findViewById(control[1]);
            String name = host.getResources().getResourceEntryName(control[1]);
            // A control that is itself a TextView passes on non-empty text alone, and no image
            // check follows for it.
            if (view instanceof TextView) {
                assertFalse(name, ((TextView) view).getText().toString().isEmpty());
                continue;
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            boolean worded = false;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // A sibling counts when its text equals the control's content description; a
                // missing description is compared as the string "null".
                worded |= child instanceof TextView && ((TextView) child).getText().toString()
                        .equals(String.valueOf(view.getContentDescription()));
            }
            assertTrue(name, worded);
            // Robolectric records which resource each drawable was created from; the cast assumes
            // that every control which is not a TextView is an ImageView.
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            assertFalse(name, othersImages.contains(image));
        }
    }

    @Test
    public void mirrorReversesEachRowOrTheRowOrderByScreenMode() {
        // 4x2 NV21: 8 luma bytes, then one row of two V,U pairs
        byte[] frame = { 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 20, 21 };
        // Mode 0 reverses each row: luma rows 1-4 and 5-8 flip, and the chroma row flips by V,U
        // pair, so (10,11),(20,21) becomes (20,21),(10,11) with each pair kept in its own order.
        CameraUtil.nativeReverseYUV420(frame, 4, 2, 0);
        assertArrayEquals(new byte[] { 4, 3, 2, 1, 8, 7, 6, 5, 20, 21, 10, 11 }, frame);

        byte[] portrait = { 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 20, 21 };
        // Mode 1 reverses the order of the luma rows instead and leaves each row's contents alone;
        // with a single chroma row, the chroma bytes stay where they were.
        CameraUtil.nativeReverseYUV420(portrait, 4, 2, 1);
        assertArrayEquals(new byte[] { 5, 6, 7, 8, 1, 2, 3, 4, 10, 11, 20, 21 }, portrait);
    }
}
