/*
 * Hosts the QR scan screen, setting QRScanContent with this activity as the themed Compose
 * content.
 */
package com.live.qiusubasdk

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import app.theme.JetpackTheme

class QRScanActivity : ComponentActivity() {

    /**
     * Opaque colour (alpha 0xFF) that other code can read from the activity.
     */
    val themeColor = Color(0xFF131217)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JetpackTheme {
                QRScanContent(this)
            }
        }
    }
}
