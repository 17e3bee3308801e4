package com.denzcoskun.imageslider.interfaces;

/**
 * Stand-in for the image slider's ItemChangeListener: told the position of each slide shown.
 */
public interface ItemChangeListener {
    void onItemChanged(int position);
}
