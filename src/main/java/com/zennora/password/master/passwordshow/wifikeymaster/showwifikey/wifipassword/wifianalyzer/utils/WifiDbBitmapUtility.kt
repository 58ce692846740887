/*
 * Encodes the whole bitmap as PNG into an in-memory stream and returns the bytes; the image is not
 * scaled, so the result grows with its size.
 */
package com.zennora.password.master.passwordshow.wifikeymaster.showwifikey.wifipassword.wifianalyzer.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * Turns a bitmap into the bytes stored in the database's Image columns.
 */
object WifiDbBitmapUtility {
    fun getBytes(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 0 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream)
        return stream.toByteArray()
    }
}
