/*
 * Checks HMAC-SHA512 signed JWTs and decodes ID token payloads. certificate splits the token and
 * decodes the header JSON to read "alg". For HS512 it recomputes the signature over the received
 * header and payload with the given key and compares the result with the token's third segment.
 * Every rejection is a Failure wrapping a CertificateException, with a message from the companion
 * constants. parseIdToken only decodes the payload into IDToken and does not check the signature.
 */
package com.galratix.android.lib.auth.service

import android.util.Base64
import com.galratix.android.lib.auth.model.IDToken
import kotlinx.serialization.json.Json
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * JWTの認証に使用するサービスの実装クラス
 */
internal class JWTServiceImpl : JWTService {
    /**
     * JWT署名アルゴリズムの種類
     * @property jwtName    JWTのアルゴリズム名
     * @property macAlgorithm   JRE(JCA)で使用するMACアルゴリズム名
     */
    private enum class Algorithm(
        val jwtName: String?,
        val macAlgorithm: String?
    ) {
        /** HMAC using SHA-512   */
        HMAC_SHA512("HS512", "HmacSHA512"),

        /** セキュアなアルゴリズムなし */
        NONE("none", null),

        /** それ以外のアルゴリズム   */
        OTHER(null, null);

        companion object {
            /**
             * Matching is exact and case-sensitive, so "HS512" gives HMAC_SHA512, "none" gives
             * NONE, and "NONE" or "HS256" give OTHER. OTHER's null jwtName never equals the
             * non-null argument, so OTHER is only reached through the fallback return.
             */
            fun getType(jwtName: String): Algorithm {
                entries.forEach {
                    if (it.jwtName == jwtName) {
                        return it
                    }
                }
                return OTHER
            }
        }
    }

    companion object {
        private val TAG: String = JWTServiceImpl::class.java.simpleName
        const val NOT_ASSIGNED_JWT: String = "JWT文字列が未指定です"
        const val NOT_JWT_TYPE: String = "文字列の形式がJWTではありません"
        const val INVALID_HEADER_JSON: String = "ヘッダーのJSONが不正な形式です"
        const val NO_HEADER_ALGORITHM: String = "ヘッダーにアルゴリズムがありません"
        const val UNKNOWN_ALGORITHM: String = "不明なアルゴリズムです"
        const val FAIL_TO_CERTIFICATE: String = "認証に失敗しました"
    }

    /**
     * Base64 デコードを行う
     * @param str   BASE64エンコードされた文字列
     * @return  デコード結果
     */
    private fun decodeBase64(str: String): String {
        // The segment is read with the URL-safe alphabet, and the decoded bytes become a String in
        // the default charset.
        val decoded: ByteArray = Base64.decode(
            str.toByteArray(),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
        return String(decoded)
    }

    /**
     * メッセージの HMAC 演算を行う
     * @param message   メッセージ
     * @param mac   演算に使用するMAC
     * @return  エンコードされた結果
     */
    private fun computeHmacBase64(message: String, mac: Mac): String {
        // The MAC output is encoded the way JWT signature segments are written: URL-safe,
        // unpadded, on one line. HS512 yields 64 bytes, which gives 86 characters.
        val encoded: ByteArray = Base64.encode(
            mac.doFinal(message.toByteArray()),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
        return String(encoded)
    }

    /**
     * ID_TOKEN の署名を演算する
     * @param algorithm アルゴリズム
     * @param key   鍵
     * @param tokenHeaderAndPayload JWT の Header および Payload
     * @return  演算結果
     * @throws NoSuchAlgorithmException    アルゴリズム異なる
     * @throws InvalidKeyException    鍵の形式が異なる
     */
    @Suppress("ThrowsCount")
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    private fun computeSignature(
        algorithm: Algorithm,
        key: String,
        tokenHeaderAndPayload: String
    ): String {
        // アルゴリズムの指定
        val cipherKey =
            SecretKeySpec(key.toByteArray(), algorithm.macAlgorithm)
        // The string key's bytes are the raw HMAC secret. Only certificate's HMAC_SHA512 branch
        // calls this, so macAlgorithm is "HmacSHA512" here. Either exception is rethrown
        // unchanged, and the caller wraps it.
        val mac = try {
            Mac.getInstance(algorithm.macAlgorithm).apply {
                init(cipherKey)
            }
        } catch (e: NoSuchAlgorithmException) {
            e.message
            throw e
        } catch (e: InvalidKeyException) {
            e.message
            throw e
        }
        return computeHmacBase64(tokenHeaderAndPayload, mac)
    }

    /**
     * JWTの証明を行う
     * @return  認証結果
     */
    override fun certificate(jwt: String?, key: String): CertificateResult {
        if (jwt.isNullOrBlank()) {
            return CertificateResult.Failure(CertificateException(NOT_ASSIGNED_JWT))
        }
        // Split JWT
        val decodedJwt = jwt.split(".")
        // "abc" splits into one part and is rejected. "a.b" passes with no signature and is then
        // rejected in the HS512 branch. Any segments after the third are ignored.
        if (decodedJwt.size < 2) {
            return CertificateResult.Failure(CertificateException(NOT_JWT_TYPE))
        }
        val header = decodedJwt[0]
        val payload = decodedJwt[1]
        val signature = if (decodedJwt.size < 3) null else decodedJwt[2]

        // Parse Header
        val jsonHeader = try {
            // The header must be URL-safe Base64 of a flat JSON object of string values. Malformed
            // Base64 or a numeric or nested member makes decoding throw, which returns INVALID_HEADER_JSON.
            Json.decodeFromString<Map<String, String>>(decodeBase64(header))
        } catch (e: Exception) {
            return CertificateResult.Failure(CertificateException(INVALID_HEADER_JSON, e))
        }
        // Algorithm
        val algorithmName = jsonHeader["alg"]
        // A header with no "alg" key, or a blank value, stops here before any algorithm lookup.
        if (algorithmName.isNullOrBlank()) {
            return CertificateResult.Failure(CertificateException(NO_HEADER_ALGORITHM))
        }
        val algorithm = Algorithm.getType(algorithmName)
        return when (algorithm) {
            Algorithm.HMAC_SHA512 -> {
                // JWSによる署名は無い
                if (signature == null || signature.isEmpty()) {
                    return CertificateResult.Failure(CertificateException(FAIL_TO_CERTIFICATE))
                }
                try {
                    // 署名を演算して比較する
                    val testSignature = computeSignature(algorithm, key, "$header.$payload")
                    if (signature == testSignature) {
                        CertificateResult.Success
                    } else {
                        CertificateResult.Failure(CertificateException(FAIL_TO_CERTIFICATE))
                    }
                } catch (e: Exception) {
                    // Failures while building the Mac keep the original exception as the cause
                    // under the generic failure message.
                    CertificateResult.Failure(CertificateException(
                        FAIL_TO_CERTIFICATE,
                        e
                    ))
                }
            }

            // An unsigned token is always rejected, whatever its signature segment holds.
            Algorithm.NONE -> {
                CertificateResult.Failure(CertificateException(FAIL_TO_CERTIFICATE))
            }

            else -> {
                // The received name is appended after a colon, so "HS256" gives UNKNOWN_ALGORITHM
                // followed by ":HS256".
                CertificateResult.Failure(CertificateException("$UNKNOWN_ALGORITHM:$algorithmName"))
            }
        }
    }

    /**
     * IdTokenをJWTモデルクラスで返す
     * @param jwt   IdTokenのJWT形式
     * @return  JWTモデルクラス
     */
    override fun parseIdToken(jwt: String): IDToken {
        val decodedJwt = jwt.split(".")
        // A string without a dot has no index 1 and throws here. Base64 and JSON errors also
        // propagate to the caller.
        val payload = decodedJwt[1]
        val decoded = decodeBase64(payload)
        // The default Json instance rejects keys that IDToken does not declare.
        return Json.decodeFromString<IDToken>(decoded)
    }
}
