/*
 * Panel that shows the app icon and name above a PayWebView built in code, and loads the
 * configured URL with its referer and pay type. The setters must run before initView, because
 * initView reads their values to start loading. The layout fills the app screen, or in half mode
 * the left half. Pressing back lets a PayWebViewActivityIdeal host record a back result, then
 * removes the panel. Both removal paths destroy the web view.
 */
package com.book.bo.weird.talk.additional.trade.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ScreenUtils
import com.book.bo.weird.talk.R
import com.book.bo.weird.talk.additional.trade.PayWebViewActivityIdeal
import com.book.bo.weird.talk.additional.trade.ui.widgets.PayWebView
import com.book.bo.weird.talk.ground.views.abs_view_panel.AbsViewPanel

class PayWebViewViewPanel(context: Context, mParentView: ViewGroup) :
    AbsViewPanel(context, mParentView),View.OnClickListener {

    private var mPayWebView: PayWebView? = null

    private var mReferer = ""
    private var mUrl = ""

    @get:LayoutRes
    override val layoutId: Int
        get() = R.layout.bo_chanel_seven_play_pay_web_view

    private var mPayType=""

    private var isHalf = false

    fun setUrl(mUrl: String): PayWebViewViewPanel {
        this.mUrl = mUrl
        return this
    }

    fun setReferer(mReferer: String): PayWebViewViewPanel {
        this.mReferer = mReferer
        return this
    }

    fun setPayType(mPayType: String): PayWebViewViewPanel {
        this.mPayType = mPayType
        return this
    }

    fun isByHalf(isHalf: Boolean): PayWebViewViewPanel {
        this.isHalf = isHalf
        return this
    }


    override fun initView() {
        mContentView?.findViewById<ImageView>(R.id.web_view_icon)
            ?.setImageResource(AppUtils.getAppIconId())
        mContentView?.findViewById<TextView>(R.id.web_view_title)
            ?.text=AppUtils.getAppName()
        // The web view is created in code and fills its container.
        val payContainer = mContentView?.findViewById<ViewGroup>(R.id.web_container)
        mPayWebView = PayWebView(mContext)
        payContainer?.addView(mPayWebView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Loading starts here with whatever values the setters left, including empty strings when
        // they were not called.
        mPayWebView?.withLoad(mReferer,mPayType,mUrl)

        // Each id in this array gets the panel as its click listener, so any id added here also
        // needs a branch in onClick.
        intArrayOf(R.id.img_web_view_back)
            .forEach { id ->
                mContentView?.findViewById<View>(id)?.setOnClickListener(this)
            }

    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        return super.layoutParams().apply {
            if (isHalf) {
                // Half mode pins the panel to the leading edge at half the app width, so a
                // 1080-pixel-wide screen gives 540; the height stays full.
                gravity = Gravity.START
                height = ScreenUtils.getAppScreenHeight()
                width = (ScreenUtils.getAppScreenWidth() * 0.5f).toInt()
            } else {
                height = ScreenUtils.getAppScreenHeight()
                width = ScreenUtils.getAppScreenWidth()
            }
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_web_view_back->{
                // Only hosts that implement PayWebViewActivityIdeal get a back result; in any
                // other context the panel is just removed.
                if (mContext is PayWebViewActivityIdeal){
                    mContext.pageBack()
                }
                removeFromParent()
            }
        }
    }

    private fun setOnResult(flag: Boolean) {
        // The cast throws ClassCastException if the panel was built with a non-Activity context.
        val activity = mContext as Activity
        val resultIntent = Intent()
        resultIntent.putExtra("PayWebViewResult", flag)
        activity.setResult(55, resultIntent)
    }

    override fun removeAllFromParent() {
        super.removeAllFromParent()
        // The web view is destroyed after the base class detaches the panel, on both this path and
        // removeFromParent.
        mPayWebView?.onDestroy()
    }

    override fun removeFromParent() {
        super.removeFromParent()
        mPayWebView?.onDestroy()
    }
}
