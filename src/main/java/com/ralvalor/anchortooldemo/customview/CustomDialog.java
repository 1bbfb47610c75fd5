/*
 * A Dialog that only passes its context and theme resource to the platform constructor.
 */
package com.ralvalor.anchortooldemo.customview;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog
{

    public CustomDialog(Context context, int i)
    {
        super(context, i);
    }
}
