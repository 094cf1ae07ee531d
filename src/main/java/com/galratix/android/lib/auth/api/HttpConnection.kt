/*
 * Performs one blocking HTTP exchange per call with HttpURLConnection and turns each low-level
 * failure into a NetworkException subtype. connect opens the connection and, if the config asks
 * for it, installs a custom TLS setup. It then runs configure, sendBody and readResponse in that
 * order, because the method, headers, timeouts and socket factory must be set before the
 * connection opens. The body is read fully into a UTF-8 string before the finally block
 * disconnects. Timeouts come from a Config fetched once when the object is first used.
 */
package com.galratix.android.lib.auth.api

import com.galratix.android.lib.auth.Config
import com.galratix.android.lib.auth.api.constant.HttpStatus
import com.galratix.android.lib.auth.service.ConfigService
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

@Suppress("DEPRECATION")
internal object HttpConnection {

    private val config: Config = ConfigService.INSTANCE.getConfig()

    private fun readResponse(
        connection: HttpURLConnection,
        request: HttpRequest
    ): HttpResponse {
        try {
            val code: Int = connection.responseCode
            // Methods without doInput get a null body even if the server sends one.
            val bytes: ByteArray? = if (request.method.doInput) {
                readBody(connection, code)
            } else null
            return HttpResponse(
                request,
                code,
                connection.responseMessage,
                connection.headerFields,
                bytes?.toString(Charsets.UTF_8)
            )
        } catch (e: SocketTimeoutException) {
            // SocketTimeoutException is a subclass of IOException, so it is caught first to report
            // a read timeout rather than a missing response.
            throw NetworkException.ReadTimeoutException(e)
        } catch (e: IOException) {
            throw NetworkException.NotFoundResponse(e)
        }
    }

    private fun readBody(
        connection: HttpURLConnection,
        code: Int
    ): ByteArray? {
        // Success codes read inputStream; client and server error codes try inputStream and fall
        // back to errorStream; any other code gives no body.
        val stream: InputStream? = when {
            HttpStatus.isSuccess(code) -> {
                try {
                    connection.inputStream
                } catch (ignored: FileNotFoundException) {
                    connection.errorStream
                }
            }
            HttpStatus.isServerError(code) || HttpStatus.isClientError(code) -> {
                try {
                    connection.inputStream
                } catch (ignored: IOException) {
                    // only 404/410 throw FileNotFoundException; every other error status throws IOException
                    connection.errorStream
                }
            }
            else -> {
                null
            }
        }
        return stream?.use {
            val length: Int = connection.contentLength.let {
                // Content length only sizes the initial buffer: -1 (unknown) falls back to 1024
                // bytes, and a declared 5000 starts at 5000. The loop still reads 256-byte chunks
                // until end of stream.
                if (it == -1) 1024 else it
            }
            val buffer = ByteArrayOutputStream(length)
            val data = ByteArray(256)
            var count: Int
            while (true) {
                count = it.read(data)
                if (count == -1) break
                buffer.write(data, 0, count)
            }
            // An empty stream gives null rather than an empty array, so the response body is null.
            // Returning from inside use still closes the stream.
            if (buffer.size() > 0) {
                return buffer.toByteArray()
            }
            null
        }
    }

    private fun sendBody(
        connection: HttpURLConnection,
        request: HttpRequest
    ) {
        try {
            // The connection opens even when no body is sent, so connect failures surface here,
            // with timeouts caught before the broader IOException.
            connection.connect()
        } catch (e: SocketTimeoutException) {
            throw NetworkException.ConnectionTimeoutException(e)
        } catch (e: IOException) {
            throw NetworkException.FailedConnectException(e)
        }
        // toByteArray encodes as UTF-8, which matches the Content-Length set in
        // HttpRequestBuilder.build.
        val body = request.body.toByteArray()
        if (!request.method.doOutput || body.isEmpty()) {
            return
        }
        try {
            connection.outputStream.use {
                it.write(body)
                it.flush()
            }
        } catch (e: IOException) {
            throw NetworkException.FailedSendException(e)
        }
    }

    private fun configure(
        connection: HttpURLConnection,
        request: HttpRequest
    ) {
        try {
            // Method names are upper-cased, so a method named get is sent as GET; a name that
            // HttpURLConnection rejects raises ProtocolException.
            connection.requestMethod = request.method.name.uppercase()
        } catch (e: ProtocolException) {
            throw NetworkException.IllegalParameterException(
                "method", request.method.name, e
            )
        }
        connection.apply {
            connectTimeout = config.connectionTimeoutMills
            readTimeout = config.readTimeoutMills
            useCaches = false
        }
        // setRequestProperty replaces any earlier value for the same key.
        request.header.forEach { (key, value) ->
            connection.setRequestProperty(key, value)
        }
        connection.doOutput = request.method.doOutput
        connection.doInput = request.method.doInput
    }

    @Suppress("SameParameterValue")
    private fun verifyHost(
        host: String?,
        session: SSLSession?
    ): Boolean {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)
    }

    /**
     * Both checks stay in force: host names go through the platform default verifier, and
     * certificates go through a trust manager that forwards every call to the default
     * X509TrustManager. Only the socket factory changes, to one from a fresh TLS SSLContext.
     */
    private fun setSslIgnore(connection: HttpsURLConnection) {
        try {
            connection.hostnameVerifier = HostnameVerifier { host, session ->
                verifyHost(host, session)
            }

            // Certificates are still checked against the platform's trusted authorities.
            val defaultTrustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .apply { init(null as KeyStore?) }.trustManagers.filterIsInstance<X509TrustManager>().first()
            val trustManager = object : X509TrustManager {
                override fun checkClientTrusted(
                    chain: Array<out X509Certificate>,
                    authType: String
                ) {
                    defaultTrustManager.checkClientTrusted(chain, authType)
                }

                override fun checkServerTrusted(
                    chain: Array<out X509Certificate>,
                    authType: String
                ) {
                    defaultTrustManager.checkServerTrusted(chain, authType)
                }

                override fun getAcceptedIssuers(): Array<X509Certificate>? = defaultTrustManager.acceptedIssuers
            }

            val sslContext: SSLContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf(trustManager), SecureRandom())

            connection.sslSocketFactory = sslContext.socketFactory
        } catch (e: NoSuchAlgorithmException) {
            throw NetworkException.UnknownException(e)
        } catch (e: KeyManagementException) {
            throw NetworkException.UnknownException(e)
        }
    }

    fun connect(request: HttpRequest): HttpResponse {
        // A URL that cannot be opened is reported as an IllegalParameterException naming the url.
        val connection: HttpURLConnection = try {
            request.url.openConnection() as HttpURLConnection
        } catch (e: IOException) {
            throw NetworkException.IllegalParameterException("url", request.url, e)
        }
        try {
            // The custom TLS setup applies only to HTTPS connections, and only when the config
            // enables it.
            if (config.isIgnoreSSL && connection is HttpsURLConnection) {
                setSslIgnore(connection)
            }
            configure(connection, request)
            sendBody(connection, request)
            return readResponse(connection, request)
        } finally {
            // Runs after success and after every thrown NetworkException, so the connection is
            // always released.
            connection.disconnect()
        }
    }
}
