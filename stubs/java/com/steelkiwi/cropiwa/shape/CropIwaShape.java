/*
 * Stand-in for the CropIwa library's com.steelkiwi.cropiwa.shape.CropIwaShape. A small stand-in
 * written from the app's calls: the shape of the crop frame set on a CropIwaOverlayConfig.
 */
package com.steelkiwi.cropiwa.shape;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

public abstract class CropIwaShape {

    protected CropIwaShape(CropIwaOverlayConfig config) {
    }
}
