/*
 * Enumerates seven screen identifiers; declaration order fixes each value's ordinal.
 */
package org.peltanor.app.ui

enum class Screen { HOME, HELP, AFTER, LEARN, LESSON, LOG, SETTINGS }
