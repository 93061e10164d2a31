/*
 * Shows a horizontally paged, auto-advancing carousel of video cards sized from the screen width.
 * A LaunchedEffect keyed on the current page and a toggle flag waits intervalMillis, then scrolls
 * forward one page. Each page change restarts that effect, so the carousel keeps advancing. A
 * pointer handler records the page at each press, and when a release lands on that same page it
 * flips the toggle, which restarts the countdown. Nothing is drawn inside the banner box when the
 * list is null.
 */
package app.ui.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.live.qiusubasdk.data.VideoInfo
import kotlinx.coroutines.delay
import ui.widgets.mediaCard
import app.util.CardSpacing

/**
 * A Banner Auto Switch Img Composable
 *
 * @param list      The Banner List
 * @param intervalMillis     Sets how quickly the Banner switches images
 * @param alignment    Not applied to the content
 * @param space     Horizontal padding of the Banner
 * @param sport     Prefix of the module info passed to each card
 */

@Composable
@OptIn(ExperimentalPagerApi::class)
fun Banner(
    list: List<VideoInfo>?,
    intervalMillis: Long = 3000L,
    alignment: Alignment = Alignment.BottomCenter,
    space: Dp = CardSpacing.screenPadding,
    sport: String = ""
) {

    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val cardHorizontalPadding = 4.dp
    // Fits roughly two cards across the padded width; with a 360dp screen and space of 16dp, (360
    // - 32) / 2 - 8 - 10 gives a 146dp card.
    val cardWidth = (screenWidth - space * 2) / 2 - (cardHorizontalPadding * 2) - 10.dp
    // Continuing that example, (146 + 8) * 1.35 gives about 207.9dp.
    val cardHeight = (cardWidth + cardHorizontalPadding * 2) * 1.35f
    // Adds 16dp to the card height, so the example banner is about 223.9dp tall.
    val bannerHeight = 16.dp + cardHeight


    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = space, vertical = 0.dp)
            .height(bannerHeight),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            if (list != null) {
                // Page count comes from the list size, so an empty list gives zero pages and the
                // auto-advance below does nothing.
                val pagerState = rememberPagerState(
                    pageCount = list.size,
                    initialPage = 0,
                    initialOffscreenLimit = 3,
                    infiniteLoop = true
                )     //循环轮播
                // Its value has no meaning of its own; flipping it only serves as a LaunchedEffect
                // key that forces the timer to restart.
                val switchCard = remember { mutableStateOf(false) }  //自动切换卡片
                // A plain local rather than Compose state, read and written only by the pointer
                // handler to remember the page under the finger at press time.
                var originPage = 0
                // Changing either key cancels the pending delay and starts a fresh one, so a
                // manual swipe or a tap both reset the full interval.
                LaunchedEffect(pagerState.currentPage, switchCard.value) {
                    if (pagerState.pageCount > 0) {
                        delay(intervalMillis) //on below line we are creating delay for our image view.
                        // Scrolling changes currentPage, which relaunches this effect and
                        // schedules the next step.
                        pagerState.animateScrollToPage(page = pagerState.currentPage + 1)
                        // on below line we are animating
                        // scroll to next image.
                    }
                }
                HorizontalPager(
                    modifier = Modifier
                        .pointerInput(pagerState.currentPage) {// 添加此Modifier以处理触摸事件
                            awaitPointerEventScope {
                                while (true) {
                                    // The Initial pass sees the event before the pager's own
                                    // gesture handling, so the handler observes touches without
                                    // intercepting swipes.
                                    var event = awaitPointerEvent(pass = PointerEventPass.Initial)
                                    val change = event.changes.firstOrNull()!!
                                    when {
                                        // Leaving the loop ends this handler until its key changes
                                        // and restarts it.
                                        change.isConsumed -> {
                                            // 事件被消耗，退出循环
                                            break
                                        }

                                        change.changedToDownIgnoreConsumed() -> {
                                            // 按下事件
                                            originPage = pagerState.currentPage // 记录点击时的页码
                                        }

                                        change.changedToUpIgnoreConsumed() -> {
                                            // A release with no target page ends the handler in
                                            // the same way.
                                            if (pagerState.targetPage == null) {
                                                break
                                            }
                                            // 抬起时仍在原页，重新开始自动切换计时
                                            if (originPage == pagerState.currentPage && pagerState.pageCount > 1) {
                                                switchCard.value = !switchCard.value
                                            }
                                        }
                                    }
                                }
                            }
                        }.fillMaxSize(),
                    state = pagerState,
                    itemSpacing = cardHorizontalPadding * 2
                ) { page ->
                    Box(
                            modifier = Modifier.offset(x = -cardWidth / 2 - 14.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                        // The button label is the sport prefix joined with the fixed carousel
                        // suffix.
                        mediaCard(list[page], cardWidth, true, event = "轮播观看视频",
                            button = sport + "轮播"
                        )
                    }
                }
            }
        }
    }

}
