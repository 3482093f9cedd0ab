/*
 * Turns a base64 PNG or JPEG data URL into an image file in the app cache and reports it through
 * an OnDownloadListener. Callers set the URL and listener on the shared instance, then call
 * download. Each file written is remembered so that deleteTargetFile can remove all of them later.
 * A URL that is not a data URL is not fetched; it is reported as a success with a null file.
 */
package com.book.bo.weird.talk.additional.trade.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Base64
import android.webkit.URLUtil
import com.blankj.utilcode.util.FileUtils
import com.book.bo.weird.talk.bo.Bo
import java.io.File
import java.io.FileOutputStream

class DownloadUtil private constructor() {
	private var mListener: OnDownloadListener? = null

	private var mUrl = ""

	private val base64Png = "data:image/png;base64,"

	private val base64Jpeg = "data:image/jpeg;base64,"

	/**
	 * Files written by downloadData, which deleteTargetFile deletes; the list itself keeps its
	 * entries after deletion.
	 */
	private val mTargetFileList = ArrayList<File>()

	fun setUrl(mUrl: String): DownloadUtil {
		this.mUrl = mUrl
		return this
	}

	fun setListener(mListener: OnDownloadListener?): DownloadUtil {
		this.mListener = mListener
		return this
	}

	fun download() {
		if (mUrl.isEmpty()) {
			return
		}
		// An empty URL produces no callback, and a non-data URL skips decoding and reports success
		// with null, so listeners must handle a null file.
		if (URLUtil.isDataUrl(mUrl)) downloadData()
		else mListener?.onDownloadSuccess(null)
	}

	private fun downloadData() {
		var fos: FileOutputStream? = null
		// Data URLs of any other image type, such as GIF, fall through here and produce no
		// callback at all.
		if (mUrl.startsWith(base64Png) || mUrl.startsWith(base64Jpeg)) {
			val base64Data = if (mUrl.startsWith(base64Png)) mUrl.replace(base64Png, "")
			else mUrl.replace(base64Jpeg, "")
			val decode = Base64.decode(base64Data, Base64.DEFAULT)
			val fileName =
				if (mUrl.startsWith(base64Png)) "${System.currentTimeMillis()}.png" else "${System.currentTimeMillis()}.jpeg"
			val imageFile = File(getDiskCacheDir(), fileName)
			try {
				fos = FileOutputStream(imageFile)
				// The bytes are decoded to a Bitmap and re-encoded at quality 100 rather than
				// copied as is; if decoding yields null, the compress call throws and the catch
				// reports failure.
				BitmapFactory.decodeByteArray(decode, 0, decode.size)
					.compress(if (mUrl.startsWith(base64Png)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG,
						100,
						fos)
				fos.flush()
				mListener?.onDownloadSuccess(imageFile)
				mTargetFileList.add(imageFile)
			} catch (e: Exception) {
				e.printStackTrace()
				mListener?.onDownloadFailed()
			} finally {
				try {
					fos?.close()
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
		}
	}

	fun deleteTargetFile() {
		mTargetFileList.forEach {
			FileUtils.delete(it)
		}
	}

	private fun getDiskCacheDir(): File {
		val context: Application = Bo.getContext()
		val cachePath =
			if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
				context.externalCacheDir ?: context.cacheDir
			} else {
				context.cacheDir
			}
		return cachePath
	}

	companion object {
		private var mDownloadUtil: DownloadUtil? = null

		/**
		 * Lazily creates one shared instance, so the URL, listener and file list carry over
		 * between callers until they are overwritten.
		 */
		fun getInstance(): DownloadUtil {
			if (mDownloadUtil != null) {
				return mDownloadUtil!!
			} else {
				mDownloadUtil = DownloadUtil()
				return mDownloadUtil!!
			}
		}
	}
}
