package home.func

import com.smart.scan.R

/**
 * Bundled icons for config entries, found by title. The build bundles one default tool icon and no
 * title-specific art: every title gets the default icon, no tool-page override (0) and no
 * background (0, so the holders use their slot backgrounds).
 */
class IconResolver {

    fun getIconRes(title: String?): Int = R.drawable.home_tools_default

    fun getToolIconRes(title: String?): Int = 0

    fun getBgRes(title: String?): Int = 0
}
