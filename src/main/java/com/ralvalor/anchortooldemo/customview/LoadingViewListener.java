/*
 * Callback that receives a LoadingView through onLoading.
 */
package com.ralvalor.anchortooldemo.customview;

public interface LoadingViewListener
{

    public abstract void onLoading(LoadingView loadingview);
}
