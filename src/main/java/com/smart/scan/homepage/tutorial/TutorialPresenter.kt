/*
 * Fetches tutorial data from the network and, for each non-null result, saves it to the cache
 * before handing its categories to the view. Failure and completion callbacks do nothing, so the
 * screen keeps whatever list it was built from.
 */
package com.smart.scan.homepage.tutorial

import com.lib.remote.RequestCallback
import com.smart.scan.api.ScanRequests
import com.smart.scan.homepage.tutorial.data.TutorialInfoData

class TutorialPresenter(private val tutorialView: ITutorialView) {

    fun loadTutorials() {
        ScanRequests.fetchTutorialInfo(object :
            RequestCallback<TutorialInfoData> {
            override fun onFail(code: Int, message: String?) {

            }

            override fun onSuccess(data: TutorialInfoData?) {
                data?.let {
                    TutorialInfoCache.saveTutorialInfo(it)
                    this@TutorialPresenter.tutorialView.refreshList(it.cates)
                }
            }

            override fun onCompleted() {

            }

        })
    }

}
