/*
 * Keeps one value in a named SharedPreferences file, used either as a property delegate or through
 * direct calls. Reads and writes choose a setter from the runtime type of the default or new
 * value. Long, String, Int, Boolean and Float use native calls, and anything else is stored as
 * Gson JSON text.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import com.live.qiusubasdk.VideoPlayActivity
import com.live.qiusubasdk.data.Global
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PreferenceDelegate<T>(
    private val context: Context,
    val key: String,
    private val defaultValue: T,
    private val fileName: String
    ) : ReadWriteProperty<Any?, T> {

    /**
     * Player-activity constructor that stores a nullable Int in the file named "default"; the cast
     * to T is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(activity: VideoPlayActivity, key: String, defaultValue: Int?) :
        this(activity, key, defaultValue as T, "default")

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    @Suppress("UNCHECKED_CAST")
    fun <V> readValue(key: String, defaultValue: V): V = with(prefs) {
        return when(defaultValue) {
            is Long -> getLong(key, defaultValue)
            is String -> getString(key, defaultValue)!!
            is Int -> getInt(key, defaultValue)
            is Boolean -> getBoolean(key, defaultValue)
            is Float -> getFloat(key, defaultValue)
            else -> {
                // Other types are stored as JSON
                val defaultJson = Global.GSON.toJson(defaultValue)
                // A stored value that is not a String is returned as is; otherwise the stored
                // JSON, or the default's JSON, is parsed as a generic object.
                val stored = all[key]
                if (stored != null && stored !is String) stored
                else Global.GSON.fromJson(getString(key, defaultJson), ObjectTypeToken().type)
            }
        } as V
    }

    /**
     * Changes are committed with apply, which writes asynchronously.
     */
    fun <V> writeValue(key: String, value: V): Unit = prefs.edit().run {
        when(value) {
            is Long -> putLong(key, value)
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            is Float -> putFloat(key, value)
            else -> putString(key, Global.GSON.toJson(value))
        }
    }.apply()

    fun currentValue(): T = readValue(key, defaultValue)

    /**
     * Null is not an Int, so a null value is stored as its JSON text.
     */
    fun setIntValue(value: Int?) {
        writeValue(key, value)
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return readValue(key, defaultValue)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        writeValue(key, value)
    }
}
