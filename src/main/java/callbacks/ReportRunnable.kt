package callbacks

import com.pelravan.device.inspector.CameraFragment

/** 0 runs the camera inspection of [CameraFragment]; 1 enables its buttons. */
class ReportRunnable(private val fragment: CameraFragment, private val which: Int) : Runnable {
    override fun run() {
        when (which) {
            0 -> fragment.inspectCameras()
            1 -> fragment.enableButtons()
        }
    }
}
