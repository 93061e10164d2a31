package standin.im

import android.app.Application
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiSearch
import com.google.gson.JsonParser
import org.robolectric.Shadows.shadowOf

/**
 * Stands in for the device the AMap part runs on (a location fix, and AMap's place data, which need a key and the
 * network): the device is at the fixed position of stubs/seed/im/places.json, and AMap's searches know its places.
 */
object AMapDeviceStandIn {
    private val seed = JsonParser.parseReader(javaClass.classLoader.getResourceAsStream("im/places.json")!!.reader(Charsets.UTF_8)).asJsonObject

    /** The places given to AMap's searches, and the device's location at the fixed position (each app starts with a new device). */
    fun place() {
        PoiSearch.places.clear()
        for (p in seed.getAsJsonArray("places").map { it.asJsonObject })
            PoiSearch.places += PoiItem(p.get("title").asString, LatLonPoint(p.get("latitude").asDouble, p.get("longitude").asDouble), p.get("title").asString, p.get("snippet").asString)
        val at = seed.getAsJsonObject("position")
        val lm = ApplicationProvider.getApplicationContext<Application>().getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = at.get("latitude").asDouble; longitude = at.get("longitude").asDouble; time = System.currentTimeMillis()
        })
    }
}
