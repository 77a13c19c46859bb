/*
 * Plays recorded phrases from assets/voice through MediaPlayer. In say, the text is hashed with
 * Lines.fileFor and checked against the asset names listed once at construction. Any current
 * player is then freed, and a new one is prepared and started with media usage. onDone fires once
 * on completion, error, exception or a missing recording, so a caller's sequence keeps moving even
 * with no audio. One player field is shared, so a new say cuts off the line before it. notifyLine
 * is a separate path that uses notification usage, skips the recorded-set check and frees its own
 * player.
 */
package org.peltanor.app.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer

// Plays the pre-recorded voice shipped in assets/voice.
// There is no Android TTS: if a line was not recorded, it stays silent.

class Voice(context: Context) {
    private val app = context.applicationContext
    /**
     * A null listing becomes an empty set, which makes every line silent.
     */
    private val recorded = app.assets.list("voice")?.toSet() ?: emptySet()
    private var player: MediaPlayer? = null

    fun say(text: String, onDone: () -> Unit = {}) {
        val file = Lines.fileFor(text)
        if (file !in recorded) {
            onDone()                      // no voice recorded: silent
            return
        }
        // Frees the previous player first so two lines never overlap.
        release()
        player = try {
            val afd = app.assets.openFd("voice/$file")
            MediaPlayer().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                // The player keeps its own reference once setDataSource returns, so the descriptor
                // can be closed right away.
                afd.close()
                setOnCompletionListener { onDone() }
                // Returning true marks the error as handled, so the completion listener does not
                // also call onDone.
                setOnErrorListener { _, _, _ -> onDone(); true }
                prepare()
                start()
            }
        } catch (e: Exception) { onDone(); null }
    }

    fun release() {
        // stop can throw in some player states; the exception is ignored so release still runs.
        player?.apply { try { stop() } catch (_: Exception) {}; release() }
        player = null
    }

    companion object {
        // Plays a line with notification usage, so it sounds over other audio.
        // done fires when the line ends or fails.
        fun notifyLine(context: Context, text: String, done: () -> Unit) {
            // A missing asset makes openFd throw, which lands in the catch and still calls done.
            try {
                val file = Lines.fileFor(text)
                val afd = context.assets.openFd("voice/$file")
                MediaPlayer().apply {
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build()
                    )
                    setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    afd.close()
                    // No reference to this player is kept anywhere else, so it frees itself in its
                    // own listeners.
                    setOnCompletionListener { release(); done() }
                    setOnErrorListener { p, _, _ -> p.release(); done(); true }
                    prepare()
                    start()
                }
            } catch (e: Exception) {
                done()
            }
        }
    }
}
