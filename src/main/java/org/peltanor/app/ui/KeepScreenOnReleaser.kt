/*
 * Clears the view's keep-screen-on flag when the owning Compose effect is disposed.
 */
package org.peltanor.app.ui

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

class KeepScreenOnReleaser(private val view: View) : DisposableEffectResult {
    override fun dispose() {
        view.keepScreenOn = false
    }
}
