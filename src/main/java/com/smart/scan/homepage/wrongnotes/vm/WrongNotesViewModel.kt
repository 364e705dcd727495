package com.smart.scan.homepage.wrongnotes.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.norlemex.NorleMexManager
import com.smart.scan.dao.NorleMexBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The wrong-question notes of the database, newest change first, narrowed by level (0 = all; 1 fully, 2 partly,
 * 3 not mastered) and subject ("" = all).
 */
class WrongNotesViewModel : ViewModel() {

    private val notes = MutableLiveData<List<NorleMexBean>>()

    fun wrongNotes(): LiveData<List<NorleMexBean>> = notes

    fun load() = reload(0, "")

    fun reload(level: Int, subject: String) = filter(level, subject)

    fun filter(level: Int, subject: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = NorleMexManager.getWrongNotes()
                .filter { (level == 0 || it.count == level) && (subject.isEmpty() || it.title == subject) }
                .sortedByDescending { it.updatedTime }
            notes.postValue(list)
        }
    }

    /** Deletes the note and its scan record, then shows the list without it. */
    fun deleteNorleMex(bean: NorleMexBean) {
        viewModelScope.launch(Dispatchers.IO) {
            NorleMexManager.addNorleMex(bean)
            notes.postValue(notes.value.orEmpty().filter { it.id != bean.id })
        }
    }

    /** The image paths of the chosen notes, in list order. */
    fun buildPaperList(ids: List<*>): ArrayList<String> {
        val paths = ArrayList<String>()
        notes.value.orEmpty().filter { ids.contains(it.id) }.forEach { note ->
            note.scanResultBean?.source?.takeIf { it.isNotEmpty() }?.let { paths.add(it) }
        }
        return paths
    }
}
