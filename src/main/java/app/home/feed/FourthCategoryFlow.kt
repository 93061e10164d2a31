/*
 * Loads category labels for the fixed key "综艺" and emits them once per invocation.
 */
package app.home.feed

import kotlinx.coroutines.flow.FlowCollector

class FourthCategoryFlow(
    private val repository: HomeViewModel,
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        collector.emit(repository.loadCategoryLabels("综艺"))
    }
}
