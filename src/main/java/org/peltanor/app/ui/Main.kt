/*
 * Draws the whole app as one composable that switches screens on a saved screen value, using Store
 * for settings and episodes and Voice for spoken lines. Home leads to help, lessons, the episode
 * log and settings. Help walks a script step by step and then loops a breathing circle. Finishing
 * help opens a form that saves an episode and lands on the log. T, Page, Btn and Field give every
 * screen one font, layout and control style.
 */
package org.peltanor.app.ui

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.*
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.*
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.*
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.*
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.*
import org.peltanor.app.R
import org.peltanor.app.audio.Lines
import org.peltanor.app.audio.Voice
import org.peltanor.app.data.*
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Regular carries the default normal weight, so T's weight argument picks among these three files.
 */
val Lexend = FontFamily(
    Font(R.font.lexend_regular), Font(R.font.lexend_medium, FontWeight.Medium), Font(R.font.lexend_bold, FontWeight.Bold)
)

/**
 * Only bodyLarge gets Lexend here, and the other Material styles keep their default font, so text
 * not drawn through T may look different.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) = MaterialTheme(
    colorScheme = lightColorScheme(
        primary = C.Maroon, onPrimary = C.Cream, background = C.Cream, onBackground = C.Ink,
        surface = C.Card, onSurface = C.Ink, secondaryContainer = C.Rose, outline = C.Line
    ),
    typography = Typography(bodyLarge = Typography().bodyLarge.copy(fontFamily = Lexend)),
    content = content
)

// The app's one text: Lexend at the given size in sp.
@Composable
fun T(text: String, size: Int, modifier: Modifier = Modifier, weight: FontWeight = FontWeight.Normal, color: Color = C.Ink) =
    Text(text, modifier, color, size.sp, fontWeight = weight, fontFamily = Lexend, lineHeight = (size * 1.4).sp)

@Composable
fun App() {
    val context = LocalContext.current
    // Store and Voice are built once and kept across recompositions, but not across activity
    // recreation.
    val store = remember { Store(context) }
    val voice = remember { Voice(context) }
    // rememberSaveable keeps the screen and the chosen lesson index across recreation, which
    // AppTest relies on when it recreates the activity on the log and settings screens.
    var screen by rememberSaveable { mutableStateOf(Screen.HOME) }
    var lesson by rememberSaveable { mutableIntStateOf(0) }
    // The key is Unit, so the greeting plays once each time App enters composition, and only while
    // the voice setting is on.
    LaunchedEffect(Unit) { if (store.voiceOn) voice.say(Lines.HOME) }
    // Leaving a lesson releases the voice and returns to the lesson list; every other screen goes
    // straight home, including help and the episode form.
    val back = { screen = if (screen == Screen.LESSON) { releaseVoice(voice); Screen.LEARN } else Screen.HOME }
    // This is disabled on home, so the system back there is left to the activity's default
    // handling.
    BackHandler(screen != Screen.HOME, back)
    when (screen) {
        Screen.HOME -> Page {
            T(stringResource(R.string.app_name), 34, weight = FontWeight.Bold, color = C.Maroon)
            T(Lines.HOME, 20, color = C.Soft)
            Spacer(Modifier.height(24.dp))
            Btn("I need help now", big = true) { screen = Screen.HELP }
            Btn("Learn about panic") { screen = Screen.LEARN }
            Btn("My episodes") { screen = Screen.LOG }
            Btn("Settings") { screen = Screen.SETTINGS }
        }
        // Finishing help opens the form, and saving the form opens the log.
        Screen.HELP -> Help(store, voice) { screen = Screen.AFTER }
        Screen.AFTER -> After(store, voice) { screen = Screen.LOG }
        Screen.LEARN -> Page {
            Title("Learn")
            // The tapped index is stored in lesson before the switch, so the lesson screen reads
            // the matching entry.
            Lessons.forEachIndexed { i, l ->
                T("${l.emoji}  ${l.title}", 18, Modifier.fillMaxWidth().background(C.Card, RoundedCornerShape(16.dp))
                    .clickable { lesson = i; screen = Screen.LESSON }.padding(18.dp))
            }
        }
        Screen.LESSON -> Page {
            val l = Lessons[lesson]
            T(l.emoji, 40)
            T(l.title, 26, weight = FontWeight.Bold, color = C.Maroon)
            l.parts.forEach { T(it, 18) }
            Btn("Back", onClick = back)
        }
        Screen.LOG -> Page {
            Title("My episodes")
            // The episodes are read once per visit to the log, not on every recomposition.
            val eps = remember { store.episodes() }
            if (eps.isEmpty()) T("No episodes yet. After a wave, you can note it here.", 16, color = C.Soft)
            eps.forEach { e ->
                Column(Modifier.fillMaxWidth().background(C.Card, RoundedCornerShape(16.dp)).padding(16.dp)) {
                    T(e.at.format(EpisodeTime), 14, color = C.Soft)
                    // Shows the worst rating and the later one, for example 8 → 3.
                    T("${e.before} → ${e.after}", 20, weight = FontWeight.Bold)
                    if (e.where.isNotEmpty()) T(e.where, 16)
                    if (e.helped.isNotEmpty()) T(e.helped.joinToString(", "), 14, color = C.Soft)
                }
            }
        }
        Screen.SETTINGS -> Page {
            Title("Settings")
            // A local copy drives the switch so it redraws at once, and each change is also
            // written to store.
            var on by remember { mutableStateOf(store.voiceOn) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                T("Calm voice", 18, Modifier.weight(1f))
                Switch(on, { on = it; store.voiceOn = it })
            }
            T("Trusted contact", 18, weight = FontWeight.Medium)
            Field(store.contactName, { store.contactName = it }, Labels.nameLabel)
            Field(store.contactPhone, { store.contactPhone = it }, Labels.phoneLabel, KeyboardType.Phone)
            // Unlike the two fields above, this label is built inline rather than taken from
            // Labels.
            Field(store.safeWords, { store.safeWords = it }, { T("My safe words", 14, color = C.Soft) })
        }
    }
}

/**
 * Formats as day without a leading zero, short month name, four-digit year and 24-hour time, with
 * month names in the default locale.
 */
private val EpisodeTime = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm")

@Composable
private fun Title(text: String) = T(text, 28, weight = FontWeight.Bold, color = C.Maroon)

// A scrolling screen on the cream background.
@Composable
private fun Page(bg: Color = C.Cream, content: @Composable ColumnScope.() -> Unit) = Column(
    Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState()).padding(24.dp),
    Arrangement.spacedBy(12.dp), content = content
)

/**
 * big gives the 96 dp button with 24 sp text used for the urgent help entry; all other buttons are
 * 56 dp with 18 sp text.
 */
@Composable
private fun Btn(text: String, big: Boolean = false, color: Color = C.Maroon, onClick: () -> Unit) = Button(
    onClick, Modifier.fillMaxWidth().height(if (big) 96.dp else 56.dp),
    colors = ButtonDefaults.buttonColors(containerColor = color, contentColor = C.Cream)
) { T(text, if (big) 24 else 18, weight = FontWeight.Medium, color = C.Cream) }

// A text field that keeps each change with save.
@Composable
private fun Field(initial: String, save: (String) -> Unit, label: @Composable () -> Unit, type: KeyboardType = KeyboardType.Text) {
    // initial is read only on first composition, so later changes to the stored value never
    // overwrite what is being typed.
    var v by remember { mutableStateOf(initial) }
    // Every keystroke is passed to save, not just the final value.
    OutlinedTextField(v, { v = it; save(it) }, Modifier.fillMaxWidth(), label = label,
        keyboardOptions = KeyboardOptions(keyboardType = type))
}

/**
 * Shows the script one line per Next press, then an endless breathing loop, and keeps the screen
 * on while it is shown. A call button appears whenever a contact phone is set.
 */
@Composable
private fun Help(store: Store, voice: Voice, done: () -> Unit) = Page(C.Night) {
    val context = LocalContext.current
    val view = LocalView.current
    // The returned releaser runs when help leaves composition; AppTest checks that the flag is off
    // again on the form.
    DisposableEffect(Unit) { view.keepScreenOn = true; KeepScreenOnReleaser(view) }
    DisposableEffect(Unit) { VoiceReleaser(voice) }
    var step by remember { mutableIntStateOf(0) }
    LaunchedEffect(step) {
        if (!store.voiceOn) return@LaunchedEffect
        // On step 0, the first script line is spoken only from the notify line's callback, and
        // only if Next hasn't been pressed in the meantime. Steps at or past the script's end say
        // nothing here, because the breathing loop does the speaking.
        if (step == 0) Voice.notifyLine(context, Lines.NOW) { if (step == 0) voice.say(Lines.Script[0]) }
        else if (step < Lines.Script.size) voice.say(Lines.Script[step])
    }
    if (store.safeWords.isNotEmpty()) T(store.safeWords, 18, color = C.Glow)
    // With a script of n lines, steps 0 to n−1 each show a line and Next; step n switches to
    // breathing and stays there.
    if (step < Lines.Script.size) {
        T(Lines.Script[step], 26, Modifier.padding(vertical = 32.dp), color = C.Cream)
        Btn("Next", color = C.Night3) { step++ }
    } else {
        // The scale starts at 0.5, so the circle is 120 dp of its 240 dp full size and always fits
        // the 260 dp box.
        val circle = remember { Animatable(0.5f) }
        var inhale by remember { mutableStateOf(true) }
        LaunchedEffect(Unit) {
            // The loop runs until help leaves composition and its coroutine is cancelled. The
            // label flips before each animation so the text matches the phase. AppTest sees full
            // size 4 s later and half size 6 s after that.
            while (true) {
                inhale = true; if (store.voiceOn) voice.say(Lines.IN4); expandCircle(circle)
                inhale = false; if (store.voiceOn) voice.say(Lines.OUT6); settleCircle(circle)
            }
        }
        Box(Modifier.fillMaxWidth().height(260.dp), Alignment.Center) {
            Box(Modifier.testTag("circle").size(240.dp * circle.value).background(C.Rose2, CircleShape))
        }
        T(if (inhale) Lines.IN4 else Lines.OUT6, 22, color = C.Cream)
        Btn("I feel calmer", color = C.Saffron, onClick = done)
    }
    // The label uses the contact's name and falls back to the number when no name is saved.
    if (store.contactPhone.isNotEmpty()) Btn("Call ${store.contactName.ifEmpty { store.contactPhone }}", color = C.Night3) {
        // ACTION_DIAL opens the dialer with the number filled in, for example tel:555 123, without
        // placing the call.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.contactPhone)))
    }
}

/**
 * Collects the worst and current ratings, an optional place and the helpers that were used, then
 * saves them as one episode stamped with the current time.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun After(store: Store, voice: Voice, done: () -> Unit) = Page {
    Title("How did it go?")
    var before by remember { mutableFloatStateOf(5f) }
    var after by remember { mutableFloatStateOf(5f) }
    var where by remember { mutableStateOf("") }
    val helped = remember { mutableStateListOf<String>() }
    T("At its worst: ${before.toInt()} of 10", 18)
    // steps = 9 gives eleven stops, so the slider snaps to whole values 0 to 10 and toInt reads
    // them as such.
    Slider(before, { before = it }, Modifier.testTag("before"), valueRange = 0f..10f, steps = 9)
    T("Now: ${after.toInt()} of 10", 18)
    Slider(after, { after = it }, Modifier.testTag("after"), valueRange = 0f..10f, steps = 9)
    // The field starts empty each time the form opens, and every change lands in where.
    Field("", { where = it }, Labels.whereLabel)
    T("What helped?", 18)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Tapping a chip removes it if it is selected and adds it otherwise, so helped never holds
        // duplicates.
        Helpers.forEach { h ->
            FilterChip(h in helped, { if (!helped.remove(h)) helped.add(h) }, { T(h, 14) })
        }
    }
    Btn("Save") {
        // toList hands the episode its own list, separate from the chip state.
        store.add(Episode(LocalDateTime.now(), before.toInt(), after.toInt(), where, helped.toList()))
        if (store.voiceOn) voice.say(Lines.SAVED)
        // done runs last, after the save and the spoken confirmation, and moves to the log.
        done()
    }
}
