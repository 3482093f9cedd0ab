/*
 * Funnels the system back into one overridable hook; overrides that call super still get the
 * normal finish.
 */
package com.book.bo.weird.talk.ground.ui_ground.activity

import androidx.activity.ComponentActivity

/**
 * The base activity. The system back goes to onBackPressedSupport, whose default closes the
 * activity the usual way.
 */
open class StartsActivity : ComponentActivity() {
	@Deprecated("The system back goes to onBackPressedSupport")
	override fun onBackPressed() {
		onBackPressedSupport()
	}

	open fun onBackPressedSupport() {
		super.onBackPressed()
	}
}
