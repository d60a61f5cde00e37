/*
 * Holds the mod id string and shared logger, and builds a class_2960 from that id plus a path.
 */
package net.solvavel.minefx;

import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MineFx {
    public static final String MOD_ID = "minefx";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
