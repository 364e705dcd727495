/*
 * Keeps launch statistics in the "launch" key-value group. incrementLaunchCount stores the current
 * count plus one, and recordFirstLaunch writes the time only once.
 */
package app.navigation

import utils.KeyValueStore

/**
 * 启动统计工具类
 * 存储应用启动次数与首次启动时间
 */
object LaunchStats {
    fun incrementLaunchCount() {
        KeyValueStore.put("launch", "key_launch_count", launchCount + 1)
    }

    /**
     * Reads 0 until recordFirstLaunch has run.
     */
    val firstLaunchTime: Long
        get() = KeyValueStore.getLong("launch", "key_first_launch_time", 0L)

    val launchCount: Int
        get() = KeyValueStore.getInt("launch", "key_launch_count", 0)

    fun recordFirstLaunch() {
        if (!KeyValueStore.contains("launch", "key_first_launch_time")) {
            KeyValueStore.put("launch", "key_first_launch_time", System.currentTimeMillis())
        }
    }
}
