/*
 * Turns an index into a mapped list item, so the index must lie within items.
 */
package app.videoplay.ui

class IndexedMapper<T, R>(
    private val mapper: (T) -> R,
    private val items: List<T>,
) : (Int) -> R {
    override fun invoke(index: Int): R {
        val item = items.get(index)
        return mapper(item)
    }
}
