/*
 * Activity that hosts a pay web view panel in its root container, configured from the referer, pay
 * type, URL and half-width extras in its intent. A back press goes to the top panel first. Once
 * that panel has no previous view, the activity sets result code 55 with a back flag and closes.
 * When the panel asks to remove everything, the activity simply finishes and sets no result.
 */
package com.book.bo.weird.talk.additional.trade.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.book.bo.weird.talk.R
import com.book.bo.weird.talk.additional.trade.PayWebViewActivityIdeal
import com.book.bo.weird.talk.ground.ui_ground.activity.StartsActivity
import com.book.bo.weird.talk.ground.views.abs_view_panel.ViewPanelProxy
import com.book.bo.weird.talk.ground.views.abs_view_panel.ViewPanelRootView

class PayWebViewActivityPanel : StartsActivity(), ViewPanelProxy, PayWebViewActivityIdeal {
	companion object {
		@JvmStatic
		fun entry(
			mContext: Context,
			mReferer: String = "",
			mPayType: String = "",
			mUrl: String = "",
			isHalf: Boolean = false,
		) {
			mContext.startActivity(createIntent(mContext, mReferer, mPayType, mUrl, isHalf))
		}

		@JvmStatic
		fun createIntent(
			mContext: Context,
			mReferer: String = "",
			mPayType: String = "",
			mUrl: String = "",
			isHalf: Boolean = false,
		): Intent {
			// These extra keys must match the ones onCreate reads, or the panel gets empty strings
			// and false.
			val createIntent = Intent(mContext, PayWebViewActivityPanel::class.java)
			createIntent.putExtra("mReferer", mReferer)
			createIntent.putExtra("mPayType", mPayType)
			createIntent.putExtra("mUrl", mUrl)
			createIntent.putExtra("isHalf", isHalf)
			return createIntent
		}
	}

	private var mRootContainer: ViewPanelRootView? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.bo_chanel_seven_play_pay_webview_activity)
		mRootContainer = findViewById(R.id.mRootContainer)
		mRootContainer?.let {
			// Missing extras become empty strings and false, so the panel always receives non-null
			// values.
			PayWebViewViewPanel(this, it).setUrl(intent.getStringExtra("mUrl") ?: "")
				.setPayType(intent.getStringExtra("mPayType") ?: "")
				.isByHalf(intent.getBooleanExtra("isHalf", false))
				.setReferer(intent.getStringExtra("mReferer") ?: "")
				.addToParent(this)
		}
	}

	override fun onBackPressedSupport() {
		val lastViewHolderContentView = mRootContainer?.getLastViewHolderContentView()
		// Let the top panel handle back navigation while it still has a previous view
		if (lastViewHolderContentView?.mPreView != null) {
			return
		}
		// The result is set before super closes the activity, so the caller receives
		// PAY_WEB_VIEW_BACK.
		pageBack()
		super.onBackPressedSupport()
	}

	override fun removeAllFromParent() {
		finish()
	}

	override fun pageBack() {
		val intent = Intent()
		intent.putExtra("PAY_WEB_VIEW_BACK", true)
		// The panel's setOnResult uses the same result code 55 but with a different extra, so
		// callers must check which extra is present.
		setResult(55, intent)
	}
}
