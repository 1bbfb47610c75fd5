// Stand-in for the PullToRefresh library's two-way refresh listener (not served as a jar), named
// as its callers implement it: a(...) on a pull down at the top, b(...) on a pull up at the end.
package com.handmark.pulltorefresh.library;

public interface l {
    void a(PullToRefreshBase refreshView);

    void b(PullToRefreshBase refreshView);
}
