/*
 * Combines four load results into the full set of home sections. When every pair's second
 * component is null, it takes the card already held in cardRef as order 0. It then builds three
 * more cards, orders 1 to 3, each from the first six items of the matching Global.sharedMedia list
 * and labels from labelFind(1). The resulting PageInfo is stored in feedRef rather than published.
 * Any non-null second component instead sends all four strings to updateMessageFromCandidates and
 * leaves feedRef unchanged.
 */
package app.home.feed

import app.card.CardItem
import app.util.takeFirst
import com.live.qiusubasdk.R
import com.live.qiusubasdk.data.Global
import com.live.qiusubasdk.data.VideoInfo
import com.live.qiusubasdk.ui.page.buildHomeCardItem
import com.live.qiusubasdk.ui.page.labelFind
import kotlin.jvm.internal.Ref

class HomeSectionsBuilder(
    private val feedRef: Ref.ObjectRef<PageInfo>,
    private val videos: List<VideoInfo>,
    private val cardRef: Ref.ObjectRef<CardItem>,
    private val key: String,
    private val repository: HomeViewModel,
) {
    suspend operator fun invoke(
        first: Pair<*, String?>,
        second: Pair<*, String?>,
        third: Pair<*, String?>,
        fourth: Pair<*, String?>,
    ) {
        if (first.second == null &&
            second.second == null &&
            third.second == null &&
            fourth.second == null
        ) {
            // cardRef.element!! throws if no card was stored beforehand, so the single-card step
            // must succeed before this runs.
            val cards = listOf(
                cardRef.element!!,
                buildHomeCardItem(
                    sectionId = "电视剧",
                    order = 1,
                    title = "热播新剧",
                    placeholderRes = R.drawable.ic_hot_dsj,
                    media = Global.sharedMedia.dsj.takeFirst(6),
                    tags = Global.sharedMedia.dsjLabels.labelFind(1),
                    verticalItems = true,
                ),
                buildHomeCardItem(
                    sectionId = "动漫",
                    order = 2,
                    title = "热播动漫",
                    placeholderRes = R.drawable.ic_hot_dm,
                    media = Global.sharedMedia.dm.takeFirst(6),
                    tags = Global.sharedMedia.dmLabels.labelFind(1),
                    verticalItems = true,
                ),
                buildHomeCardItem(
                    sectionId = "综艺",
                    order = 3,
                    title = "热播综艺",
                    placeholderRes = R.drawable.ic_hot_zy,
                    media = Global.sharedMedia.zy.takeFirst(6),
                    tags = Global.sharedMedia.zyLabels.labelFind(1),
                    verticalItems = true,
                ),
            )
            // Nothing is published here, unlike the two-result builder; the page is only reachable
            // through feedRef.
            feedRef.element = PageInfo(videos, cards, key, null)
            return
        }
        repository.updateMessageFromCandidates(
            key,
            first.second,
            second.second,
            third.second,
            fourth.second,
        )
    }
}
