/*
 * Supplies a Gson type token for Any?, so JSON is parsed into generic objects.
 */
package app.util

import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<Any?>()
