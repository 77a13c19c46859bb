/*
 * Releases the held Voice when the owning Compose disposable effect is disposed.
 */
package org.peltanor.app.ui

import androidx.compose.runtime.DisposableEffectResult
import org.peltanor.app.audio.Voice

class VoiceReleaser(private val voice: Voice) : DisposableEffectResult {
    override fun dispose() {
        voice.release()
    }
}
