/*
 * Supplies the label content for the contact name and phone fields in settings and for the
 * optional place field on the episode form.
 */
package org.peltanor.app.ui

import androidx.compose.runtime.Composable

/**
 * Label lambdas stored once as fields, so each composition reuses the same instance.
 */
internal object Labels {
    val whereLabel: @Composable () -> Unit = {
        T("Where were you? (optional)", 14, color = C.Soft)
    }

    val nameLabel: @Composable () -> Unit = {
        T("Name", 14, color = C.Soft)
    }

    val phoneLabel: @Composable () -> Unit = {
        T("Phone number", 14, color = C.Soft)
    }
}
