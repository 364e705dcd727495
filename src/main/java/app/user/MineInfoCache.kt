package app.user

import com.smart.scan.api.bean.MineInfoData
import utils.KeyValueStore

/** The last mine-page config fetched from the server, kept for when the next fetch fails. */
object MineInfoCache {

    fun save(data: MineInfoData?) = KeyValueStore.putObject("mine", "key_mine_info", data)

    fun load(): MineInfoData? = KeyValueStore.getObject("mine", "key_mine_info", MineInfoData::class.java)
}
