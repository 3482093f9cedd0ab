/*
 * Stores the instance in a static at construction; getContext before that throws, because
 * mInstance is lateinit.
 */
package com.book.bo.weird.talk.bo

import android.app.Application

/**
 * The app's Application, named in the manifest. getContext returns the running instance.
 */
class Bo : Application() {
	init {
		mInstance = this
	}

	companion object {
		private lateinit var mInstance: Bo

		@JvmStatic
		fun getContext(): Application = mInstance
	}
}
