/*
 * Wraps a function as a LiveData Observer that passes each value straight to it. Equality and hash
 * follow the wrapped function, so two wrappers of the same function instance compare equal.
 */
package com.live.shuoqiudi.ui.activity

import androidx.lifecycle.Observer

internal class FunctionObserver(private val function: (Any?) -> Unit): Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is FunctionObserver && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
