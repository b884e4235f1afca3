// Stand-in for Blaze3D's DepthTestFunction: how a render pipeline tests depth (only "no depth test" is named by the mod).
package com.mojang.blaze3d.platform;

public enum DepthTestFunction {
    /**
     * Blaze3D's enum also names real depth tests.
     */
    NO_DEPTH_TEST
}
