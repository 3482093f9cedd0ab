/*
 * Callbacks from DownloadUtil, where targetFile is null when the URL was not a data URL.
 */
package com.book.bo.weird.talk.additional.trade.ui

import java.io.File

interface OnDownloadListener {
	fun onDownloadSuccess(targetFile: File?)

	fun onDownloading(progress: Int)

	fun onDownloadFailed()
}
