/*
 * Callback that sets the shared Boolean state to false when invoked.
 */
package com.live.qiusubasdk

import androidx.compose.runtime.MutableState

class ResetFlagAction(
    val visibleState: MutableState<Boolean>
):()->Unit{
    override fun invoke() {
        visibleState.value = false
    }
}
