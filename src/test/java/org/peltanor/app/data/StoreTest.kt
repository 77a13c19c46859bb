/*
 * Seeds the "calm" preferences with raw episode JSON under "eps", adds one episode through Store,
 * and checks what episodes() returns. Entries that can't be read are left out, and the rest are
 * sorted newest first.
 */
package org.peltanor.app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StoreTest {
    @Test fun badEntriesAreSkippedAndTheRestComeNewestFirst() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Of the four seeded entries, the one with an unparseable "at" and the newest one, which
        // has no "h", are dropped. The one with no "w" is kept with an empty place.
        context.getSharedPreferences("calm", Context.MODE_PRIVATE).edit().putString("eps", """[
            {"at":"2026-01-02T09:00","b":7,"a":3,"w":"Home","h":["Grounding"]},
            {"at":"not a date","b":5,"a":2,"w":"","h":[]},
            {"at":"2026-01-01T09:00","b":4,"a":2,"h":[]},
            {"at":"2026-03-01T09:00","b":9,"a":4,"w":"Work"}]""").commit()
        val store = Store(context)
        store.add(Episode(java.time.LocalDateTime.parse("2026-02-01T10:30"), 6, 1, "", listOf("Cold water")))
        // The added episode sorts ahead of the two older entries that were kept, which gives
        // ratings 6, 7, 4.
        assertEquals(listOf(6 to "", 7 to "Home", 4 to ""), store.episodes().map { it.before to it.where })
        assertEquals(listOf("Cold water"), store.episodes()[0].helped)
    }
}
