/*
 * Holds the data for one card: title, category, icon, videos and labels, where the videos and
 * labels can be reassigned.
 */
package app.card

import category.CategoryLabelViewData
import com.live.qiusubasdk.data.VideoInfo

data class CardItem(
    val title: String,
    val category: String,
    val icon: Int,
    var movies: List<VideoInfo>,
    val fakeMovieCount: Int,
    var labels: CategoryLabelViewData,
    val showLabels: Boolean,
    val llIndex: Int
)
