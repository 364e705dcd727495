/*
 * Looks up configuration values among the package's Android string resources and names each
 * resource after a SHA-256 hash of the configuration path. Any failure to build the name or to
 * find the resource returns the caller's default.
 */
package app.config;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.agconnect.config.a.d;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ResourceConfigReader implements d {

    public final Context context;
    public final String packageName;

    public ResourceConfigReader(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * On success the name is always 68 characters, "agc_" followed by 64 uppercase hex digits for
     * the 32-byte digest, and changing one character of the path gives an unrelated name.
     */
    public static String buildResourceKey(String key) {
        try {
            // 将输入 key 转换为 UTF-8 字节数组，并计算其 SHA-256 哈希值，
            // 最后将哈希结果转换为 16 进制字符串，并拼接前缀 "agc_" 返回。
            return "agc_" + HexUtils.toHex(sha256(key.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException ignored) {
            // 异常处理：当编码不支持或摘要算法不存在时，返回空字符串。
            return "";
        }
    }

    public static byte[] sha256(byte[] input) throws NoSuchAlgorithmException {
        // 获取 SHA-256 摘要算法实例
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // 返回输入字节数组的哈希值
        return digest.digest(input);
    }

    @Override
    public String a(String key, String defaultValue) {
        // An empty name comes only from the caught encoding or digest failure, and in that case
        // the default is returned before any resource query.
        String resourceKey = buildResourceKey(key);
        if (TextUtils.isEmpty(resourceKey)) {
            return defaultValue;
        } else {
            // 根据资源 key 获取资源 ID
            int resId = context.getResources().getIdentifier(resourceKey, "string", packageName);
            if (resId == 0) {
                // 若未找到资源，返回默认值
                return defaultValue;
            } else {
                try {
                    // 根据资源 ID 获取字符串资源并返回
                    return context.getResources().getString(resId);
                } catch (Resources.NotFoundException ignored) {
                    // 异常处理：资源获取失败时返回默认值
                    return defaultValue;
                }
            }
        }
    }
}
