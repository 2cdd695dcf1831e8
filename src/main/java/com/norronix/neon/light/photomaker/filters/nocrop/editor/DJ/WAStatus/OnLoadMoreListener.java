/*
 * Callback that StatusAdapter invokes when scrolling nears the last loaded row.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.WAStatus;

public interface OnLoadMoreListener {
    void onLoadMore();
}
