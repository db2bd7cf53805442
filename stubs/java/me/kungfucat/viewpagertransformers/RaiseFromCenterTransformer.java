/*
 * Stand-in for the ViewPagerTransformers library's
 * me.kungfucat.viewpagertransformers.RaiseFromCenterTransformer. A small stand-in written from the
 * app's calls: instead of sliding, the pages stay centred; the page coming in grows from the centre
 * while the page going out shrinks into it and fades.
 */
package me.kungfucat.viewpagertransformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class RaiseFromCenterTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            return;
        }
        float visible = 1f - Math.abs(position);
        // Cancel the pager's own horizontal slide so every page stays in the middle.
        page.setTranslationX(-position * page.getWidth());
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(visible);
        page.setScaleY(visible);
        page.setAlpha(visible);
    }
}
