package support

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Each test starts with Compose's main-thread dispatcher free. That dispatcher lives as long as the sandbox, across
 * tests; when a test ends with its dispatch message still queued, the looper's reset drops the message and the
 * dispatcher, marked as waiting for it, would run nothing more (no effect, no state collection) in later tests.
 */
class FreshCompose : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val type = Class.forName("androidx.compose.ui.platform.AndroidUiDispatcher", true, Thread.currentThread().contextClassLoader)
        val main = type.getDeclaredField("Main\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>
        if (!main.isInitialized()) return
        val context = main.value as kotlin.coroutines.CoroutineContext
        val dispatcher = context[kotlinx.coroutines.CoroutineDispatcher]!!
        for (name in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) type.getDeclaredField(name).apply { isAccessible = true }.setBoolean(dispatcher, false)
        for (name in listOf("toRunTrampolined", "toRunOnFrame")) (type.getDeclaredField(name).apply { isAccessible = true }.get(dispatcher) as MutableCollection<*>).clear()
    }
}
