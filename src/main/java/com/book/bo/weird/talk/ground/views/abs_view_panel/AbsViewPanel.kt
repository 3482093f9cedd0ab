/*
 * Panels stack inside mParentView, and each one links to the panel beneath it through mPreView.
 * addToParent inflates the layout, records the panel below, attaches the view and starts observing
 * the host lifecycle. It must run before any removal, since it sets mProxy and mContentView.
 * Removal walks down the mPreView chain. Only the bottom panel, whose mPreView is null, tells the
 * ViewPanelProxy that the stack is empty.
 */
package com.book.bo.weird.talk.ground.views.abs_view_panel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A view panel: a layout laid over the panels already in mParentView. A panel observes its host's
 * lifecycle and is removed when the host is destroyed.
 */
abstract class AbsViewPanel(context: Context, private val mParentView: ViewGroup) : LifecycleEventObserver {
	protected val mContext: Context = context

	protected var mContentView: View? = null

	/** The panel that was on top when this one was added. */
	var mPreView: AbsViewPanel? = null

	private var mProxy: ViewPanelProxy? = null

	@get:LayoutRes
	abstract val layoutId: Int

	abstract fun initView()

	open fun layoutParams(): FrameLayout.LayoutParams =
		FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

	open fun addToParent(proxy: ViewPanelProxy) {
		mProxy = proxy
		// This is read before this panel's own view is added, so it finds the previous top panel
		// rather than this one. If the parent is not a ViewPanelRootView it is null, and this
		// panel counts as the bottom.
		mPreView = (mParentView as? ViewPanelRootView)?.getLastViewHolderContentView()
		// attachToRoot is false because the view is added later with the params from
		// layoutParams().
		mContentView = LayoutInflater.from(mContext).inflate(layoutId, mParentView, false)
		// The tag lets ViewPanelRootView map its last child back to this panel.
		mContentView?.tag = this
		// initView runs after inflation but before attachment, so it can already find views inside
		// mContentView.
		initView()
		mParentView.addView(mContentView, layoutParams())
		(mContext as? LifecycleOwner)?.lifecycle?.addObserver(this)
	}

	override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
		// Destroying the host removes the whole stack, not only this panel.
		if (event == Lifecycle.Event.ON_DESTROY) removeAllFromParent()
	}

	/**
	 * Removes this panel; when no panel lies under it, the proxy is told.
	 */
	open fun removeFromParent() {
		detach()
		// With two panels, removing the top one does not notify the proxy; removing the bottom one
		// does.
		if (mPreView == null) mProxy?.removeAllFromParent()
	}

	/**
	 * Removes this panel and those under it, then tells the proxy.
	 */
	open fun removeAllFromParent() {
		detach()
		val preView = mPreView
		// The recursion stops at the bottom panel, which notifies the proxy exactly once.
		if (preView != null) preView.removeAllFromParent() else mProxy?.removeAllFromParent()
	}

	private fun detach() {
		(mContext as? LifecycleOwner)?.lifecycle?.removeObserver(this)
		mParentView.removeView(mContentView)
	}
}
