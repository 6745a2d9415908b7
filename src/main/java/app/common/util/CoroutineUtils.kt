package app.common.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

object CoroutineUtils {
    private val scope = MainScope()

    /** Starts [block] on the main thread. */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    /** Runs [block] and returns once it and every coroutine it started have finished. */
    suspend fun runInScope(block: suspend CoroutineScope.() -> Unit) = coroutineScope(block)

    /** Same as [runInScope]: waits for the work started in [block]. */
    suspend fun awaitBlock(block: suspend CoroutineScope.() -> Unit) = coroutineScope(block)
}
