package com.pixplicity.sharp;

import android.graphics.drawable.PictureDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

/** Stand-in for Sharp (not served by the registry): draws SVG text into an ImageView through AndroidSVG. */
public class Sharp {
    private final String svg;

    private Sharp(String svg) {
        this.svg = svg;
    }

    public static Sharp loadString(String svg) {
        return new Sharp(svg);
    }

    public void into(ImageView view) {
        try {
            view.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
            view.setImageDrawable(new PictureDrawable(SVG.getFromString(svg).renderToPicture()));
        } catch (Exception e) {
            Log.w("Sharp", "SVG not drawn", e);
        }
    }
}
