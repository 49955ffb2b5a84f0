/*
 * Options object holding optional success, fail and complete callbacks, each null by default;
 * success and fail receive a string, while complete accepts any value.
 */
package uts.sdk.modules.limeKeepAlive

import io.dcloud.uts.UTSObject

open class UseKeepAliveOptions (
            /**   * 接口调用成功的回调函数   */
            open var success: ((result:String) -> Unit)? = null,
            /**   * 接口调用失败的回调函数   */
            open var fail: ((error:String) -> Unit)? = null,
            /**   * 接口调用结束的回调函数（调用成功、失败都会执行）   */
            open var complete: ((result:Any) -> Unit)? = null,
        ) : UTSObject() {
}
