/*
 * Holds one cached thread pool for the whole process. It is created with the Application, handed
 * out through getExecutor, and shut down in onTerminate.
 */
package com.pelravan.device.inspector

import android.app.Application

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DeviceInspectorApplication : Application() {
    private var executor: ExecutorService? = Executors.newCachedThreadPool()
    fun getExecutor(): ExecutorService? {
        return executor
    }

    override fun onCreate() {
        super.onCreate()
        if (executor == null) {
            executor = Executors.newCachedThreadPool()
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        executor!!.shutdown()
    }
}
