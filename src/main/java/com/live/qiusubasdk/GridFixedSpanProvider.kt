/*
 * Supplies a lazy-grid span lambda that ignores its scope and always returns the span count fixed
 * at construction.
 */
package com.live.qiusubasdk

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class GridFixedSpanProvider(private val spanCount: Int) : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan {
        return GridItemSpan(spanCount)
    }
}
