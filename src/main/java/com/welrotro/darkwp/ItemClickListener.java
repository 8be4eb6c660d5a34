package com.welrotro.darkwp;

/**
 * Receives taps on the entries of a collection.
 */
public interface ItemClickListener {

    /**
     * Gets the position of the tapped entry in its collection.
     */
    void onItemClick(int itemIndex);
}
