package org.peltanor.app.data

import java.time.LocalDateTime

// One record: when, the levels before and after, where, and what helped.
data class Episode(
    val at: LocalDateTime,
    val before: Int,
    val after: Int,
    val where: String,
    val helped: List<String>
)
