/*
 * Supplies one already-built scanner view as a context-to-view function, ignoring the context it
 * receives.
 */
package com.live.qiusubasdk

import android.content.Context
import com.journeyapps.barcodescanner.CompoundBarcodeView

internal class BarcodeViewFactory(
    private val barcodeView: CompoundBarcodeView
) : ((Context) -> CompoundBarcodeView) {
    override fun invoke(ctx: Context): CompoundBarcodeView = barcodeView
}
