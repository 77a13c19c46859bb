package org.peltanor.app.data

// One mini-lesson
data class Lesson(val emoji: String, val title: String, val parts: List<String>)
