/*
 * Receives broadcasts carrying one of four lime-keep-alive actions and logs a short tag for each.
 * It holds no state and passes nothing on.
 */
package uts.sdk.modules.limeKeepAlive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.dcloud.uts.console

open class MyBroadcastReceiver : BroadcastReceiver() {
override fun onReceive(context: Context, intent: Intent){
        // Actions are compared exactly, so any other action, or a null one, matches no branch and
        // is ignored.
        if(intent.getAction() == "lime-keep-alive_screenoff"){
            console.log("screenoff")
            return
        }else if(intent.getAction() == "lime-keep-alive_screenon"){
          console.log("screenon")
          return
        }else if(intent.getAction() == "lime-keep-alive_keeplive"){
          console.log("keeplive")
          return
        }else if(intent.getAction() == "lime-keep-alive_alera"){
          console.log("alera")
          return
        }
    }
}
