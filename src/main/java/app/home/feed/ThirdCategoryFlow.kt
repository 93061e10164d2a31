/*
 * Loads the "动漫" category labels and emits the result into the given collector.
 */
package app.home.feed

import kotlinx.coroutines.flow.FlowCollector

class ThirdCategoryFlow(
    private val repository: HomeViewModel,
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        collector.emit(repository.loadCategoryLabels("动漫"))
    }
}
