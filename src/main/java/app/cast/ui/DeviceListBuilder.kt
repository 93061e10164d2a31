/*
 * Builds lazy-list content as a reusable function object: one row per device, each given the whole
 * list, its index and the selection, then an optional footer item after the rows.
 */
package app.cast.ui

import androidx.compose.foundation.lazy.LazyListScope
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

class DeviceListBuilder(
    private val items: List<LelinkServiceInfo>,
    private val showFooter: Boolean,
    private val selectedDevice: LelinkServiceInfo?,
    private val onItemClick: (LelinkServiceInfo) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        with(scope) {
            items(
                items.size
            ) { idx ->
                DeviceListItem(items, selectedDevice, { it?.let(onItemClick) }, idx)
            }
            if (showFooter) {
                item {
                    SelectCardComposables.selectCardContent(this)
                }
            }
        }
    }
}
