package callbacks

import android.view.View
import com.pelravan.device.inspector.CameraFragment

/**
 * The clicks of [CameraFragment]: 0 sends the report by email, 1 copies it, 2 uploads the web
 * report, 3 copies the last report link again (with none, the link view hides).
 */
class ButtonClickListener(private val fragment: CameraFragment, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (which) {
            0 -> fragment.sendEmail(v)
            1 -> fragment.copyData(v)
            2 -> fragment.uploadReport(v)
            3 -> fragment.copyReportUrl(fragment.reportUrl)
        }
    }
}
