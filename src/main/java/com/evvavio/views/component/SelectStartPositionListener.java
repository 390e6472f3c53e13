package com.evvavio.views.component;

/**
 * Row events of SearchResultAdapter: a row tapped, or its "设为起点" button.
 */
public interface SelectStartPositionListener {
    /**
     * Both get the index of the row the event came from.
     */
    void OnPoiItemSelected(int position);

    void OnStartPositionSelected(int position);
}
