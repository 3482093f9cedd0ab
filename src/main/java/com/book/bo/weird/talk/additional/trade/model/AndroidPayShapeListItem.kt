/*
 * Gson model for one pay option that adds a "des" text to the shared pay-shape list item, and
 * keeps the string keys used to tell pay channels apart, such as browser, webview, heepay, alipay
 * and mini program.
 */
package com.book.bo.weird.talk.additional.trade.model

import com.book.bo.weird.talk.ground.pay.PayShape
import com.google.gson.annotations.SerializedName

data class AndroidPayShapeListItem(
	@SerializedName("des")
	val des: String
) : PayShape.NorPayShapeListItem() {
	companion object{
		const val customPay = "custom" //自定义支付
		const val APPS_FLYER_ORDER = "yxpay"
		const val MODEL_PAY_BROWSER = "browser" //浏览器
		const val MODEL_PAY_WEB_VIEW = "webview" //webview
		const val MODEL_PAY_HEE_PAY = "heepay"
		const val MODEL_PAY_A_LI_PAY = "alipay"
		const val MODEL_PAY_Z_F_Y_PAY = "zfypay" //智付鱼支付
		const val MODEL_PAY_MINI_PROGRAM = "miniprogram" //微信小程序

		const val googlePaying = "gopay" //正在使用谷歌支付
	}
}
