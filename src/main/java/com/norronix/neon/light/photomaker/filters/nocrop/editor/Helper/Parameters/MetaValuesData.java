/*
 * Holds the AddData entries that Gson fills from the addDatas array.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Parameters;

import java.util.ArrayList;

/**
 * The app list response, read by Gson.
 */
public class MetaValuesData {
    public ArrayList<AddData> addDatas;
}
