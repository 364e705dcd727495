package home.func

import com.smart.scan.homepage.home.bean.BannersInfoEntity

/**
 * What a banner carousel shows per banner: the bundled drawable id, or the remote image URL.
 */
object BannerImages {

    @JvmStatic
    fun localImages(banners: List<BannersInfoEntity?>?): List<Any> = banners.orEmpty().filterNotNull().map { it.resId }

    @JvmStatic
    fun remoteImages(banners: List<BannersInfoEntity?>?): List<Any> = banners.orEmpty().filterNotNull().map { it.image ?: it.resId }
}
