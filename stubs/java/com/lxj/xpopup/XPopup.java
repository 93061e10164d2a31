package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

/** Stand-in for XPopup (not served by the registry): builds popups. */
public class XPopup {
    public static class Builder {
        private boolean hasShadowBg = true;

        /**
         * This stub ignores the context, while XPopup's Builder keeps it.
         */
        public Builder(Context context) {
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setHasShadowBg(hasShadowBg);
            return popupView;
        }
    }
}
