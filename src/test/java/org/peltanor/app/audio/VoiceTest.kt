/*
 * Checks Voice against Robolectric's fake media player. Every recorded line, plus the notify line,
 * must start a player and report completion only after the fake clip has finished. Text with no
 * recording must create no player and finish at once. The create listener keeps the most recent
 * player so its state can be read.
 */
package org.peltanor.app.audio

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class VoiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test fun recordedLinesPlayUntilTheyEnd() {
        // Every fake clip reports a length of 1000 ms, so 1100 ms of main-looper time is enough
        // for it to end.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        val voice = Voice(context)
        fun plays(line: String, play: (() -> Unit) -> Unit) {
            var done = false
            play { done = true }
            assertEquals(line, State.STARTED, player!!.state)
            // The callback must not fire while the clip is still playing.
            assertFalse(line, done)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            assertTrue(line, done)
        }
        (Lines.Script + listOf(Lines.SAVED, Lines.IN4, Lines.OUT6, Lines.NOW, Lines.HOME)).forEach { line ->
            plays(line) { voice.say(line, it) }
        }
        // notifyLine is static and takes a context instead of a Voice instance.
        plays("notifyLine") { Voice.notifyLine(context, Lines.NOW, it) }
    }

    @Test fun unrecordedLinesAreSilent() {
        var done = 0
        // Any player created here fails the test at once.
        ShadowMediaPlayer.setCreateListener { _, _ -> fail("no player for a line with no recording") }
        Voice(context).say("Not recorded") { done++ }
        Voice.notifyLine(context, "Not recorded") { done++ }
        // Both callbacks have run before any looper time passes, so silent lines complete
        // synchronously.
        assertEquals(2, done)
    }
}
