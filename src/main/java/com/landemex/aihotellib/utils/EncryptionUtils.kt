/*
 * Provides the SDK's crypto helpers: AES-128/CBC string encryption with a key derived from a
 * passphrase, RSA encrypt/decrypt over PKCS#8 or X.509 key bytes, MD5 and hex digests, a
 * reversible XOR scramble, and MD5 fingerprints of app signing certificates. The string-level
 * encrypt and decrypt turn text into UTF-8 bytes, derive the key through getRawKey, run the cipher
 * and Base64-wrap the result. Any passphrase used for encrypt decrypts with the same passphrase,
 * because getRawKey and the IV are deterministic. The certificate helpers read signatures through
 * BaseApplication.instance, so that instance must be set before they are called.
 */
package com.landemex.aihotellib.utils

import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Base64
import com.landemex.aihotellib.BaseApplication
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AI Hotel Android SDK: 加密解密工具类
 */

object EncryptionUtils {
    val charset: Charset = Charset.forName("utf-8")

    private const val AES = "AES"

    private const val CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding"

    val ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding"

    val DEFAULT_KEY_SIZE = 2048

    /**
     * For a 2048-bit key this is 256 - 11 = 245, the largest plaintext one RSA/ECB/PKCS1Padding
     * block accepts after the 11 bytes of PKCS#1 v1.5 padding.
     */
    val DEFAULT_BUFFERSIZE = DEFAULT_KEY_SIZE / 8 - 11

    /**
     * Appended after the input by md5(string, slat) when get9zMD5 builds its first digest.
     */
    val KEY_MD5_SALT = "YOUR_MD5_SALT"

    val DEFAULT_SPLIT = "#PART#".toByteArray(charset)

    val KEY_RSA_PUB =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQChQlb/5vd0ct2lDQ45fhpqRFuTHwotF4A3ouPyBSNHatSNha7AokKQzZabvGGSsVKrA/KTRcc352P24mKCcvPWqamMlwgDM52PClkovfchHh/yzTYt5LQPag/MIzEtsU84hwPzqPwVvJKh+b1KF8rzlkf6knFrxQ+iCcIptMrcUwIDAQAB"

    private const val HEX = "0123456789ABCDEF"

    val RSA = "RSA"

    private const val SHA1PRNG = "SHA1PRNG"

    private fun appendHex(
        buffer: StringBuffer, b: Byte
    ) {
        // Kotlin evaluates this left to right as (b shr 4) and 0x0f, so the sign-extended high
        // bits of a negative byte are masked off; for b = -1 both nibbles are 15 and the output is
        // "FF".
        buffer.append(HEX[b.toInt() shr 4 and 0x0f])
        buffer.append(HEX[b.toInt() and 0x0f])
    }

    /**
     * 解密加密数据
     *
     * @param key       秘钥
     * @param encrypted 加密数据
     * @return 数据
     */
    fun decrypt(key: String, encrypted: String): String? {
        // Empty input comes back unchanged rather than as null.
        if (TextUtils.isEmpty(encrypted)) return encrypted
        try {
            // Any failure, such as bad Base64, a wrong passphrase or bad padding, is caught below
            // and turns into a null return.
            val data = decrypt(key, Base64.decode(encrypted, Base64.DEFAULT))
            return String(data, charset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 加密String数据
     *
     * @param key       秘钥
     * @param cleartext 未加密数据
     * @return 加密数据
     */

    fun encrypt(key: String, cleartext: String): String? {
        if (TextUtils.isEmpty(cleartext)) return cleartext
        try {
            val encData = encrypt(key, cleartext.toByteArray(charset))
            // Base64.DEFAULT wraps lines and adds a trailing newline; decrypt decodes with the
            // same flag, so it accepts that output.
            val result = Base64.encode(encData, Base64.DEFAULT)
            return String(result, charset)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * 指纹
     *
     * @param input     数据
     * @param algorithm 算法
     * @return 数据
     */
    private fun doFingerprint(input: ByteArray, algorithm: String): String {
        val md = MessageDigest.getInstance(algorithm)
        md.update(input)
        var i = 0
        val fingerprint = StringBuilder()
        val digest = md.digest()
        val N: Int = digest.size
        // Emits lowercase hex pairs joined by colons and zero-pads single digits; bytes 0x0A, 0xFF
        // give "0a:ff", and an MD5 digest gives 16 pairs, 47 characters.
        while (i < N) {
            if (i != 0) {
                fingerprint.append(":")
            }
            val toHexString = Integer.toHexString(digest[i].toInt() and 0xFF)
            if (toHexString.length == 1) {
                fingerprint.append("0")
                fingerprint.append(toHexString)
            } else {
                fingerprint.append(toHexString)
            }
            i++
        }
        return fingerprint.toString()
    }

    /**
     * 获取秘钥
     *
     * @param seed 种子
     * @return 秘钥
     */
    @Throws(Exception::class)
    private fun getRawKey(seed: ByteArray?): ByteArray {
        //由种子确定性地派生128位秘钥
        val md: MessageDigest = MessageDigest.getInstance("SHA-256")
        // Keeps the first 16 of the 32 SHA-256 bytes, so any passphrase length yields a 128-bit
        // AES key and the same passphrase always gives the same key.
        return md.digest(seed).copyOf(16)
    }

    fun checkCertificate(): String? {
        var fingerprint: String? = null
        try {
            // Reads only the first signature of this app's own package; a missing instance or
            // signature array is caught and yields null.
            val siginfo = BaseApplication.instance!!.packageManager.getPackageInfo(
                BaseApplication.instance!!.packageName, 64
            ).signatures[0]
            fingerprint = doFingerprint(siginfo.toByteArray(), "MD5")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fingerprint
    }


    /**
     * 解密
     *
     * @param key   秘钥
     * @param clear 数据
     * @return 数据
     */
    @Throws(Exception::class)
    private fun decrypt(key: String, clear: ByteArray): ByteArray {
        val raw = getRawKey(key.toByteArray(charset))
        val skeySpec = SecretKeySpec(raw, AES)
        val cipher: Cipher = Cipher.getInstance(CBC_PKCS5_PADDING)
        // The IV is block-size zero bytes (16 for AES); encrypt builds the identical IV, which is
        // what lets the two methods round-trip.
        val iv = ByteArray(cipher.blockSize)
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, IvParameterSpec(iv))
        return cipher.doFinal(clear)
    }


    /**
     * 使用RSA私钥解密数据
     *
     * @param encrypted  加密数据
     * @param privateKey 密钥
     * @return 数据
     */
    @Throws(Exception::class)
    fun decryptByPrivateKey(encrypted: ByteArray, privateKey: ByteArray): ByteArray {
        //取得私钥
        val pkcs8KeySpec =
            PKCS8EncodedKeySpec(privateKey)

        //生成私钥
        val keyFactory =
            KeyFactory.getInstance(RSA)
        // privateKey must be PKCS#8-encoded bytes, or generatePrivate throws, and the exception
        // reaches the caller.
        val key =
            keyFactory.generatePrivate(pkcs8KeySpec)

        //数据解密
        val cipher =
            Cipher.getInstance(ECB_PKCS1_PADDING)
        cipher.init(Cipher.DECRYPT_MODE, key)
        // Input must be exactly one RSA block, such as the output of encryptByPublicKey with the
        // matching public key.
        val decrypt = cipher.doFinal(encrypted)
        return decrypt
    }

    /**
     * 使用RSA公钥解密数据
     *
     * @param data      加密数据
     * @param publicKey 密钥
     * @return 数据
     */
    @Throws(Exception::class)
    fun decryptByPublicKey(data: ByteArray, publicKey: ByteArray): ByteArray {
        // 得到公钥
        val keySpec = X509EncodedKeySpec(publicKey)
        val fac = KeyFactory.getInstance(RSA)
        // publicKey must be X.509 SubjectPublicKeyInfo bytes; this reverses encryptByPrivateKey.
        val key = fac.generatePublic(keySpec)
        // 对数据解密
        val cipher = Cipher.getInstance(ECB_PKCS1_PADDING)
        cipher.init(Cipher.DECRYPT_MODE, key)
        return cipher.doFinal(data)
    }

    /**
     * 加密
     *
     * @param key   秘钥
     * @param clear 数据
     * @return 数据
     */
    @Throws(Exception::class)
    private fun encrypt(key: String, clear: ByteArray): ByteArray {
        val raw = getRawKey(key.toByteArray(charset))
        val skeySpec = SecretKeySpec(raw, AES)
        val cipher: Cipher = Cipher.getInstance(CBC_PKCS5_PADDING)
        val iv = ByteArray(cipher.blockSize)
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, IvParameterSpec(iv))
        return cipher.doFinal(clear)
    }

    /**
     * 使用RSA公钥加密数据
     *
     * @param data      未加密数据
     * @param publicKey 密钥
     * @return 数据
     */
    fun encryptByPublicKey(data: ByteArray, publicKey: ByteArray): ByteArray {
        //取得公钥
        val x509KeySpec =
            X509EncodedKeySpec(publicKey)

//生成公钥
        val keyFactory =
            KeyFactory.getInstance(RSA)
        val key =
            keyFactory.generatePublic(x509KeySpec)

//数据加密
        val cipher =
            Cipher.getInstance(ECB_PKCS1_PADDING)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // Plaintext is limited to one block, the modulus length minus 11 bytes (245 for 2048
        // bits); longer data makes doFinal throw, and nothing here splits it.
        val encrypt = cipher.doFinal(data)
        return encrypt
    }

    /**
     * 使用RSA私钥加密数据
     *
     * @param data       未加密数据
     * @param privateKey 密钥
     * @return 数据
     */
    @Throws(Exception::class)
    fun encryptByPrivateKey(data: ByteArray, privateKey: ByteArray): ByteArray {
        //取得私钥
        val pkcs8KeySpec =
            PKCS8EncodedKeySpec(privateKey)

        //生成私钥
        val keyFactory =
            KeyFactory.getInstance(RSA)
        val key =
            keyFactory.generatePrivate(pkcs8KeySpec)

        //数据加密
        val cipher =
            Cipher.getInstance(ECB_PKCS1_PADDING)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val encrypt = cipher.doFinal(data)
        return encrypt
    }

    /**
     * 对传入的参数使用RSA加密
     *
     * @param data 要加密的字符串
     * @return 使用RSA加密后的字符串
     */
    fun encryptByPublicKey(data: String): String {
        val cleardata = data.toByteArray(charset)
        // Uses the embedded Base64 public key, so only the holder of its private key can read the
        // result.
        val publicKeyStr = Base64.decode(KEY_RSA_PUB, Base64.DEFAULT)
        val encrypt = encryptByPublicKey(cleardata, publicKeyStr)
        // NO_WRAP gives a single line with no newlines, unlike the AES encrypt output.
        return Base64.encodeToString(encrypt, Base64.NO_WRAP)
    }

    /**
     * 加密：对每个字节异或运算，并且每个字节都变成了可显示字符
     *
     * @param param 待加密内容
     * @return 加密之后的内容
     */
    @Throws(Exception::class)
    fun encryptERK(param: String): String? {
        if (param.isEmpty()) {
            return null
        }
        val value = param.toCharArray()
        val sb = StringBuffer()
        for (c in value) {
            // XOR with 0x7F flips the low seven bits, so applying this method to its own output
            // restores the input; 'A' (0x41) becomes '>' (0x3E).
            sb.append((c.code xor 0x7F).toChar())
        }
        return sb.toString()
    }


    /**
     * 生成随机 key
     */
    fun generateKey(): String? {
        try {
            val random = SecureRandom.getInstance(SHA1PRNG)
            // 20 random bytes become a 40-character uppercase hex string through toHex; null comes
            // back only if the SHA1PRNG provider is missing.
            val `val` = ByteArray(20)
            random.nextBytes(`val`)
            return toHex(`val`)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 生成RSA秘钥对
     *
     * @param keySize 秘钥的长度
     * @return 返回RSA秘钥对
     */
    fun generateRSAKeyPair(keySize: Int): KeyPair? {
        // Only NoSuchAlgorithmException is caught; an invalid keySize passed to initialize still
        // propagates.
        try {
            val keyPairGenerator = KeyPairGenerator.getInstance(RSA)
            keyPairGenerator.initialize(keySize)
            var keyPair = keyPairGenerator.genKeyPair()
            keyPair = keyPairGenerator.genKeyPair()
            return keyPair
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 加盐MD5后再拼接四次该结果的小写MD5
     */
    fun get9zMD5(value: String): String {
        // Uppercase 32-character digest of value + KEY_MD5_SALT; empty value yields "" here and so
        // "" overall.
        val saltedMd5 = md5(value, KEY_MD5_SALT)
        var encryptKey = saltedMd5
        // Runs four times and appends the same lowercase MD5 of the uppercase salted hex each
        // time, giving 32 + 4 × 32 = 160 characters.
        for (i in 0..3) {
            encryptKey += md5(saltedMd5)
        }
        return encryptKey
    }

    fun md5(string: String): String {
        if (TextUtils.isEmpty(string)) return ""
        var hash: ByteArray
        try {
            val md: MessageDigest = MessageDigest.getInstance("MD5")
            hash = md.digest(string.toByteArray(charset))
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return ""
        }
        val hex = java.lang.StringBuilder(hash.size * 2)
        for (b in hash) {
            hex.append(String.format("%02X", b.toInt() and 0xFF))
        }
        // Lowercased, whereas the salted overload returns uppercase, so the two forms of one input
        // never compare equal as strings.
        return hex.toString().lowercase(Locale.CHINA)
    }

    fun md5(string: String, slat: String): String {
        // Returns "" for an empty string even when the salt is non-empty.
        if (TextUtils.isEmpty(string)) return ""
        var hash: ByteArray
        try {
            val md: MessageDigest = MessageDigest.getInstance("MD5")
            // Salt is concatenated after the string before hashing, so the order of the arguments
            // changes the digest.
            hash = md.digest((string + slat).toByteArray(charset))
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return ""
        }
        val hex = java.lang.StringBuilder(hash.size * 2)
        for (b in hash) {
            hex.append(String.format("%02X", b.toInt() and 0xFF))
        }
        return hex.toString()
    }

    fun showUninstallAPKInfo(apkPath: String): String? {
        var apkInfo: String? = null
        // Unlike checkCertificate, this dereference sits outside the try, so a missing
        // BaseApplication instance throws to the caller.
        val pm: PackageManager = BaseApplication.instance!!.packageManager
        // Returns null when the archive can't be parsed; a null or empty signature array is caught
        // below and also yields null.
        val info = pm.getPackageArchiveInfo(apkPath, 64)
        if (info != null) {
            try {
                val siginfo = info.signatures[0]
                apkInfo = doFingerprint(siginfo.toByteArray(), "MD5")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return apkInfo
    }

    /**
     * Null input gives "", otherwise two uppercase hex digits per byte via appendHex.
     */
    fun toHex(bytes: ByteArray?): String {
        if (bytes == null) {
            return ""
        }
        val buffer = StringBuffer(bytes.size * 2)
        for (b in bytes) {
            appendHex(buffer, b)
        }
        return buffer.toString()
    }
}
