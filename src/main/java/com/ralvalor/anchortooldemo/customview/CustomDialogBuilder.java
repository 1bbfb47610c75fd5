/*
 * Collects a title, a message, button labels with click listeners and a cancelable flag through
 * chained setters, then builds a themed CustomDialog from the customdialog layout. The setters
 * only store fields, so they may be called in any order, but create() reads them once, at the
 * moment it runs. Each shown button gets a helper click listener: either one that forwards to the
 * stored DialogInterface listener, or one that only dismisses the dialog when no listener was
 * given. A button with no text is hidden together with its divider line, and the remaining button
 * gets the single-button background.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.anchortooldemo.R;

public class CustomDialogBuilder
{

    private Context context;
    private String title;
    private String message;
    private String positiveText;
    private String neutralText;
    private String negativeText;
    /**
     * Starts as true in the constructor and is applied to the dialog only in create().
     */
    private boolean cancelable;
    /**
     * Package-private so the helper click classes can read it through the builder when a button is
     * pressed, rather than having it copied in create().
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener neutralListener;
    DialogInterface.OnClickListener negativeListener;

    public CustomDialogBuilder(Context context)
    {
        cancelable = true;
        this.context = context;
    }

    public CustomDialog create()
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the mystyle theme for the dialog window.
        CustomDialog customdialog = new CustomDialog(context, R.style.mystyle);
        // Inflated with no parent, so the layout params passed to addContentView below decide its
        // size.
        View view = inflater.inflate(R.layout.customdialog, null);
        // Full width and content height. The same view is set as the content again at the end of
        // create().
        customdialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView)view.findViewById(R.id.title)).setText(title);
        ((TextView)view.findViewById(R.id.title)).getPaint().setFakeBoldText(true);
        // With no title, or a blank one, the message is centered.
        if (title == null || title.trim().length() == 0)
        {
            ((TextView)view.findViewById(R.id.message)).setGravity(Gravity.CENTER);
        }
        // The neutral button needs all three texts; otherwise it and its divider are GONE.
        if (neutralText != null && positiveText != null && negativeText != null)
        {
            ((Button)view.findViewById(R.id.confirm_btn)).setText(positiveText);
            if (neutralListener != null)
            {
                ((Button)view.findViewById(R.id.neutral_btn)).setOnClickListener(new NeutralClickListener(this, customdialog));
            } else
            {
                ((Button)view.findViewById(R.id.neutral_btn)).setOnClickListener(new NeutralDismissListener(this, customdialog));
            }
        } else
        {
            // Without all three texts, the neutral button and the single_line divider next to it
            // are removed from the layout.
            view.findViewById(R.id.neutral_btn).setVisibility(View.GONE);
            view.findViewById(R.id.single_line).setVisibility(View.GONE);
        }
        if (positiveText != null)
        {
            ((Button)view.findViewById(R.id.confirm_btn)).setText(positiveText);
            // A missing listener does not leave the button inert: the dismiss listener closes the
            // dialog instead.
            if (positiveListener != null)
            {
                ((Button)view.findViewById(R.id.confirm_btn)).setOnClickListener(new PositiveClickListener(this, customdialog));
            } else
            {
                ((Button)view.findViewById(R.id.confirm_btn)).setOnClickListener(new PositiveDismissListener(this, customdialog));
            }
        } else
        {
            // With no positive text, the confirm button and second_line disappear.
            view.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
            view.findViewById(R.id.second_line).setVisibility(View.GONE);
            // The cancel button, now the only one, gets the single-button background. For example,
            // setting only a negative text leaves one cancel button drawn with single_btn_select.
            view.findViewById(R.id.cancel_btn).setBackgroundResource(R.drawable.single_btn_select);
        }
        if (negativeText != null)
        {
            ((Button)view.findViewById(R.id.cancel_btn)).setText(negativeText);
            // The listener is called through the builder at click time, so a later
            // setNegativeButton on the same builder changes what an existing dialog calls.
            if (negativeListener != null)
            {
                ((Button)view.findViewById(R.id.cancel_btn)).setOnClickListener(new NegativeClickListener(this, customdialog));
            } else
            {
                ((Button)view.findViewById(R.id.cancel_btn)).setOnClickListener(new NegativeDismissListener(this, customdialog));
            }
        } else
        {
            // Mirrors the positive case: the cancel button and its divider go, and the confirm
            // button takes the single-button background.
            view.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
            view.findViewById(R.id.second_line).setVisibility(View.GONE);
            view.findViewById(R.id.confirm_btn).setBackgroundResource(R.drawable.single_btn_select);
        }
        // A null message leaves the layout's own text unchanged.
        if (message != null)
        {
            ((TextView)view.findViewById(R.id.message)).setText(message);
        }
        // Runs after every button and text is set up, so the dialog shows the finished view.
        customdialog.setContentView(view);
        customdialog.setCancelable(cancelable);
        return customdialog;
    }

    public CustomDialogBuilder setMessage(int resId)
    {
        // getText returns a CharSequence, so the string resource must be plain text for the cast
        // to String to work.
        message = (String)context.getText(resId);
        return this;
    }

    public CustomDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener)
    {
        positiveText = (String)context.getText(resId);
        positiveListener = listener;
        return this;
    }

    public CustomDialogBuilder setMessage(String text)
    {
        message = text;
        return this;
    }

    public CustomDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener)
    {
        // A null text hides the confirm button in create(). A null listener makes the button only
        // dismiss the dialog.
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public CustomDialogBuilder setCancelable(boolean cancelable)
    {
        this.cancelable = cancelable;
        return this;
    }

    public CustomDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener)
    {
        negativeText = (String)context.getText(resId);
        negativeListener = listener;
        return this;
    }

    public CustomDialogBuilder setTitle(String text)
    {
        title = text;
        return this;
    }

    public CustomDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener)
    {
        negativeText = text;
        negativeListener = listener;
        return this;
    }
}
