/*
 * Holds one feed page's posters, cards, name and optional message; withMsg returns a copy that
 * differs only in msg.
 */
package app.home.feed

import app.card.CardItem
import com.live.qiusubasdk.data.VideoInfo

data class PageInfo(
    val poster: List<VideoInfo>,
    val cards: List<CardItem>,
    val name: String,
    val msg: String?
) {
    fun withMsg(errorMessage: String?): PageInfo {
        return this.copy(msg = errorMessage)
    }
}
