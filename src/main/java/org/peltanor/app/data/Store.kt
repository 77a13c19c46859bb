/*
 * Keeps settings and an episode log in a private SharedPreferences file named "calm". Each
 * property reads the stored value on every get and writes with apply, so later reads in the
 * process see the new value at once while the disk write happens in the background. Episodes are
 * kept as one JSON array string under "eps": add appends an entry by rewriting the whole string,
 * and episodes parses it back.
 */
package org.peltanor.app.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDateTime

class Store(context: Context) {
    /**
     * The application context keeps the store from holding on to a shorter-lived context.
     */
    private val p = context.applicationContext.getSharedPreferences("calm", Context.MODE_PRIVATE)

    var voiceOn: Boolean
        get() = p.getBoolean("voice", true)
        set(v) { p.edit().putBoolean("voice", v).apply() }

    var contactName: String
        get() = p.getString("cn", "") ?: ""
        set(v) { p.edit().putString("cn", v).apply() }

    var contactPhone: String
        get() = p.getString("cp", "") ?: ""
        set(v) { p.edit().putString("cp", v).apply() }

    /**
     * The default text is returned until a value is saved.
     */
    var safeWords: String
        get() = p.getString("sw", "This is panic. It will pass. I am safe.") ?: ""
        set(v) { p.edit().putString("sw", v).apply() }

    // Stored episodes, newest first; entries that fail to parse are skipped
    fun episodes(): List<Episode> {
        val arr = JSONArray(p.getString("eps", "[]"))
        val out = mutableListOf<Episode>()
        for (i in 0 until arr.length()) {
            // Each entry is parsed on its own, so a missing "h" or a bad date drops only that
            // entry.
            runCatching {
                val o = arr.getJSONObject(i)
                val helpedArr = o.getJSONArray("h")
                out.add(
                    Episode(
                        at = LocalDateTime.parse(o.getString("at")),
                        before = o.getInt("b"),
                        after = o.getInt("a"),
                        where = o.optString("w"),
                        helped = (0 until helpedArr.length()).map { helpedArr.getString(it) }
                    )
                )
            }
        }
        // Stored order is append order, so sorting by time is what makes the list newest first.
        return out.sortedByDescending { it.at }
    }

    fun add(e: Episode) {
        val arr = JSONArray(p.getString("eps", "[]"))
        arr.put(
            JSONObject()
                .put("at", e.at.toString())
                .put("b", e.before)
                .put("a", e.after)
                .put("w", e.where)
                .put("h", JSONArray(e.helped))
        )
        // The whole array is rewritten on every add, so its cost grows with the log.
        p.edit().putString("eps", arr.toString()).apply()
    }
}
