package com.elbevex.autenticator.core

import android.graphics.Bitmap
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

/**
 * Draws [photo] inside [avatar] in place of the initial — a rounded square
 * scaled to its footprint — and clears the letter. A null [photo] leaves the
 * initial showing.
 */
object AvatarPhoto {
    fun applyTo(avatar: TextView, photo: Bitmap?) {
        photo ?: return
        avatar.post {
            // Posted so the view has been laid out. A zero width or height means no layout yet,
            // and the photo is then dropped.
            val size = minOf(avatar.width, avatar.height).takeIf { it > 0 } ?: return@post
            val scaled = Bitmap.createScaledBitmap(photo, size, size, true)
            avatar.background = RoundedBitmapDrawableFactory.create(avatar.resources, scaled).apply {
                // The radius is 30% of the side, so a 100px square gets 30px corners.
                cornerRadius = size * 0.30f
                setAntiAlias(true)
            }
            avatar.text = ""
        }
    }
}
