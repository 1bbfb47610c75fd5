package com.ralvalor.anchortooldemo;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code, as on a device: choosing the tab that is already current does
 * not call the tab listener again. (Robolectric's own TabHost shadow calls it every time.)
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** TabHost's tab spec runs its own code too. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
