package org.peltanor.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

// Grows the breathing circle to full size over four seconds.
internal suspend fun expandCircle(circle: Animatable<Float, AnimationVector1D>) {
    // Suspends until done; the 4000 ms holds whatever size the circle starts from.
    circle.animateTo(1f, tween(4000, easing = LinearEasing))
}

// Shrinks the breathing circle back to half size over six seconds.
internal suspend fun settleCircle(circle: Animatable<Float, AnimationVector1D>) {
    // Expand then settle spans ten seconds.
    circle.animateTo(0.5f, tween(6000, easing = LinearEasing))
}
