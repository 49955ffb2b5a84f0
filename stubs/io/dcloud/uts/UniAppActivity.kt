/*
 * Stand-in for uni-app's host activity: the app's launcher activity, which hands itself to the runtime
 * (UTSAndroid) when it is created.
 */
package io.dcloud.uts

import android.app.Activity
import android.os.Bundle

open class UniAppActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UTSAndroid.onActivityCreated(this)
    }
}
