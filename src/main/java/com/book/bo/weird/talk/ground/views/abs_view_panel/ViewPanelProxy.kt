/*
 * The owner of a panel stack; the bottom panel's removal calls it.
 */
package com.book.bo.weird.talk.ground.views.abs_view_panel

/**
 * The host of view panels: told when the last panel has gone.
 */
interface ViewPanelProxy {
	fun removeAllFromParent()
}
