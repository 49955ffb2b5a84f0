/*
 * Stand-in for uni-app's runtime types (io.dcloud.uts), as the plug-in uses them: a JS function, JS
 * objects and arrays, and a promise.
 */
package io.dcloud.uts

import android.os.Handler
import android.os.Looper

/** A JS function as the plug-in sees it; fnJS holds the plug-in's cached Kotlin function for it. */
open class UTSCallback(private val function: (args: Array<out Any?>) -> Any?) {
    open var fnJS: Any? = null

    open fun invoke(vararg args: Any?): Any? = function(args)
}

open class UTSObject

open class UTSJSONObject : UTSObject()

open class UTSArray<T> : ArrayList<T>() {
    fun every(predicate: (T) -> Boolean): Boolean = all(predicate)
}

fun <T> _uA(vararg items: T): UTSArray<T> = UTSArray<T>().apply { addAll(items) }

/** Settles once; then and catch run on the main thread after it settles, never from the constructor. */
@Suppress("UNCHECKED_CAST")
open class UTSPromise<T>(executor: (resolve: (T) -> Unit, reject: (Any?) -> Unit) -> Unit) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val waiting = mutableListOf<Runnable>()
    private var settled = false
    private var rejected = false
    private var value: Any? = null

    init {
        try {
            executor({ settle(false, it) }, { settle(true, it) })
        } catch (e: Throwable) {
            settle(true, e)
        }
    }

    @Synchronized
    private fun settle(rejected: Boolean, value: Any?) {
        if (settled) return
        settled = true
        this.rejected = rejected
        this.value = value
        waiting.forEach { mainHandler.post(it) }
        waiting.clear()
    }

    @Synchronized
    private fun whenSettled(handler: Runnable): UTSPromise<T> {
        if (settled) mainHandler.post(handler) else waiting.add(handler)
        return this
    }

    open fun then(onFulfilled: (T) -> Unit): UTSPromise<T> = whenSettled { if (!rejected) onFulfilled(value as T) }

    open fun `catch`(onRejected: (Any?) -> Unit): UTSPromise<T> = whenSettled { if (rejected) onRejected(value) }
}
