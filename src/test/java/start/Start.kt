/*
 * The start runs as a program: main runs the single AppStart.start test through JUnit, prints each
 * failure's stack trace and exits 0 on success or 1 otherwise. AppStart lays the app out on a
 * fixed 411x891 dp, xxhdpi screen, so each picture has the same size.
 */
package start

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.StandIns
import support.Screens
import java.io.File
import kotlin.system.exitProcess

/**
 * README's start: the stand-in servers, then the manifest's launcher activity under Robolectric;
 * the screen goes to target/start.png and its texts to standard output.
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        // Going through JUnitCore rather than calling start() directly lets RobolectricTestRunner
        // set up the Android sandbox that the test needs.
        val result = JUnitCore().run(Request.method(AppStart::class.java, "start"))
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {
    @Test
    fun start() {
        StandIns.startAll()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val launch: Intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: throw AssertionError("the manifest names no launcher activity")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        // The start.wait system property sets how long the app runs before the picture, in
        // milliseconds: 5000 by default, and -Dstart.wait=10000 gives ten seconds.
        Screens.idle(System.getProperty("start.wait", "5000").toLong())
        val png = Screens.drawPng(activity, File("target/start.png"))
        println("${type.name} is showing; drawn to $png")
        Screens.texts(activity).forEach { println("  $it") }
    }
}
