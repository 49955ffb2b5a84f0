/*
 * Checks what opening a page does. useKeepAliveByJs is expected to report success and then
 * complete, register one MyBroadcastReceiver for four actions, and hand out proxies that share one
 * instance. A denied permission turns the reports into fail and then complete, naming the missing
 * permission.
 */
import io.dcloud.uts.UTSBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.limeKeepAlive.LimeKeepAliveByJsProxy
import uts.sdk.modules.limeKeepAlive.MyBroadcastReceiver
import uts.sdk.modules.limeKeepAlive.UseKeepAliveOptionsJSONObject
import uts.sdk.modules.limeKeepAlive.useKeepAliveByJs

class KeepAliveStartTest : PageFixture() {
    @Test
    fun createsOneSharedInstanceWithItsReceiver() {
        assertEquals(listOf("success 【lime-keep-alive】ok", "complete 【lime-keep-alive】ok"), heard)
        val receiver = shadowOf(app).registeredReceivers.single { it.broadcastReceiver is MyBroadcastReceiver }
        assertEquals(
            setOf("lime-keep-alive_keeplive", "lime-keep-alive_screenoff", "lime-keep-alive_screenon", "lime-keep-alive_alera"),
            receiver.intentFilter.actionsIterator().asSequence().toSet()
        )
        // This call skips openPage's reset of limeKeepAlive. It gets a new proxy id, but the proxy
        // is expected to wrap the same __instance.
        val again = UTSBridge.getJavaScriptClassInstance(useKeepAliveByJs(UseKeepAliveOptionsJSONObject()))
        assertSame(keepAlive.__instance, (again as LimeKeepAliveByJsProxy).__instance)
    }

    @Test
    fun aMissingPermissionFails() {
        heard.clear()
        // The fixture granted every permission, so this one is taken back. openPage then nulls
        // limeKeepAlive, so a new instance is made while the permission is missing.
        shadowOf(app).denyPermissions("android.permission.GET_TASKS")
        keepAlive = openPage()
        val message = "【lime-keep-alive】缺少以下权限: android.permission.GET_TASKS"
        assertEquals(listOf("fail $message", "complete $message"), heard)
    }
}
