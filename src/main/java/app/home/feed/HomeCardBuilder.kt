/*
 * Turns two load results into either the first home card or a message update. Each pair's second
 * component acts as an outcome slot. When both are null, a card is built from the first six items
 * of Global.sharedMedia.dy, stored in cardRef and published with the videos. Otherwise both
 * strings go to updateMessageFromCandidates.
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

class HomeCardBuilder(
    private val cardRef: Ref.ObjectRef<CardItem>,
    private val title: String,
    private val repository: HomeViewModel,
    private val videos: List<VideoInfo>,
    private val key: String,
) {
    suspend operator fun invoke(first: Pair<*, String?>, second: Pair<*, String?>) {
        if (first.second == null && second.second == null) {
            cardRef.element = buildHomeCardItem(
                sectionId = "电影",
                order = 0,
                title = title,
                placeholderRes = R.drawable.ic_hot_dy,
                media = Global.sharedMedia.dy.takeFirst(6),
                tags = Global.sharedMedia.dyLabels.labelFind(1),
                verticalItems = true,
            )
            // The card stays in cardRef so that a later builder reading it with !! finds it set.
            repository.publishState(PageInfo(videos, listOf(cardRef.element!!), key, null))
            return
        }
        repository.updateMessageFromCandidates(
            key,
            first.second,
            second.second,
        )
    }
}
