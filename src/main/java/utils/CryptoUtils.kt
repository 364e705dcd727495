package utils

import android.util.Base64
import app.init.AppConfig
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Response decryption of the app's API protocol (RemoteConfig.transformDecryption): an encrypted answer's
 * data is Base64 text of AES/CBC/PKCS5Padding ciphertext under the app's AES key and IV (AppConfig).
 */
object CryptoUtils {

    @JvmStatic
    fun decrypt(encryption: String?): String {
        if (encryption.isNullOrEmpty()) return ""
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(AppConfig.getAesKey().toByteArray(Charsets.UTF_8), "AES"),
            IvParameterSpec(AppConfig.getAesIv().toByteArray(Charsets.UTF_8))
        )
        return String(cipher.doFinal(Base64.decode(encryption, Base64.DEFAULT)), Charsets.UTF_8)
    }
}
