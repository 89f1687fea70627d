/*
 * Flags sent with the refresh callbacks; finished makes the fragment refresh the downloaded tab.
 */
package com.zaltenex.newclass.ui.material;

public class MaterialDownloadState {
    public boolean active     = true;
    public boolean finished = false;
}
