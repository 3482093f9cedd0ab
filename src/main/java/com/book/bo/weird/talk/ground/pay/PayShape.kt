/*
 * A namespace class for the pay-method base type that Gson builds list entries as.
 */
package com.book.bo.weird.talk.ground.pay

class PayShape {
	/**
	 * The base of the pay methods that Gson reads.
	 */
	open class NorPayShapeListItem
}
