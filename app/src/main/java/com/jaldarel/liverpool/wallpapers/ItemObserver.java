package com.jaldarel.liverpool.wallpapers;

/**
 * Marker type of the observers a view holder keeps for its item.
 */
public interface ItemObserver {
}
