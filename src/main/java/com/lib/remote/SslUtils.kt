/*
 * Builds a TLS socket factory together with the trust manager that checks it, for an HTTP client
 * to install. Every create method funnels into buildSslSettings. It loads optional client keys
 * from a BKS stream and optional trusted certificates from X.509 streams, then picks one trust
 * manager and initializes a TLS SSLContext with both. The companion holds reassignable shared
 * defaults, and reassigning the shared trust manager changes what later builds fall back to.
 */
package com.lib.remote

import java.io.IOException
import java.io.InputStream
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class SslUtils {

    companion object {
        // 默认信任管理器，委托给系统信任库校验证书
        var trustManager: X509TrustManager = object : X509TrustManager {
            // Initializing the factory with a null KeyStore loads the platform's default trust
            // anchors. first() throws if the factory yields no X509 manager, and because of lazy
            // that happens on the first certificate check.
            private val systemTrustManager: X509TrustManager by lazy {
                val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                factory.init(null as KeyStore?)
                factory.trustManagers.filterIsInstance<X509TrustManager>().first()
            }

            @Throws(CertificateException::class)
            override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
                systemTrustManager.checkClientTrusted(chain, authType)
            }

            @Throws(CertificateException::class)
            override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
                systemTrustManager.checkServerTrusted(chain, authType)
            }

            override fun getAcceptedIssuers(): Array<out X509Certificate> = systemTrustManager.acceptedIssuers
        }

        // 默认使用系统的主机名校验
        var hostnameVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

        /**
         * Both fields stay null until buildSslSettings sets them together after the context
         * initializes.
         */
        class SslSettings {
            var socketFactory: SSLSocketFactory? = null
            var trustManager: X509TrustManager? = null
        }

        private fun findX509TrustManager(trustManagers: Array<TrustManager>?): X509TrustManager? {
            // The non-null assertion throws on a null array. buildSslSettings only calls this with
            // a non-null array, and the method returns the first X509 manager or null.
            for (manager in trustManagers!!) {
                if (manager is X509TrustManager) {
                    return manager
                }
            }
            return null
        }

        /**
         * 使用默认信任管理器的方式。
         */
        fun createSslSettings(): SslSettings {
            return buildSslSettings(null)
        }

        /**
         * No certificate streams are passed, so trust comes from trustManager when it is given and
         * from the shared default otherwise.
         */
        fun createSslSettingsFromBks(bksFile: InputStream?, password: String?, trustManager: X509TrustManager?): SslSettings {
            return buildSslSettings(trustManager, bksFile, password)
        }

        /**
         * 加载客户端证书，并信任自定义证书的方式。
         * @param bksFile 客户端证书（BKS）。
         * @param password 客户端证书的密码。
         * @param certificates [inputStream] 需要加载的证书。
         */
        fun createSslSettingsFromCertificates(bksFile: InputStream?, password: String?, vararg certificates: InputStream): SslSettings {
            return buildSslSettings(null, bksFile, password, * certificates)
        }

        /**
         * 验证服务器证书的合法性，而且信任自定义的证书。需要客户端加载自定义的证书。
         * @param certificates [inputStream] 需要加载的证书。
         */
        fun createSslSettingsFromCertificates(vararg certificates: InputStream): SslSettings {
            return buildSslSettings(null, null, null, * certificates)
        }

        fun createSslSettingsFromTrustManager(trustManager: X509TrustManager?): SslSettings {
            return buildSslSettings(trustManager)
        }

        /**
         * Example: with no arguments, keyManagers and trustManagers are both null and
         * certFileNames is empty, so the shared SslUtils.trustManager is used. With two
         * certificates that load, the first X509 manager from the factory is used.
         */
        private fun buildSslSettings(trustManager: X509TrustManager?, keyManagerBksFile: InputStream? = null, keyManagerBksFilePassword: String? = null, vararg certFileNames: InputStream): SslSettings {
            val settings = SslSettings()
            try {
                val keyManagers = loadKeyManagers(keyManagerBksFile, keyManagerBksFilePassword)
                val trustManagers = loadTrustManagers(*certFileNames)
                // An explicit trustManager wins. Otherwise the first X509 manager built from the
                // certificates is used, and otherwise the shared default. If certificates were
                // given but could not be loaded, an error is thrown instead.
                val manager = trustManager ?: when (trustManagers) {
                    null -> if (certFileNames.isEmpty()) SslUtils.trustManager else throw IllegalStateException("Failed to load the given certificates")
                    else -> findX509TrustManager(trustManagers)
                }
                val sslContext = SSLContext.getInstance("TLS")
                // Null key managers mean no client certificate is offered. The null SecureRandom
                // selects the default source.
                sslContext.init(keyManagers, arrayOf(manager), null)
                settings.socketFactory = sslContext.socketFactory
                settings.trustManager = manager
            } catch (e: NoSuchAlgorithmException) {
                // The checked JSSE failures are rethrown as AssertionError, while the
                // IllegalStateException from the certificate case above propagates unchanged.
                throw AssertionError(e)
            } catch (e: KeyManagementException) {
                throw AssertionError(e)
            }

            return settings
        }

        /**
         * Returns null when either bksFile or password is null. Any load failure is printed and
         * also yields null, so the context is then built without client keys. The same password
         * opens both the store and its keys, and the stream is not closed here.
         */
        fun loadKeyManagers(bksFile: InputStream?, password: String?): Array<KeyManager>? {
            return bksFile?.let {
                password?.let {
                    var keyManagers: Array<KeyManager>? = null
                    try {
                        val clientKeyStore = KeyStore.getInstance("BKS")
                        clientKeyStore.load(bksFile, password.toCharArray())
                        val kmf = KeyManagerFactory
                                .getInstance(KeyManagerFactory.getDefaultAlgorithm())
                        kmf.init(clientKeyStore, password.toCharArray())
                        keyManagers = kmf.keyManagers
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    keyManagers
                }
            }
        }

        /**
         * Returns null for no streams and also when loading fails. buildSslSettings turns that
         * second null into an IllegalStateException, because the stream list is then non-empty.
         */
        fun loadTrustManagers(vararg certFileNames: InputStream): Array<TrustManager>? {
            if (certFileNames.isEmpty()) {
                return null
            }

            var trustManagers: Array<TrustManager>? = null
            try {
                val certificateFactory = CertificateFactory.getInstance("X.509")
                val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
                // Loading with null creates an empty in-memory store, which must be done before
                // setCertificateEntry can be called.
                keyStore.load(null)
                // Aliases are the stream positions "0", "1" and so on, so every certificate gets a
                // distinct entry.
                certFileNames.forEachIndexed { index, inputStream ->
                    keyStore.setCertificateEntry(index.toString(), certificateFactory.generateCertificate(inputStream))
                }
                val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                trustManagerFactory.init(keyStore)
                trustManagers = trustManagerFactory.trustManagers
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Every stream is closed, on success and failure alike, so callers cannot reuse
                // them after this call.
                certFileNames.forEach {
                    try {
                        it.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            return trustManagers
        }
    }
}
