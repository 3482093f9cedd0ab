/*
 * A one-method contract that a pay page implements to handle leaving itself.
 */
package com.book.bo.weird.talk.additional.trade

interface PayWebViewActivityIdeal {
	/**
	 * Sets the pay page's back result.
	 */
	fun pageBack()
}
