/*
 * Generic over the item type: reports an item click and a position change.
 */
package com.solvavik.listeners;

public interface PageSelectionListener<T> {
    void onItemClick(T item);

    void onPositionChanged(int position);
}
