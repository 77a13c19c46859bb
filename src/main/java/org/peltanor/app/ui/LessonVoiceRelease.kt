/*
 * Releases the given Voice by calling its release method directly.
 */
package org.peltanor.app.ui

import org.peltanor.app.audio.Voice

internal fun releaseVoice(voice: Voice) {
    voice.release()
}
