package network

import scan.util.ScanPrefs

/** Whether the server encrypts its answers: the same stored switch ScanPrefs keeps (ApiFactory reads it). */
class ResponseConfig {
    companion object {
        fun isResponseEncrypt(): Boolean = ScanPrefs.isResponseEncrypt()

        fun setResponseEncrypt(enabled: Boolean) = ScanPrefs.setResponseEncrypt(enabled)
    }
}
