/*
 * Gson wrapper that maps the JSON "list" array to pay-shape list items.
 */
package com.book.bo.weird.talk.additional.trade.model

import com.book.bo.weird.talk.ground.pay.PayShape
import com.google.gson.annotations.SerializedName

data class PayBeanList(
	@SerializedName("list")
	val list: List<PayShape.NorPayShapeListItem>
)
