/*
 * Receives the folder list that a media loader builds once its scan finishes.
 */
package me.nereo.multi_image_selector.data;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiFolder;

public interface DataCallback {
    public void onData(ArrayList<MultiFolder> folders);
}
