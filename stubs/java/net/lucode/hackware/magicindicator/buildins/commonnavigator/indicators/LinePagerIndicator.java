package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/** Stand-in for MagicIndicator's LinePagerIndicator (see MagicIndicator), with its mode of width (1: the title's). */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private int mode;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
