/*
 * Turns a base64 image string, with or without a data-URI header, into a Bitmap shrunk by a
 * power-of-two factor toward MAX_SIDE. It returns null on bad input or when memory runs out.
 */
package com.elbevex.autenticator.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/** Small base64 image decoder. */
object PhotoUtils {

    private const val MAX_SIDE = 256

    /** Decodes "data:image/jpeg;base64,…" or raw base64, downsampled. null on failure. */
    fun decode(base64: String?): Bitmap? {
        if (base64.isNullOrBlank()) return null
        return try {
            val raw = base64.substringAfter("base64,", base64).trim()
            val bytes = Base64.decode(raw, Base64.DEFAULT)
            // This first pass reads only the dimensions, so sample is chosen before any pixels are
            // allocated.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            var sample = 1
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
            // Example: for 1024×768, sample becomes 2 (512×384), then stops because 768/4 = 192 <
            // 256.
            while (bounds.outWidth / (sample * 2) >= MAX_SIDE &&
                bounds.outHeight / (sample * 2) >= MAX_SIDE
            ) sample *= 2
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size,
                BitmapFactory.Options().apply { inSampleSize = sample })
        } catch (_: IllegalArgumentException) {
            null
        } catch (_: OutOfMemoryError) {
            null
        }
    }
}
