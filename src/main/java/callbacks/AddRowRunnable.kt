package callbacks

import android.widget.LinearLayout
import android.widget.TextView
import com.pelravan.device.inspector.CameraFragment
import com.pelravan.device.inspector.R

/**
 * Adds one row to the report table of [CameraFragment]. Posted to the main looper, so rows appear
 * in the order they were posted; a zebra-striped row is shaded.
 */
class AddRowRunnable(
    private val fragment: CameraFragment,
    private val key: String,
    private val value: CharSequence,
    private val zebraStripe: Boolean
) : Runnable {
    override fun run() {
        val table = fragment.reportTable!!
        val row = fragment.inflater!!.inflate(R.layout.table_row_item, table, false) as LinearLayout
        row.findViewById<TextView>(R.id.row_item_name)!!.text = key
        row.findViewById<TextView>(R.id.row_item_val)!!.text = value
        if (zebraStripe) {
            row.setBackgroundResource(R.drawable.table_border_alter)
        }
        table.addView(row)
    }
}
