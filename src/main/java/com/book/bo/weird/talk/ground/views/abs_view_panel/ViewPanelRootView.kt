/*
 * Lets a new panel find the current top panel through the last child's tag.
 */
package com.book.bo.weird.talk.ground.views.abs_view_panel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Holds the view panels, the top one last.
 */
class ViewPanelRootView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
	/**
	 * Returns null when the container is empty or the last child is not tagged with a panel.
	 */
	fun getLastViewHolderContentView(): AbsViewPanel? =
		if (childCount == 0) null else getChildAt(childCount - 1).tag as? AbsViewPanel
}
