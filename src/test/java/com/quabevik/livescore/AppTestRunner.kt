package com.quabevik.livescore

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Robolectric as Android runs the app: the manifest's content providers (Firebase's and the ads'
 * init providers) are installed before Application.onCreate, which Robolectric does only when asked,
 * and Retrofit, which tells Android by the VM's name, answers on the main thread.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    companion object {
        init {
            // The device's time zone puts its clock near midday, so the stand-in feed's today always
            // holds finished, live and coming matches, whenever the tests run.
            val hour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).hour
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT%+d".format(12 - hour)))
        }
    }

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Class.forName("retrofit2.Platform", true, sandbox.robolectricClassLoader)
        System.setProperty("java.vm.name", vm)
        super.beforeTest(sandbox, method, bootstrappedMethod)
        this.sandbox = sandbox
    }

    private lateinit var sandbox: Sandbox

    /** Calls still under way answer while their own test's app stands, not in the next test. */
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        Class.forName("com.quabevik.livescore.HelpersKt", true, sandbox.robolectricClassLoader).getMethod("settle").invoke(null)
        super.afterTest(method, bootstrappedMethod)
    }
}
