/*
 * Wraps KeyValueStore access for a response-encryption flag in the debug namespace, which reads
 * true when unset, and a function-used counter in the scan namespace.
 */
package scan.util

import utils.KeyValueStore

class ScanPrefs {
    companion object {
        /**
         * Writes only when no value is stored yet, so an existing setting is kept.
         */
        fun setResponseEncryptIfUnset(enabled: Boolean) {
            if (!KeyValueStore.contains("debug", "key_response_encrypt")) {
                setResponseEncrypt(enabled)
            }
        }

        /**
         * Reads 1 when nothing is stored, whereas resetFuncUsed stores 0.
         */
        fun getFuncUsed(): Int {
            return KeyValueStore.getInt("scan", USED_KEY, 1)
        }

        fun resetFuncUsed() {
            KeyValueStore.putInt("scan", USED_KEY, 0)
        }

        fun isResponseEncrypt(): Boolean {
            return KeyValueStore.getBoolean("debug", "key_response_encrypt", true)
        }

        fun setResponseEncrypt(enabled: Boolean) {
            KeyValueStore.putBoolean("debug", "key_response_encrypt", enabled)
        }

        private const val USED_KEY = "key_func_used"
    }
}
