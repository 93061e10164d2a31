package search

import com.live.qiusubasdk.data.VideoInfo

// Content type for the lazy list item at the given index: reads the item, the type is always null.
internal class ListItemGetter(private val items: List<VideoInfo>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // Indexing still throws for an out-of-range index.
        items[i]
        return null
    }
}
