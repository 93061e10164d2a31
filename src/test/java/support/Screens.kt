package support

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** What tests and the start read off a screen: its texts (views and Compose), clicks by text, a PNG of it. */
object Screens {

    /**
     * Runs the main looper, with its clock and real time both going on by at least [ms]: network replies come in
     * meanwhile, and a loaded machine still gets as many frames.
     */
    @JvmStatic
    fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        var steps = ms / 20
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        } while (--steps > 0 || System.currentTimeMillis() < end)
    }

    /** Idles until [check] holds, or fails after [ms]. */
    @JvmStatic
    fun waitUntil(ms: Long = 10_000, what: String = "the screen", check: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            idle(50)
        }
    }

    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    private fun composeNodes(root: View): List<SemanticsNode> =
        views(root).filterIsInstance<ViewRootForTest>().filter { (it as View).isShown }
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }.toList()

    private fun SemanticsNode.text(): String =
        (config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text } ?: "") +
            (config.getOrNull(SemanticsProperties.EditableText)?.text ?: "")

    /** The texts that the screen shows, in view-tree order, Compose texts included. */
    @JvmStatic
    fun texts(activity: Activity): List<String> {
        val root = activity.window.decorView
        val out = mutableListOf<String>()
        for (v in views(root)) {
            if (v is TextView && v.isShown && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewRootForTest && (v as View).isShown) out += composeNodes(v).map { it.text() }.filter { it.isNotBlank() }
        }
        return out
    }

    /** Clicks the first view or Compose node whose text holds [text]; fails if none shows it. */
    @JvmStatic
    fun click(activity: Activity, text: String) {
        val root = activity.window.decorView
        views(root).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.contains(text) }?.let { tv ->
            var v: View? = tv
            while (v != null && !v.isClickable) v = v.parent as? View
            (v ?: tv).performClick()
            idle(100)
            return
        }
        val node = composeNodes(root).firstOrNull { it.text().contains(text) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            ?: throw AssertionError("nothing shows \"$text\": ${texts(activity)}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle(100)
    }

    /** Draws the window to a PNG (needs @GraphicsMode(NATIVE)). */
    @JvmStatic
    fun drawPng(activity: Activity, file: File): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
