/*
 * Shows a full-screen barcode scanner inside a Surface tinted with the activity's theme color. The
 * CompoundBarcodeView and its CaptureManager are created once through remember and start decoding
 * immediately. The manager is kept in the view's tag so that recompositions can get it back. A
 * lifecycle observer resumes and pauses the camera along with the owner. Leaving the composition
 * removes the observer, pauses the view and destroys the manager. The same remembered view is
 * handed to AndroidView through BarcodeViewFactory.
 */
package com.live.qiusubasdk

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.CompoundBarcodeView

@Composable
fun QRScanContent(activity: QRScanActivity) {
    Surface(modifier = Modifier.fillMaxSize(),
        color = activity.themeColor) {
        // The scanner view is created once and starts decoding right away.
        val barcodeView = remember {
            CompoundBarcodeView(activity).apply {
                // The cast holds because the view was constructed with the activity as its
                // context.
                val capture = CaptureManager(context as Activity, this)
                capture.initializeFromIntent(activity.intent, null)
                this.setStatusText("")
                capture.decode()
                resume()
                tag = capture
            }
        }
        val capture = barcodeView.tag as CaptureManager
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on lifecycleOwner, so if the owner changes, the old observer is removed and the
        // cleanup runs before the observer is registered with the new owner.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> barcodeView.resume()
                    Lifecycle.Event.ON_PAUSE -> barcodeView.pause()
                    else -> {}
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
                barcodeView.pause()
                capture.onDestroy()
            }
        }
        AndroidView(
            modifier = Modifier,
            factory = BarcodeViewFactory(barcodeView)
        )
    }
}
