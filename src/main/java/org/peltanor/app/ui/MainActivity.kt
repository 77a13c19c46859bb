/*
 * Entry activity whose onCreate sets its Compose content to App, composed inside AppTheme, after
 * the superclass setup runs.
 */
package org.peltanor.app.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                App()
            }
        }
    }
}
