// Stand-in for the PullToRefresh library's base view (not served as a jar): a small working
// list holder. A drag down that starts with the list at its top, or up with the list at its end,
// starts a refresh (when the mode allows that end) and calls the listener; onRefreshComplete()
// ends it. The last item becoming visible is reported to the OnLastItemVisibleListener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Two-way refresh: a pull down at the top, or a pull up at the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T refreshableView;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> refreshListener;
    private OnRefreshListener2<T> twoWayListener;
    protected OnLastItemVisibleListener lastItemVisibleListener;
    private boolean refreshing;
    private float downY;
    private boolean pulling;

    /**
     * No attribute is read here, so a ptrMode given in layout XML has no effect, unlike the
     * library, which takes its mode from it.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /**
     * Each setter keeps the other listener, and refresh prefers the two-way one, whereas in the
     * library setting one listener clears the other.
     */
    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        twoWayListener = listener;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
            float dy = event.getY() - downY;
            pulling = (dy > touchSlop && mode.allowsStart() && isReadyForPullStart())
                    || (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd());
        }
        return pulling;
    }

    /**
     * A release past the touch slop starts a refresh, with no loading header drawn, unlike the
     * library's header that must be pulled out.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && !refreshing) {
            float dy = event.getY() - downY;
            if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
                refresh(true);
            } else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
                refresh(false);
            }
            pulling = false;
        }
        return true;
    }

    private void refresh(boolean fromStart) {
        refreshing = true;
        if (twoWayListener != null) {
            if (fromStart) {
                twoWayListener.onPullDownToRefresh(this);
            } else {
                twoWayListener.onPullUpToRefresh(this);
            }
        } else if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            refreshing = false;
        }
    }
}
