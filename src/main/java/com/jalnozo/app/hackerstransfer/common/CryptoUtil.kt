/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. Both directions derive a 32-byte key from the given string and use the same
 * fixed IV, so decoding only works with the key string used for encoding. getPackageKey supplies a
 * key string taken from the app's package name.
 */
package com.jalnozo.app.hackerstransfer.common

import android.content.Context
import android.util.Base64

import java.nio.charset.Charset
import java.security.Key

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CryptoUtil {
    /**
     * Copies at most 32 UTF-8 bytes into a 32-byte array, so a 10-byte key is padded with trailing
     * zero bytes and a 40-byte key keeps only its first 32 bytes; the result is always a 256-bit
     * AES key.
     */
    private fun getSecretKey(key: String): Key {
        val keyBytes = ByteArray(32)
        val bytes: ByteArray = key.toByteArray(charset("UTF-8"))
        System.arraycopy(bytes, 0, keyBytes, 0, if (bytes.size < keyBytes.size) bytes.size else keyBytes.size)
        return SecretKeySpec(keyBytes, "AES")
    }

    fun encodeAES256(key: String, str: String): String {
        val secretKey: Key = getSecretKey(key)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(ByteArray(16)))
        val encrypted = cipher.doFinal(str.toByteArray(charset("UTF-8")))
        return encodeBase64(encrypted)
    }

    /**
     * Empty Base64 input returns an empty string without calling doFinal; a wrong key or corrupted
     * data can make doFinal throw.
     */
    fun decodeAES256(key: String, str: String): String {
        val secretKey: Key = getSecretKey(key)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(ByteArray(16)))
        var decodestr = ""
        val decodedBytes: ByteArray = decodeBase64(str)
        if (decodedBytes.isNotEmpty()) {
            val decrypted = cipher.doFinal(decodedBytes)
            decodestr = String(decrypted, charset("UTF-8"))
        }
        return decodestr
    }

    /**
     * The DEFAULT flag wraps long output and ends it with a newline; decodeBase64 uses the same
     * flag and accepts that form back.
     */
    private fun encodeBase64(byteArray: ByteArray): String {
        return Base64.encodeToString(byteArray, Base64.DEFAULT) ?: ""
    }

    private fun decodeBase64(str: String): ByteArray {
        return Base64.decode(str, Base64.DEFAULT) ?: ByteArray(0)
    }

    /**
     * Caps the name at 32 characters, which matches the 32 bytes getSecretKey keeps when every
     * character encodes to one byte.
     */
    fun getPackageKey(context: Context): String {
        return if (context.packageName.length > 32)
            context.packageName.substring(0, 32)
        else {
            context.packageName
        }
    }
}
