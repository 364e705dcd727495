/*
 * The saved results of one health feature, newest first: time and value per row. Loaded from the
 * server's result list when shown, and again whenever RecordHelper reports a new record.
 */
package com.lib.health.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lib.bizcommon.api.apiFetchResultList
import com.lib.bizcommon.bean.FetchResultListReqData
import com.lib.bizcommon.bean.ResultListData
import com.lib.health.R
import com.lib.health.ui.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import record.RecordHelper
import util.DateUtils

class HealthRecordsFragment : Fragment() {

    /** The records of [featureType], as the server lists them (newest first). */
    class RecordViewModel : BaseViewModel() {
        private val records = MutableLiveData<List<ResultListData.ResultItem>>()

        fun recordData(): LiveData<List<ResultListData.ResultItem>> = records

        /**
         * Runs on viewModelScope and publishes the rows with postValue; only an ok response
         * replaces them.
         */
        fun load(featureType: String?) {
            viewModelScope.launch {
                val wrapper = apiFetchResultList(FetchResultListReqData(featureType, 1, 100))
                if (wrapper.isOk) {
                    // A null data or list becomes an empty list, so the page shows its empty text.
                    // A failed response posts nothing and leaves the rows already shown.
                    records.postValue(wrapper.data?.list.orEmpty().sortedByDescending { it.time })
                }
            }
        }
    }

    private val viewModel = RecordViewModel()

    fun recordViewModel(): RecordViewModel = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_health_records, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<LinearLayout>(R.id.ll_records)
        val empty = view.findViewById<TextView>(R.id.tv_records_empty)
        // Each emission rebuilds every row. removeAllViews runs first so that a reload replaces
        // the rows instead of adding to them.
        viewModel.recordData().observe(viewLifecycleOwner) { items ->
            list.removeAllViews()
            empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            for (item in items) {
                val row = layoutInflater.inflate(R.layout.item_health_record, list, false)
                row.findViewById<TextView>(R.id.tv_record_time).text = DateUtils.format(item.time, "yyyy-MM-dd HH:mm")
                // The value text comes from RecordHelper.describe on the record's stored json, so
                // any feature's result can be shown without knowing its type here.
                row.findViewById<TextView>(R.id.tv_record_value).text = RecordHelper.describe(item.json)
                list.addView(row)
            }
        }
        // Loads start only from this observer. The feature type is read from the argument that
        // newInstance stores, and each change RecordHelper reports fetches the whole list again.
        RecordHelper.changes().observe(viewLifecycleOwner) {
            viewModel.load(arguments?.getString("featureType"))
        }
    }

    companion object {
        /**
         * Stores the type under "featureType", the same key onViewCreated reads when it loads. A
         * null type is stored as well and passed on to the request.
         */
        fun newInstance(featureType: String?): HealthRecordsFragment = HealthRecordsFragment().apply {
            arguments = Bundle().apply { putString("featureType", featureType) }
        }
    }
}
