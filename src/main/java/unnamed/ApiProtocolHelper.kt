package unnamed

import android.util.Base64
import com.google.gson.Gson

/**
 * Reads an answer body that travels encoded: Base64 of the body's UTF-8 JSON (the backend
 * replacement's one-key login encodes it the same way).
 */
object ApiProtocolHelper {
    fun <T> decryptData(data: String, clazz: Class<T>): T =
        Gson().fromJson(String(Base64.decode(data, Base64.DEFAULT), Charsets.UTF_8), clazz)
}
