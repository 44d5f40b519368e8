// Stand-in for BaseRecyclerViewAdapterHelper v2 (JitPack only; the registry serves only v3/v4,
// whose API differs). An item with children that the adapter shows below it while it is expanded.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
