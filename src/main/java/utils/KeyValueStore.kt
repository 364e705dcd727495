/*
 * Static calls over SharedPreferences. Each method opens the named file, or the package's default
 * file when the name is null or empty, and every write goes through apply. init must run before
 * any other call, or prefs throws IllegalStateException. Doubles are stored as the raw bits of a
 * long; other non-primitive values are stored as Gson JSON text, which is read back by class.
 */
package utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The app's key-value store: SharedPreferences files by name, plus one default file. Objects and
 * lists are stored as JSON text; doubles as the bits of a long.
 */
object KeyValueStore {

    private val gson = Gson()
    private var appContext: Context? = null

    /** Called once at start with the application context. */
    @JvmStatic
    fun init(context: Context) {
        // Keeps the application context rather than the caller's, so no activity is held; a
        // context whose applicationContext is null is kept as it is.
        appContext = context.applicationContext ?: context
    }

    private fun prefs(file: String?): SharedPreferences {
        val context = appContext ?: throw IllegalStateException("KeyValueStore.init was not called")
        // A null or empty name selects "<packageName>_preferences", the file Android's
        // PreferenceManager uses by default.
        val name = if (file.isNullOrEmpty()) context.packageName + "_preferences" else file
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    // Default file

    @JvmStatic
    fun getBoolean(key: String?, default: Boolean): Boolean = getBoolean(null, key, default)

    @JvmStatic
    fun putBoolean(key: String?, value: Boolean) = putBoolean(null, key, value)

    @JvmStatic
    fun getLong(key: String?, default: Long): Long = getLong(null, key, default)

    @JvmStatic
    fun putLong(key: String?, value: Long) = putLong(null, key, value)

    @JvmStatic
    fun getString(key: String?, default: String): String = getString(null, key, default)

    @JvmStatic
    fun putString(key: String?, value: String?) = putString(null, key, value)

    @JvmStatic
    fun get(key: String?, default: String): String = getString(null, key, default)

    @JvmStatic
    fun put(key: String?, value: Any?) = put(null, key, value)

    @JvmStatic
    fun remove(key: String?) = remove(null, key)

    // Named files

    @JvmStatic
    fun getBoolean(file: String?, key: String?, default: Boolean): Boolean =
        prefs(file).getBoolean(key, default)

    @JvmStatic
    fun putBoolean(file: String?, key: String?, value: Boolean) =
        prefs(file).edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getInt(file: String?, key: String?, default: Int): Int = prefs(file).getInt(key, default)

    @JvmStatic
    fun putInt(file: String?, key: String?, value: Int) = prefs(file).edit().putInt(key, value).apply()

    @JvmStatic
    fun getLong(file: String?, key: String?, default: Long): Long = prefs(file).getLong(key, default)

    @JvmStatic
    fun putLong(file: String?, key: String?, value: Long) =
        prefs(file).edit().putLong(key, value).apply()

    /**
     * A missing key and a stored null both give default, so this never returns null.
     */
    @JvmStatic
    fun getString(file: String?, key: String?, default: String): String =
        prefs(file).getString(key, default) ?: default

    @JvmStatic
    fun putString(file: String?, key: String?, value: String?) =
        prefs(file).edit().putString(key, value).apply()

    @JvmStatic
    fun getDouble(file: String?, key: String?, default: Double): Double {
        val p = prefs(file)
        // Without the contains check, a missing key would read as 0L, that is 0.0, instead of
        // default.
        return if (p.contains(key)) java.lang.Double.longBitsToDouble(p.getLong(key, 0L)) else default
    }

    /**
     * doubleToRawLongBits keeps the exact bits, so getDouble returns the same double; 1.5 is
     * stored as 0x3FF8000000000000.
     */
    @JvmStatic
    fun putDouble(file: String?, key: String?, value: Double) =
        prefs(file).edit().putLong(key, java.lang.Double.doubleToRawLongBits(value)).apply()

    @JvmStatic
    fun contains(file: String?, key: String?): Boolean = prefs(file).contains(key)

    @JvmStatic
    fun remove(file: String?, key: String?) = prefs(file).edit().remove(key).apply()

    /** Stores a value by its type; anything other than a primitive or a String is stored as JSON. */
    @JvmStatic
    fun put(file: String?, key: String?, value: Any?) {
        // A null value removes the key. Float has no helper here and is written directly. Any
        // other type, such as a list or a data object, is stored as JSON text.
        when (value) {
            null -> remove(file, key)
            is Boolean -> putBoolean(file, key, value)
            is Int -> putInt(file, key, value)
            is Long -> putLong(file, key, value)
            is Float -> prefs(file).edit().putFloat(key, value).apply()
            is Double -> putDouble(file, key, value)
            is String -> putString(file, key, value)
            else -> putObject(file, key, value)
        }
    }

    @JvmStatic
    fun putObject(file: String?, key: String?, value: Any?) {
        if (value == null) {
            remove(file, key)
        } else {
            putString(file, key, gson.toJson(value))
        }
    }

    /** Null when the key is absent or its text is not JSON of that class. */
    @JvmStatic
    fun <T> getObject(file: String?, key: String?, clazz: Class<T>): T? {
        val json = prefs(file).getString(key, null)
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Reads a list stored by put or putObject. It returns null when the key is absent or empty, or
     * when its text is not JSON of a list of clazz.
     */
    @JvmStatic
    fun <T> getList(file: String?, key: String?, clazz: Class<T>): MutableList<T>? {
        val json = prefs(file).getString(key, null)
        if (json.isNullOrEmpty()) return null
        return try {
            // TypeToken.getParameterized builds the List-of-clazz type at run time because T is
            // erased. Without it, Gson would fill the list with its own maps instead of clazz
            // objects.
            gson.fromJson<MutableList<T>>(json, TypeToken.getParameterized(MutableList::class.java, clazz).type)
        } catch (e: Exception) {
            null
        }
    }
}
