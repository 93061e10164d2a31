/*
 * Maps every device to null, whatever its fields.
 */
package app.cast.ui

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

object NullResultMapper : (LelinkServiceInfo) -> Any? {
    override fun invoke(item: LelinkServiceInfo): Any? {
        return null
    }
}
