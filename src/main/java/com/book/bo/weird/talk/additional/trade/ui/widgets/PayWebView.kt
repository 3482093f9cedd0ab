/*
 * Renders the pay flow and keeps every web hop carrying the same Referer. withLoad enables
 * JavaScript and DOM storage, stores the referer in mReferer, and loads the first page. After
 * that, the client re-issues each http(s) navigation through loadWithReferer, so the stored header
 * follows every redirect. A long-press on an image sends its URL to the shared DownloadUtil, with
 * this view as the listener. onDestroy must be the last call: it detaches from that singleton and
 * deletes the saved file, then destroys the view.
 */
package com.book.bo.weird.talk.additional.trade.ui.widgets

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.book.bo.weird.talk.additional.trade.ui.DownloadUtil
import com.book.bo.weird.talk.additional.trade.ui.OnDownloadListener
import java.io.File

/**
 * The pay page's web view. http and https links stay here with the page's Referer; links of other
 * schemes go to the pay apps. A long-press on an image saves it through DownloadUtil.
 */
class PayWebView(context: Context) : WebView(context), OnDownloadListener {
	/**
	 * An empty value means loads go out with no extra headers at all.
	 */
	private var mReferer = ""

	init {
		webViewClient = object : WebViewClient() {
			@Deprecated("Also reached through the WebResourceRequest form")
			override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
				val uri = Uri.parse(url)
				if (uri.scheme == "http" || uri.scheme == "https") {
					loadWithReferer(url)
				} else {
					try {
						context.startActivity(Intent(Intent.ACTION_VIEW, uri))
					} catch (e: ActivityNotFoundException) {
						e.printStackTrace()
					}
				}
				// Both branches return true, so the WebView never loads a URL on its own. A scheme
				// that no installed app handles is dropped after its stack trace is printed.
				return true
			}
		}
		setOnLongClickListener {
			val result = hitTestResult
			// Returning this flag consumes the long-press only for images, so other long-presses
			// keep their default handling.
			val isImage = result.type == HitTestResult.IMAGE_TYPE || result.type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE
			if (isImage) DownloadUtil.getInstance().setUrl(result.extra ?: "").setListener(this).download()
			isImage
		}
	}

	fun withLoad(referer: String, payType: String, url: String) {
		settings.javaScriptEnabled = true
		settings.domStorageEnabled = true
		mReferer = referer
		loadWithReferer(url)
	}

	private fun loadWithReferer(url: String) {
		loadUrl(url, if (mReferer.isEmpty()) emptyMap() else mapOf("Referer" to mReferer))
	}

	override fun onDownloadSuccess(targetFile: File?) {
		// The toast shows the saved file's absolute path; a null file shows nothing.
		targetFile?.let { Toast.makeText(context, it.absolutePath, Toast.LENGTH_SHORT).show() }
	}

	override fun onDownloading(progress: Int) {}

	override fun onDownloadFailed() {}

	fun onDestroy() {
		// Clears the singleton's listener and removes its target file, so closing the page also
		// deletes any image saved from it.
		DownloadUtil.getInstance().setListener(null).deleteTargetFile()
		destroy()
	}
}
