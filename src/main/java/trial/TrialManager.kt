package trial

import utils.KeyValueStore

/**
 * The trial state the server sends with the home config (HomeInfoEntity trialMode, trialTime).
 * The trial starts the first time the server reports trial mode, and is active for trialTime
 * milliseconds from then; resetTrial clears the start (test helper screen).
 */
class TrialManager {

    companion object {

        @JvmField
        val INSTANCE = this

        private const val FILE = "trial"
        private const val KEY_MODE = "key_trial_mode"
        private const val KEY_DURATION = "key_trial_time"
        private const val KEY_START = "key_trial_start_time"

        fun setTrialState(trialMode: Boolean, trialTime: Long) {
            KeyValueStore.putBoolean(FILE, KEY_MODE, trialMode)
            KeyValueStore.putLong(FILE, KEY_DURATION, trialTime)
            if (trialMode && getTrialStartTime() <= 0L) {
                KeyValueStore.putLong(FILE, KEY_START, System.currentTimeMillis())
            }
        }

        fun isTrialMode(): Boolean = KeyValueStore.getBoolean(FILE, KEY_MODE, false)

        fun isTrialActive(): Boolean {
            if (!isTrialMode()) return false
            val start = getTrialStartTime()
            if (start <= 0L) return false
            val duration = KeyValueStore.getLong(FILE, KEY_DURATION, 0L)
            return System.currentTimeMillis() - start < duration
        }

        fun getTrialStartTime(): Long = KeyValueStore.getLong(FILE, KEY_START, 0L)

        fun resetTrial() {
            KeyValueStore.remove(FILE, KEY_START)
        }
    }
}
