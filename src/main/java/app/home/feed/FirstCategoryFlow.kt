/*
 * Emits the category labels loaded for the fixed key "电影" into a flow collector.
 */
package app.home.feed

import kotlinx.coroutines.flow.FlowCollector

class FirstCategoryFlow(
    private val repository: HomeViewModel,
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        collector.emit(repository.loadCategoryLabels("电影"))
    }
}
