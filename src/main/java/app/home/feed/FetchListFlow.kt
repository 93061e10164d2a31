/*
 * Emits one loadMediaList result for the given page key into the supplied flow collector.
 */
package app.home.feed

import kotlinx.coroutines.flow.FlowCollector

class FetchListFlow(
    private val repository: HomeViewModel,
    private val pageKey: String,
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        collector.emit(repository.loadMediaList(pageKey))
    }
}
