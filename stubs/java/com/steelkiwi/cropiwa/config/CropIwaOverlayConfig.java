/*
 * Stand-in for the CropIwa library's com.steelkiwi.cropiwa.config.CropIwaOverlayConfig. A small
 * stand-in written from the app's calls: settings of the frame a CropIwaView draws over its image,
 * taken over when apply() is called. The stand-in's frame always covers the whole image and is
 * a rectangle, so dynamic crop and shape change nothing.
 */
package com.steelkiwi.cropiwa.config;

import android.view.View;

import com.steelkiwi.cropiwa.shape.CropIwaShape;

public class CropIwaOverlayConfig {

    private final View view;
    private boolean pendingDrawGrid = true;
    private boolean drawGrid = true;

    /** Made by CropIwaView.configureOverlay(); apply() redraws that view. */
    public CropIwaOverlayConfig(View view) {
        this.view = view;
    }

    public CropIwaOverlayConfig setDynamicCrop(boolean dynamicCrop) {
        return this;
    }

    public CropIwaOverlayConfig setCropShape(CropIwaShape cropShape) {
        return this;
    }

    public CropIwaOverlayConfig setShouldDrawGrid(boolean shouldDrawGrid) {
        this.pendingDrawGrid = shouldDrawGrid;
        return this;
    }

    public boolean shouldDrawGrid() {
        return drawGrid;
    }

    public void apply() {
        drawGrid = pendingDrawGrid;
        view.invalidate();
    }
}
