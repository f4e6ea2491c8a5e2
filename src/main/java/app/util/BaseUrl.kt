package app.util

object BaseUrl {
    private val BASE_URL = "service.example"
    private var url: String? = null

    @JvmStatic
    val urlWithHttpOrHttps: String?
        get() {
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
