/*
 * Drives PayWebViewActivityPanel under Robolectric, opened through createIntent with a fixed
 * referer and pay URL. The tests cover layout width, Referer headers, back handling, link routing,
 * image saving and Gson parsing of pay methods. The helpers find the panel root and the PayWebView
 * inside web_container.
 */
package com.book.bo.weird.talk.additional.trade.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.book.bo.weird.talk.R
import com.book.bo.weird.talk.additional.trade.model.AndroidPayShapeListItem
import com.book.bo.weird.talk.additional.trade.model.PayBeanList
import com.book.bo.weird.talk.additional.trade.ui.widgets.PayWebView
import com.book.bo.weird.talk.ground.pay.PayShape
import com.google.gson.Gson
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PayWebViewActivityPanelTest {
	private val referer = "https://shop.example/"
	private val url = "https://pay.example/h5"

	/**
	 * isHalf selects the half-width layout; passing an empty referer checks that no header is
	 * sent.
	 */
	private fun open(referer: String = this.referer, isHalf: Boolean = false) = Robolectric.buildActivity(
		PayWebViewActivityPanel::class.java,
		PayWebViewActivityPanel.createIntent(RuntimeEnvironment.getApplication(), referer, "alipay", url, isHalf)
	).setup()

	private fun root(activity: Activity) = activity.requireViewById<ViewGroup>(R.id.mRootContainer)

	/**
	 * This assumes the PayWebView is the first child of web_container.
	 */
	private fun webView(activity: Activity) = activity.requireViewById<ViewGroup>(R.id.web_container).getChildAt(0) as PayWebView

	/**
	 * A back exit means the activity is finishing with result code 55 and the PAY_WEB_VIEW_BACK
	 * extra set to true.
	 */
	private fun assertBackResult(activity: Activity) {
		assertTrue(activity.isFinishing)
		assertEquals(55, shadowOf(activity).resultCode)
		assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("PAY_WEB_VIEW_BACK", false))
	}

	/**
	 * Encodes a real 2x2 bitmap, so a saved file has non-empty bytes. NO_WRAP keeps the base64
	 * free of line breaks inside the data URL.
	 */
	private fun dataUrl(type: String, format: Bitmap.CompressFormat): String {
		val bytes = ByteArrayOutputStream()
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(format, 100, bytes)
		return "data:image/$type;base64," + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
	}

	@Test
	fun entryOpensThePayPage() {
		val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
		PayWebViewActivityPanel.entry(caller, referer, "alipay", url)
		// entry only starts an activity from the caller, so the page is built from the captured
		// intent.
		val activity = Robolectric.buildActivity(PayWebViewActivityPanel::class.java, shadowOf(caller).nextStartedActivity).setup().get()
		assertEquals("Bo Pay", activity.requireViewById<TextView>(R.id.web_view_title).text.toString())
		assertNotNull(activity.requireViewById<ImageView>(R.id.web_view_icon).drawable)
		assertEquals(url, shadowOf(webView(activity)).lastLoadedUrl)
		assertEquals(mapOf("Referer" to referer), shadowOf(webView(activity)).lastAdditionalHttpHeaders)
		// In full mode, the root's first child spans the app screen width.
		assertEquals(ScreenUtils.getAppScreenWidth(), root(activity).getChildAt(0).layoutParams.width)

		// In half mode with an empty referer, no header is sent, and the panel is half the screen
		// width and anchored at the start.
		val half = open(referer = "", isHalf = true).get()
		assertEquals(emptyMap<String, String>(), shadowOf(webView(half)).lastAdditionalHttpHeaders)
		val params = root(half).getChildAt(0).layoutParams as FrameLayout.LayoutParams
		assertEquals(ScreenUtils.getAppScreenWidth() / 2, params.width)
		assertEquals(Gravity.START, params.gravity)
	}

	@Test
	fun backControlLeavesThePage() {
		val activity = open().get()
		val web = webView(activity)
		// The back control must finish with the back result, empty the panel root and destroy the
		// web view at once.
		activity.requireViewById<View>(R.id.img_web_view_back).performClick()
		assertBackResult(activity)
		assertEquals(0, root(activity).childCount)
		assertTrue(shadowOf(web).wasDestroyCalled())
	}

	@Test
	fun systemBackLeavesOnlyFromTheLastPanel() {
		val controller = open()
		val activity = controller.get()
		val web = webView(activity)
		// A second panel on top means system back must not finish the activity.
		val top = PayWebViewViewPanel(activity, root(activity))
		top.addToParent(activity)
		activity.onBackPressed()
		assertFalse(activity.isFinishing)

		// Back finishes the page only once the top panel is gone.
		top.removeFromParent()
		activity.onBackPressed()
		assertBackResult(activity)
		// Here the web view's destroy is checked after the activity's own destroy.
		controller.destroy()
		assertTrue(shadowOf(web).wasDestroyCalled())
	}

	@Test
	fun payLinksStayOrGoToThePayApp() {
		val activity = open().get()
		val web = webView(activity)
		val client = shadowOf(web).webViewClient
		// true means the client handled the link; the reload keeps the same Referer.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://pay.example/next"))
		assertEquals("https://pay.example/next", shadowOf(web).lastLoadedUrl)
		assertEquals(mapOf("Referer" to referer), shadowOf(web).lastAdditionalHttpHeaders)

		// A non-web scheme goes out as ACTION_VIEW with the URI unchanged.
		client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1")
		val started = shadowOf(activity).nextStartedActivity
		assertEquals(Intent.ACTION_VIEW, started.action)
		assertEquals(Uri.parse("weixin://wap/pay?prepayid=1"), started.data)
	}

	@Test
	fun longPressSavesThePayImageUntilThePageCloses() {
		val controller = open()
		val web = webView(controller.get())
		// Stubs the hit test as an image whose extra is a PNG data URL.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, dataUrl("png", Bitmap.CompressFormat.PNG)))
		// The device's WebView hands a long-press to this listener; Robolectric's does not.
		assertTrue(shadowOf(web).onLongClickListener.onLongClick(web))
		// The toast text is the saved file's path, as PayWebView.onDownloadSuccess shows it.
		val file = File(ShadowToast.getTextOfLatestToast())
		assertTrue(file.name.endsWith(".png") && file.length() > 0)
		controller.destroy()
		// Closing the page must delete the saved image.
		assertFalse(file.exists())
	}

	@Test
	fun downloadUtilWritesOnlyPngAndJpegDataUrls() {
		val calls = ArrayList<File?>()
		val listener = object : OnDownloadListener {
			override fun onDownloadSuccess(targetFile: File?) { calls.add(targetFile) }
			override fun onDownloading(progress: Int) {}
			override fun onDownloadFailed() { calls.add(File("failed")) }
		}
		// Four inputs: a JPEG data URL, an https link, an empty string and a GIF data URL.
		listOf(dataUrl("jpeg", Bitmap.CompressFormat.JPEG), "https://pay.example/qr.png", "", "data:image/gif;base64,R0lGODlh")
			.forEach { DownloadUtil.getInstance().setUrl(it).setListener(listener).download() }
		// Only two of the four inputs reach the listener at all.
		assertEquals(2, calls.size)
		assertTrue(calls[0]!!.name.endsWith(".jpeg") && calls[0]!!.length() > 0)
		// The second call is a success with no file; onDownloadFailed would have added
		// File("failed").
		assertNull(calls[1])
	}

	@Test
	fun gsonReadsPayMethods() {
		// Both entries, even an empty object, come back as the base NorPayShapeListItem, not a
		// subtype.
		val list = Gson().fromJson("""{"list":[{},{"des":"card"}]}""", PayBeanList::class.java).list
		assertEquals(listOf(PayShape.NorPayShapeListItem::class.java, PayShape.NorPayShapeListItem::class.java), list.map { it.javaClass })
		// des maps straight from the JSON field.
		assertEquals("WeChat", Gson().fromJson("""{"des":"WeChat"}""", AndroidPayShapeListItem::class.java).des)
	}
}
