/*
 * Stores wrong-question notes through DataManager and keeps their fields current. Creating a note
 * sets the subject as title, the level as count, the scan result's recordId and equal create and
 * update times. Updating and refreshing change updatedTime but leave createTime alone. Removing a
 * note first removes its linked scan result. getSubjects hands out the shared list itself, so any
 * change a caller makes to it is seen by every later caller.
 */
package app.norlemex

import app.scan.result.ScanDataManager
import com.smart.scan.dao.DataManager
import com.smart.scan.dao.ScanResultBean
import com.smart.scan.dao.NorleMexBean

class NorleMexManager {
    companion object {
        // 支持的学科列表
        private val subjects = arrayListOf(
            "语文", "数学", "英语", "物理", "化学", "生物",
            "政治", "历史", "地理", "其他"
        )

        // 获取学科列表
        fun getSubjects(): ArrayList<String> = subjects

        // 删除错题
        @JvmStatic
        fun addNorleMex(bean: NorleMexBean) {
            // 先删除关联的扫描结果
            ScanDataManager.deleteBean(bean.getScanResultBean())
            // This runs only after ScanDataManager has removed the linked scan result, so if that
            // first call throws, the note stays stored.
            DataManager.getInstance().deleteNorleMex(bean)
        }

        // 获取所有已有的错题
        @JvmStatic
        fun getWrongNotes(): List<NorleMexBean> {
            val wrongNotes = DataManager.getInstance().allWrongNotes
            // The scanResultBean getter is called once on each note and its value is thrown away.
            wrongNotes?.forEach {
                // 访问关联的扫描结果
                it.scanResultBean
            }
            // Callers never get null: a null from DataManager becomes a new empty list.
            return wrongNotes ?: arrayListOf()
        }

        // 创建错题
        @JvmStatic
        fun createNorleMex(resultBean: ScanResultBean, subject: String, level: Int): NorleMexBean {
            val norleMex = NorleMexBean()
            norleMex.title = subject
            norleMex.count = level
            // The note is linked to its scan result only by recordId, not by holding the bean.
            norleMex.recordId = resultBean.recordId
            // One timestamp for both fields, so a new note has equal createTime and updatedTime.
            val currentTimeMillis = System.currentTimeMillis()
            norleMex.createTime = currentTimeMillis
            norleMex.updatedTime = currentTimeMillis
            // The insert happens only after every field is set, so the stored row already has its
            // times.
            DataManager.getInstance().insertNorleMex(norleMex)
            return norleMex
        }

        // 更新错题
        @JvmStatic
        fun updateNorleMex(bean: NorleMexBean, subject: String, level: Int): NorleMexBean {
            bean.title = subject
            bean.count = level
            // Only updatedTime moves, so createTime keeps the original creation time.
            bean.updatedTime = System.currentTimeMillis()
            DataManager.getInstance().updateNorleMex(bean)
            return bean
        }

        // 刷新错题时间
        @JvmStatic
        fun refreshNorleMex(bean: NorleMexBean): NorleMexBean {
            // Only the timestamp changes, while title and count are left as they are.
            bean.updatedTime = System.currentTimeMillis()
            DataManager.getInstance().updateNorleMex(bean)
            return bean
        }
    }
}
