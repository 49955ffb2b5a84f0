/*
 * Stand-in for uni-app's runtime globals (io.dcloud.uts) that the plug-in imports: the JS console, which
 * writes to the app's log under the tag "console", and JS string and number functions.
 */
package io.dcloud.uts

import android.util.Log

object console {
    fun log(vararg args: Any?) {
        Log.i("console", args.joinToString(" "))
    }

    fun warn(vararg args: Any?) {
        Log.w("console", args.joinToString(" "))
    }

    fun error(vararg args: Any?) {
        Log.e("console", args.joinToString(" "))
    }
}

/** As JS: an array joins its items with commas, a whole number is written in the radix. */
fun Any?.toString(radix: Number): String = when (this) {
    is List<*> -> joinToString(",")
    is Int, is Long, is Short, is Byte -> java.lang.Long.toString((this as Number).toLong(), radix.toInt())
    else -> toString()
}

/** As JS: replaces the first match only. */
fun String.replace(search: String, replacement: String): String = replaceFirst(search, replacement)

fun String.substring(start: Number): String = drop(maxOf(start.toInt(), 0))

fun toLowerCase(s: String): String = s.lowercase()
