/*
 * Holds the fixed calm phrases as constants plus an ordered script, and turns any phrase into an
 * asset filename by hashing its exact text. Voice looks recordings up only by that name, so
 * editing even one comma in a line gives it a new filename, and the line plays silent until a
 * recording under that name is shipped.
 */
package org.peltanor.app.audio

import java.security.MessageDigest

// The list of exact calm lines. Voice.kt plays a pre-recorded file for each.

object Lines {
    const val SAVED = "Saved. Every time you ride the wave, it gets a little easier."
    const val IN4 = "Breathe in, two, three, four."
    const val OUT6 = "Out, two, three, four, five, six."
    const val NOW = "You're okay. Let's do this together."
    const val HOME = "I'm here with you."

    /**
     * Steps in list order; every entry goes through fileFor like the constants do, so each one
     * needs its own recording.
     */
    val Script = listOf(
        "What you're feeling is panic. It's scary, but it can't hurt you.",
        "Your body is sounding a false alarm. You are safe right now.",
        "Don't fight the feeling. Let it come, like a wave. Waves rise, and then they fall.",
        "Let's slow your breathing. Breathe in for four.",
        "And out, slowly, for six.",
        "Look around. Name five things you can see.",
        "Now four things you can touch. Notice how they feel.",
        "Three things you can hear.",
        "Two things you can smell.",
        "And one thing you can taste.",
        "If you can, splash cold water on your face, or hold something cold.",
        "The peak usually passes within about ten minutes. You are already riding it.",
        "You did it. You stayed with it, and it's passing.",
    )

    // Stable filename for a line: first 16 hex chars of the SHA-1 of "en|" + text
    fun fileFor(text: String): String {
        val md = MessageDigest.getInstance("SHA-1")
        // The "en|" prefix is part of the hashed input, and toByteArray encodes as UTF-8; "%02x"
        // pads each byte to two digits, so a byte of 10 becomes "0a" and the full digest is always
        // 40 characters.
        val hex = md.digest("en|$text".toByteArray())
            .joinToString("") { "%02x".format(it) }
        // Sixteen hex characters keep the first 8 of the digest's 20 bytes.
        return hex.take(16) + ".ogg"
    }
}
