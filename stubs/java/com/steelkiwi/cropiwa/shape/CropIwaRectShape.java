/*
 * Stand-in for the CropIwa library's com.steelkiwi.cropiwa.shape.CropIwaRectShape. A small stand-in
 * written from the app's calls: the rectangular crop frame (the only shape the stand-in CropIwaView
 * draws).
 */
package com.steelkiwi.cropiwa.shape;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;

public class CropIwaRectShape extends CropIwaShape {

    public CropIwaRectShape(CropIwaOverlayConfig config) {
        super(config);
    }
}
