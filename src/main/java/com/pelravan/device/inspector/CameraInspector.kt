/*
 * Collects camera characteristics for each camera id that the system camera service lists, keyed
 * by id. getCharacteristics reads the id list and passes it to loadCharacteristics, which queries
 * each camera separately. If one id fails, it is logged and left out without stopping the rest. If
 * the id list itself cannot be read, an empty map is returned.
 */
package com.pelravan.device.inspector

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Log

import java.util.HashMap

class CameraInspector
{
    private fun loadCharacteristics(
        cameraIds: Array<String>,
        cameraManager: CameraManager
    ): Map<String, CameraCharacteristics> {
        val characteristicsMap: MutableMap<String, CameraCharacteristics> = HashMap()
        for (id in cameraIds) {
            try {
                val characteristics: CameraCharacteristics = cameraManager.getCameraCharacteristics(id)
                characteristicsMap[id] = characteristics
            } catch (e: IllegalArgumentException) {
                Log.e("DeviceInspector", "Error in getting Camera Characteristic", e)
            } catch (e: CameraAccessException) {
                Log.e("DeviceInspector", "Error in getting Camera Characteristic", e)
            } catch (e: AssertionError) {
                Log.e("DeviceInspector", "AssertionError in getting Camera Characteristic", e)
            }
        }
        return characteristicsMap
    }

    fun getCharacteristics(context: Context): Map<String, CameraCharacteristics> {
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            val cameraIds = cameraManager.cameraIdList
            return loadCharacteristics(cameraIds, cameraManager)
        } catch (e: CameraAccessException) {
            Log.e("DeviceInspector", "Error in get Camera ID List", e)
        }
        return HashMap()
    }
}
