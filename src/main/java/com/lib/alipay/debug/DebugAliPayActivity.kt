/*
 * Lets a tester paste an order string, run it through AppPlatform.pay and see the returned result
 * map as JSON text. The callback updates the result view inside runOnUiThread, so the TextView is
 * changed on the main thread whatever thread delivers the result.
 */
package com.lib.alipay.debug

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lib.alipay.AppPlatform
import com.lib.alipay.R
import com.lib.base.actiivty.ImmersiveActivity
import com.lib.base.util.ktx.bindView
import toast.ToastHelper
import util.ClickGuard
import jsonutil.JsonConverter

@Route(path = "/alipay/activity/debug", name = "支付宝调试页面")
class DebugAliPayActivity : ImmersiveActivity() {

    private val etOrderInfo by bindView<EditText>(R.id.et_order_info)
    private val btnPay by bindView<Button>(R.id.btn_pay)
    private val tvResult by bindView<TextView>(R.id.tv_result)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_alipay)
        btnPay.setOnClickListener { onPayClicked() }
    }

    private fun onPayClicked() {
        // Taps that ClickGuard reports as fast clicks are dropped before any payment starts.
        if (ClickGuard.isFastClick()) return
        val orderInfo = etOrderInfo.text.toString().trim()
        // The input is trimmed first, so a field holding only spaces shows the toast instead of
        // calling pay.
        if (orderInfo.isEmpty()) {
            ToastHelper.show("请输入订单信息！")
            return
        }
        AppPlatform.pay(this, orderInfo) { resultMap ->
            runOnUiThread {
                // A null from toJson clears the text rather than leaving an older result on
                // screen.
                tvResult.text = JsonConverter.toJson(resultMap) ?: ""
            }
        }
    }

}
