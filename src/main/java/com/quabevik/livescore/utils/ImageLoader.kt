/*
 * Wraps Glide so a view can load an image from either a URL or a drawable resource id, with each
 * request scoped by Glide to the ImageView's context.
 */
package com.quabevik.livescore.utils

import android.widget.ImageView

import com.bumptech.glide.Glide

object ImageLoader {

	fun load(url: String, imageView: ImageView) {
		Glide
			.with(imageView.context)
			.load(url)
			.into(imageView)
	}

	fun loadWithoutPlaceHolder(url: String, imageView: ImageView) {
		Glide
			.with(imageView.context)
			.load(url)
			.into(imageView)
	}

	fun load(resId: Int, imageView: ImageView) {
		Glide
			.with(imageView.context)
			.load(resId)
			.into(imageView)
	}
}
