package com.smart.scan.ui.activity

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * Fills the @Autowired fields of [InvoiceVerifyResultActivity] from its intent extras (what
 * arouter-compiler would generate; the build runs only its route processor).
 */
class `InvoiceVerifyResultActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as InvoiceVerifyResultActivity
        substitute.resultId = substitute.intent.extras?.getString("resultId", substitute.resultId) ?: substitute.resultId
        substitute.pageTabType = substitute.intent.extras?.getString("tabType", substitute.pageTabType) ?: substitute.pageTabType
    }
}
