/*
 * Drives the whole app under Robolectric through MainActivity, clicking by visible text and
 * semantics actions. It counts created media players as spoken lines, reads Store directly to seed
 * and check settings, and recreates the activity to show that screen state and saved data survive.
 * The breathing screen runs an endless animation, so the helpers switch the compose clock to
 * manual stepping there and back afterwards.
 */
package org.peltanor.app.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.unit.width
import androidx.test.espresso.Espresso.pressBack
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.peltanor.app.R
import org.peltanor.app.audio.Lines
import org.peltanor.app.data.Lessons
import org.peltanor.app.data.Store
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(AndroidJUnit4::class)
class AppTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A new Store is built from the current activity on each access.
     */
    private val store get() = Store(rule.activity)
    private var players = 0
    /**
     * JUnit makes a new instance per test, so the count starts at zero each time; every created
     * player is taken as one spoken line.
     */
    init { ShadowMediaPlayer.setCreateListener { _, _ -> players++ } }
    /**
     * Invokes the OnClick semantics action directly instead of simulating a touch.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    private fun shown(text: String) = rule.onNodeWithText(text).assertExists()
    /**
     * The first child of the Compose host inside the content frame, which is the view whose
     * keepScreenOn help sets.
     */
    private fun composeView(): View = (rule.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0)

    // Walks HELP's steps; the breathing circle never idles, so the clock is stepped by hand there.
    private fun toBreathing() {
        click("I need help now")
        Lines.Script.forEach { shown(it); click("Next") }
        // Without this, waiting for idle would never return while the circle loops.
        rule.mainClock.autoAdvance = false
        rule.waitForIdle(); rule.mainClock.advanceTimeBy(100)
    }

    private fun toAfter() {
        toBreathing()
        click("I feel calmer"); rule.mainClock.advanceTimeBy(100)
        // The loop is gone once help is left, so automatic clock advance can resume.
        rule.mainClock.autoAdvance = true
    }

    @Test fun homeOpensEachScreenAndBackReturns() {
        val res = rule.activity.resources
        assertEquals("Calm", res.getString(R.string.app_name))
        assertNotNull(res.getFont(R.font.lexend_bold))
        assertEquals(0xFFF6EFE4.toInt(), res.getColor(R.color.cream, null))
        assertEquals(0xFF7A1F2B.toInt(), rule.activity.window.statusBarColor)
        // Exactly one player exists here: the greeting spoken at start.
        shown(Lines.HOME); assertEquals(1, players)
        // Each home button is paired with the first text its screen shows, and back must return
        // home every time.
        mapOf("I need help now" to Lines.Script[0], "Learn about panic" to "🚨  What panic is", "Settings" to "Calm voice",
            "My episodes" to "No episodes yet. After a wave, you can note it here.").forEach { (button, first) ->
            click(button); shown(first)
            pressBack(); shown(Lines.HOME)
        }
        click("I need help now")
        // No phone is saved in this test, so help shows no call button.
        rule.onNodeWithText("Call", substring = true).assertDoesNotExist()
    }

    @Test fun helpWalksStepsToBreathingAndAfter() {
        store.contactName = "Sam"; store.contactPhone = "555 123"
        toBreathing()
        // The players are the greeting, the notify line, each Script line and the first breathing
        // line, which makes Script.size + 3.
        assertTrue(composeView().keepScreenOn); assertEquals(Lines.Script.size + 3, players)
        // These are the default safe words, shown above the steps.
        shown("This is panic. It will pass. I am safe.")
        fun scale() = rule.onNodeWithTag("circle").getBoundsInRoot().width.value / 240
        assertEquals(0.5f, scale(), 0.05f)
        // After 4 s the exhale text shows and the circle is full; 6 s later it is back to inhale
        // at half size.
        rule.mainClock.advanceTimeBy(4000); shown(Lines.OUT6)
        assertEquals(1f, scale(), 0.05f)
        rule.mainClock.advanceTimeBy(6000); shown(Lines.IN4)
        assertEquals(0.5f, scale(), 0.05f)
        click("Call Sam")
        val dial = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action); assertEquals("tel:555 123", dial.dataString)
        click("I feel calmer"); rule.mainClock.advanceTimeBy(100)
        shown("How did it go?")
        assertFalse(composeView().keepScreenOn)
    }

    @Test fun afterSavesEpisodesThatLogKeepsNewestFirst() {
        fun save(before: Float, after: Float, where: String, helper: String) {
            toAfter()
            // SetProgress sets each slider directly, for example to 8 and 3, which the log shows
            // as 8 → 3.
            rule.onNodeWithTag("before").performSemanticsAction(SemanticsActions.SetProgress) { it(before) }
            rule.onNodeWithTag("after").performSemanticsAction(SemanticsActions.SetProgress) { it(after) }
            if (where.isNotEmpty()) rule.onNodeWithText("Where were you? (optional)").performTextInput(where)
            click(helper); click("Save")
        }
        save(8f, 3f, "On the bus", "Cold water")
        pressBack()
        save(6f, 2f, "", "Grounding")
        // Recreation keeps the log screen through rememberSaveable and reloads the episodes from
        // storage.
        rule.activityRule.scenario.recreate()
        shown("Cold water"); shown("On the bus"); shown("Grounding")
        val older = rule.onNodeWithText("8 → 3").getBoundsInRoot().top
        // A smaller top means higher on screen, so the newer 6 → 2 entry is listed above 8 → 3.
        assertTrue(rule.onNodeWithText("6 → 2").getBoundsInRoot().top < older)
    }

    @Test fun lessonsShowTheirOwnParts() {
        click("Learn about panic")
        Lessons.forEach { shown("${it.emoji}  ${it.title}") }
        // Lessons[3] is Grounding and Lessons[5] is the getting-help lesson, so each check
        // confirms that only the opened lesson's parts are shown.
        click("🧭  Grounding")
        shown(Lessons[3].parts[1])
        rule.onNodeWithText(Lessons[5].parts[0]).assertDoesNotExist()
        click("Back")
        click("🩺  When to get help")
        shown(Lessons[5].parts[2])
        rule.onNodeWithText(Lessons[3].parts[1]).assertDoesNotExist()
        // Back from a lesson returns to the lesson list, not home.
        pressBack(); shown("🚨  What panic is")
    }

    @Test fun settingsAreKeptAndDriveHelp() {
        click("Settings")
        // Turns the voice off, then clears the count so only later speech is counted.
        rule.onNode(isToggleable()).performClick(); players = 0
        rule.onNodeWithText("Name").performTextInput("Sam")
        rule.onNodeWithText("Phone number").performTextInput("555")
        // The default safe words are found by their text and cleared before the new ones are
        // typed.
        rule.onNodeWithText("This is panic. It will pass. I am safe.").performTextClearance()
        rule.onNodeWithText("My safe words").performTextInput("Breathe. I am safe here.")
        // Recreation keeps the settings screen; the fields show the stored values again and the
        // switch stays off.
        rule.activityRule.scenario.recreate()
        shown("Sam"); shown("555"); rule.onNode(isToggleable()).assertIsOff()
        pressBack(); toBreathing()
        shown("Call Sam"); shown("Breathe. I am safe here.")
        click("I feel calmer"); rule.mainClock.advanceTimeBy(100); click("Save")
        // With the voice off, recreation, help, breathing and saving must create no player at all.
        assertEquals(0, players)
    }
}
