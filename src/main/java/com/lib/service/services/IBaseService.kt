package com.lib.service.services

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Base of the module services looked up through ARouter; both init hooks do nothing unless a
 * service needs them.
 */
interface IBaseService : IProvider {

    override fun init(context: Context?) {
    }

    fun init(application: Application) {
    }
}
