/*
 * Holds the four string fields of one list entry, filled from JSON keys of the same names.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Parameters;

/**
 * One entry of the app list, read by Gson.
 */
public class AddData {
    public String applink;
    public String counter;
    public String loader;
    public String ads;
}
