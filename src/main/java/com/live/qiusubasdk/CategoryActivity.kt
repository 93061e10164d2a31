/*
 * Reads header, tag type and tag value extras from the launching intent and shows
 * CategoryScreenContent in the app theme.
 */
package com.live.qiusubasdk

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.live.qiusubasdk.data.Global
import app.theme.JetpackTheme

class CategoryActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val code = intent.extras?.getString("header") ?: "电影"
        // type is null only when there are no extras at all; a Bundle without tag_type gives 0.
        val type = intent.extras?.getInt("tag_type")
        val value = intent.extras?.getString("tag_value")
        // Tabs appear only for codes that are keys of Global.categoryCodeDict.
        val hasTabs = Global.categoryCodeDict.keys.contains(code)
        setContent {
            JetpackTheme {
                CategoryScreenContent(this, hasTabs, type, value, code)
            }
        }
    }
}
