package com.ralvalor.anchortooldemo.customview;

/**
 * Callbacks fired when an open or close animation of a slide switch ends.
 */
public interface SlideSwitchListener
{

    public abstract void onOpen();

    public abstract void onClose();
}
