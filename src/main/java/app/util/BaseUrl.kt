package app.util

object BaseUrl {
    private val BASE_URL = "service.example"
    private var url: String? = null

    /** System property that points the reports at another server, such as the stand-in in stubs/. */
    const val URL_SETTING = "device.inspector.base_url"

    @JvmStatic
    val urlWithHttpOrHttps: String?
        get() {
            System.getProperty(URL_SETTING)?.let { return it }
            // Built on first read and cached, so later reads skip the lock.
            if (url == null) {
                synchronized(BaseUrl::class.java) {
                    val protocol = if (useHttps()) "https" else "http"
                    url = String.format("%s://%s", protocol, BASE_URL)
                }
            }
            return url
        }

    private fun useHttps(): Boolean {
        return true
    }
}
