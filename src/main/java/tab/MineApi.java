/*
 * Turns the edition's list of tab type strings into AppPlatform tabs. Each tab gets a title string
 * resource chosen by its type and read through the context that AppContextHolder holds. One shared
 * instance serves all callers.
 */
package tab;

import com.smart.scan.R;
import com.smart.scan.platform.ScanPlatform;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

/** The main screen's tabs: the edition's bottom tabs (ScanPlatform.getBottomTabs), in their order. */
public class MineApi {

    private static final MineApi INSTANCE = new MineApi();

    public static MineApi getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a fresh list on each call, in the order ScanPlatform gives, so titles follow the
     * context's current resources. A type listed twice gives two tabs.
     */
    public List<AppPlatform> getTabs() {
        List<AppPlatform> tabs = new ArrayList<>();
        for (String type : ScanPlatform.getBottomTabs()) {
            tabs.add(new AppPlatform(type, AppContextHolder.getContext().getString(title(type))));
        }
        return tabs;
    }

    private static int title(String type) {
        switch (type) {
            case "home":
                return R.string.tab_home;
            case "document":
                return R.string.tab_document;
            case "feature":
                return R.string.tab_feature;
            case "tool":
                return R.string.tab_tool;
            case "wrongnotes":
                return R.string.tab_wrongnotes;
            case "teach":
                return R.string.tab_teach;
            // Any type not matched above, including "mine" and unknown types, falls to this title,
            // so a new tab type needs its own case.
            default:
                return R.string.tab_mine;
        }
    }
}
