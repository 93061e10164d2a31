package com.live.qiusubasdk

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import standin.StandIns
import support.Screens

/** What the movie part's job tests share: the stand-ins, and opening a screen as the app opens it. */
@RunWith(RobolectricTestRunner::class)
abstract class MovieTest {
    protected val context: android.content.Context = ApplicationProvider.getApplicationContext()

    /** Frames at the clock's vsync times, not on request: a focused text field's cursor asks for frames without end. */
    protected open val framesOnTheClock = false

    @Before
    fun standIns() {
        ShadowChoreographer.setPaused(framesOnTheClock)
        StandIns.startAll()
    }

    private val opened = mutableListOf<ActivityController<*>>()

    protected fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(context, type)): T =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    /** Closes the screens and lets Compose's main-thread dispatcher run dry: it outlives the test's looper. */
    @After
    fun close() {
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        Screens.idle(300)
    }

    /** Turns the looper until [check] holds, drawing the window as a display would: Compose lays out lazy lists when it draws. */
    protected fun waitUntil(activity: Activity, what: String, check: () -> Boolean) {
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        try { Screens.waitUntil(15_000, "$what on ${activity.javaClass.simpleName}") { activity.window.decorView.draw(canvas); check() } } catch (e: AssertionError) { throw AssertionError("${e.message}: ${Screens.texts(activity)}") }
    }

    /** Waits until the screen shows [text]; returns what it shows. */
    protected fun waitFor(activity: Activity, text: String): List<String> {
        waitUntil(activity, "\"$text\"") { Screens.texts(activity).any { it.contains(text) } }
        return Screens.texts(activity)
    }

    /** The Compose nodes in the views under [root]. */
    protected fun nodes(root: View): List<SemanticsNode> {
        fun views(v: View): Sequence<View> = sequence { yield(v); if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i))) }
        return views(root).filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }.toList()
    }

    /** Clicks the node under [root] whose text is [text]. */
    protected fun click(root: View, text: String) {
        nodes(root).first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == text && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!()
        Screens.idle(200)
    }

    /** The activity that [activity] started last. */
    protected fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity
}
