/*
 * JSON-object form of the same three optional callbacks, typed as UTSCallback and null until
 * assigned.
 */
package uts.sdk.modules.limeKeepAlive

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class UseKeepAliveOptionsJSONObject : UTSJSONObject() {
    /**
     * 接口调用结束的回调函数（调用成功、失败都会执行）
     */
    open var complete: UTSCallback? = null

    /**
     * 接口调用失败的回调函数
     */
    open var fail: UTSCallback? = null

    /**
     * 接口调用成功的回调函数
     */
    open var success: UTSCallback? = null
}
