/*
 * Defines fixed app content as top-level values. The first is an ordered list of lessons, each
 * built from an emoji, a title and a list of short paragraphs. The second is a list of coping
 * helper labels. The text lives here as plain strings, so changing wording needs no other code
 * change. Values are built once, when the file's top-level properties are first used, and are
 * read-only lists.
 */
package org.peltanor.app.data

// Six mini-lessons in plain language,
// and the names of the coping helpers the user can tick.

val Lessons: List<Lesson> = listOf(
    Lesson("🚨", "What panic is", listOf(
        "Panic is your body's alarm system going off when there is no real danger.",
        "Your heart races, your breathing gets fast, and you may feel dizzy, shaky or unreal.",
        "It feels terrible, but it is not dangerous. A panic attack cannot make you faint, go crazy or stop your heart."
    )),
    Lesson("🌊", "Riding the wave", listOf(
        "Panic rises like a wave, peaks, and then falls. The peak usually passes within about ten minutes.",
        "Fighting the wave makes it bigger. Letting it wash over you makes it pass sooner.",
        "Try saying: this is panic, it will pass, I can let it be here."
    )),
    Lesson("🫁", "Why slow breathing helps", listOf(
        "Fast breathing tells your body there is danger. Slow breathing tells it you are safe.",
        "A long breath out is the key. Breathe in for four, and out for six.",
        "You don't need to breathe deeply. Just slowly."
    )),
    Lesson("🧭", "Grounding", listOf(
        "Panic pulls you into scary thoughts about what might happen.",
        "Grounding brings you back to now, using your senses: five things you see, four you touch, three you hear, two you smell, one you taste.",
        "Cold water on your face or holding ice can also calm the body quickly."
    )),
    Lesson("🚪", "Avoiding avoidance", listOf(
        "After a panic attack, it's natural to avoid the place where it happened.",
        "But avoiding teaches your brain that the place is dangerous, and the fear grows.",
        "Going back in small steps, with your calm tools, teaches your brain that you are safe."
    )),
    Lesson("🩺", "When to get help", listOf(
        "Panic is very treatable. Therapy like CBT works well for most people.",
        "Talk to a doctor if panic attacks happen often, or if you start avoiding things you used to do.",
        "If you ever feel you might hurt yourself, call or text nine eight eight in the US, or your local emergency number."
    )),
)

/**
 * These labels are plain strings. An Episode's helped list stores strings exactly as given, so
 * renaming a label here leaves older saved episodes holding the old text.
 */
val Helpers = listOf(
    "Slow breathing",
    "Grounding",
    "Cold water",
    "Riding the wave",
    "Talking to someone",
    "Moving my body"
)
