/*
 * Hosts a Compose UI inside a Fragment: onCreateView returns a ComposeView whose content first
 * sets the Movie theme colors and then shows one screen in a full-width white Column. Which screen
 * appears depends only on whether the fragment was given arguments. With none it shows HomeScreen,
 * and with any Bundle it shows CategoryBannerScreen with the label stored under "curItemText".
 */
package com.live.shuoqiudi.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.live.qiusubasdk.Movie
import com.live.qiusubasdk.ui.page.CategoryBannerScreen
import com.live.qiusubasdk.ui.page.HomeScreen
import com.live.qiusubasdk.util.linearGradient
import com.live.shuoqiudi.R

class SQDMovieFragment : Fragment() {



    override  fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return  ComposeView(requireContext()).apply {
            // 在ComposeView所依附的Fragment的视图（View）生命周期进入到“销毁状态”（onDestroyView()调用之后）时，Compose的组合（Composition）也会自动被销毁”
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // The theme is set inside the composable content, ahead of the Column, so it has run
            // before either screen composes and runs again whenever this content recomposes. Both
            // gradient stops use main_color_a10, so the button brush is one flat color despite the
            // 105-degree angle.
            setContent {
                //配置颜色
                Movie.setThemeColor(
                    color = Color(resources.getColor(R.color.main_color)),
                    tabRowSelectedContentColor = Color(resources.getColor(R.color.main_color)),
                    buttonBackgroundColor =  Brush.linearGradient(
                        0.0f to Color(resources.getColor(R.color.main_color_a10)),
                        1.0f to Color(resources.getColor(R.color.main_color_a10)),
                        angle = 105f,
                    ),
                )
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // A Bundle without "curItemText", or with null stored there, still yields "首页"
                    // through getString's default; the label is only passed on to
                    // CategoryBannerScreen.
                    val curItem = if (arguments != null) {
                        requireArguments().getString("curItemText","首页")
                    } else {
                        "首页"
                    }
                    Log.d("ppppp", "当前选中的tab:$curItem")
                    // The launcher's tab hands no label: the home screen's search header and label row then choose the page
                    if (arguments == null) HomeScreen() else CategoryBannerScreen(curItem)
                }
            }
        }
    }

    }
