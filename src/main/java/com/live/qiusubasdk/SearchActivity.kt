/*
 * Opens the search screen with two lists: saved history read from preferences under
 * search_history, and hot searches made of the titles of the first ten shared posters.
 */
package com.live.qiusubasdk

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.live.qiusubasdk.data.Global
import app.theme.JetpackTheme
import app.util.PreferenceDelegate
import app.util.takeFirst

class SearchActivity : ComponentActivity() {

    /**
     * lateinit because it needs the activity as context; it is assigned at the start of onCreate,
     * and reading it earlier throws.
     */
    lateinit var sharePreferenceUtil: PreferenceDelegate<List<String>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharePreferenceUtil = PreferenceDelegate(
            this,
            "search_history",
            emptyList(),
            "default"
        )
        val hotSearches = Global.sharedMedia.poster.takeFirst(10).map { it.title }
        // History is read once at creation and passed to the screen as a value.
        val searchHistory = sharePreferenceUtil.currentValue()
        setContent {
            JetpackTheme {
                SearchScreenContent(this, searchHistory, hotSearches).Content()
            }
        }
    }
}
