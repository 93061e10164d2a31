/*
 * Each invocation loads the media list for its page key and emits it once.
 */
package app.home.feed

import kotlinx.coroutines.flow.FlowCollector

class FetchPageFlow(
    private val repository: HomeViewModel,
    private val pageKey: String,
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        collector.emit(repository.loadMediaList(pageKey))
    }
}
