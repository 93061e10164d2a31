package com.pixplicity.sharp;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.PictureDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;
import java.util.Scanner;

/** Stand-in for Sharp (not served by the registry): draws SVG text into an ImageView through AndroidSVG. */
public class Sharp {
    private final String svg;
    private OnSvgElementListener listener;

    private Sharp(String svg) {
        this.svg = svg;
    }

    public static Sharp loadString(String svg) {
        return new Sharp(svg);
    }

    /** An SVG from res/raw. */
    public static Sharp loadResource(Resources resources, int id) {
        try (InputStream in = resources.openRawResource(id); Scanner s = new Scanner(in, "UTF-8")) {
            return new Sharp(s.useDelimiter("\\A").hasNext() ? s.next() : "");
        } catch (java.io.IOException e) {
            throw new Resources.NotFoundException(e.getMessage());
        }
    }

    /** The listener may recolour the paint: its colour then fills the whole picture. */
    public Sharp setOnElementListener(OnSvgElementListener listener) {
        this.listener = listener;
        return this;
    }

    public void into(ImageView view) {
        try {
            view.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
            RenderOptions options = RenderOptions.create();
            if (listener != null) {
                Canvas canvas = new Canvas();
                Paint paint = new Paint();
                paint.setColor(0);
                listener.onSvgStart(canvas, null);
                // The listener is called once, with no id, a blank Path and null bounds, unlike
                // Sharp, which calls it for each element with its own id, bounds and paint; a
                // colour it sets becomes one fill for every shape.
                listener.onSvgElement(null, new Path(), null, canvas, null, paint);
                listener.onSvgEnd(canvas, null);
                if (paint.getColor() != 0) options.css(String.format("* { fill: #%06X; }", paint.getColor() & 0xFFFFFF));
            }
            view.setImageDrawable(new PictureDrawable(SVG.getFromString(svg).renderToPicture(options)));
        } catch (Exception e) {
            Log.w("Sharp", "SVG not drawn", e);
        }
    }
}
