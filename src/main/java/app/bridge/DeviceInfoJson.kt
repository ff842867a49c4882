package app.bridge

import java.lang.reflect.Modifier
import org.json.JSONException
import org.json.JSONObject

/** Turns one of DeviceInfoProvider's info objects into JSON, one member per field. */
object DeviceInfoJson {

    @Throws(IllegalAccessException::class, JSONException::class)
    fun toJson(info: Any): JSONObject {
        val json = JSONObject()
        for (field in info.javaClass.declaredFields) {
            if (Modifier.isStatic(field.modifiers) || field.isSynthetic) continue
            field.isAccessible = true
            json.put(field.name, field.get(info))
        }
        return json
    }
}
