/*
 * Persists fetched tutorial data and reads it back, falling back to the bundled default tutorials
 * whenever nothing has been stored yet.
 */
package com.smart.scan.homepage.tutorial

import com.smart.scan.homepage.home.model.DefaultData
import com.smart.scan.homepage.tutorial.data.TutorialInfoData
import utils.KeyValueStore

class TutorialInfoCache {

    companion object {

        @JvmStatic
        fun getTutorialInfo(): TutorialInfoData? {

            var data = KeyValueStore.getObject("tutorial",
                "key_tutorial_info",
                TutorialInfoData::class.java)

            // Fall back to the bundled default tutorials when nothing is cached yet
            return data ?: DefaultData.instance.loadDefaultTutorial()
        }

        @JvmStatic
        fun saveTutorialInfo(infoData: TutorialInfoData) {
            // Writes under the same namespace and key that getTutorialInfo reads, so the next read
            // returns this object instead of the defaults.
            KeyValueStore.putObject("tutorial", "key_tutorial_info", infoData)
        }
    }


}
