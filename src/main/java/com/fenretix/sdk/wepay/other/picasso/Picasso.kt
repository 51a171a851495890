package com.fenretix.sdk.wepay.other.picasso

import image.loader.core.internal.request.builder.ImageRequest

/** Image loading of the wallet SDK: load(url) gives a request whose into() hands on to Square's Picasso. */
class Picasso private constructor() {

    companion object {
        private val instance = Picasso()

        @JvmStatic
        fun get() = instance
    }

    fun load(url: String?) = ImageRequest(url)
}
