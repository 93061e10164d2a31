/*
 * Turns an item mapper into an index-based function by applying it to items[index], so an
 * out-of-range index throws.
 */
package app.cast.ui

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

class IndexedItemMapper(
    mapper: NullResultMapper,
    val items: List<LelinkServiceInfo>
) : (Int) -> Any? {
    val mapper: (LelinkServiceInfo) -> Any? = mapper

    override fun invoke(index: Int) = mapper(items[index])
}
