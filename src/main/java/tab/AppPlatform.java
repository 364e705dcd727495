package tab;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import app.pager.PageItem;

import com.smart.scan.homepage.document.view.DocumentFragment;
import com.smart.scan.homepage.home.ui.fragment.HomeFragment;
import com.smart.scan.homepage.tool.ToolFragment;
import com.smart.scan.homepage.tutorial.TutorialFragment;
import com.smart.scan.homepage.user.ui.fragment.UserFragment;
import com.smart.scan.homepage.wrongnotes.ui.WrongNotesFragment;

/**
 * One tab of the main screen's bottom bar: its type (the key_cmd value that selects it), its title and the page it
 * shows.
 */
public class AppPlatform extends PageItem {

    /**
     * The page of each tab type. A tab whose page is not in the build yet shows an empty page. "feature" has no
     * page: tapping it opens its entry instead.
     */
    static final Map<String, Supplier<Fragment>> PAGES = new HashMap<>();

    static {
        // One line per tab page, added by the issue that brings the page in
        PAGES.put("tool", ToolFragment::new);
        PAGES.put("teach", TutorialFragment::new);
        PAGES.put("home", HomeFragment::new);
        PAGES.put("document", DocumentFragment::new);
        PAGES.put("mine", UserFragment::new);
        PAGES.put("wrongnotes", WrongNotesFragment::new);
    }

    private final String tabType;

    public AppPlatform(String tabType, String title) {
        this.tabType = tabType;
        setTitle(title);
    }

    public String getTabType() {
        return tabType;
    }

    /** The tab's page in the pager: its place in the bar. */
    public int getPosition() {
        return getIndex();
    }

    /** Whether the tab's page took a back press for itself. */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public Fragment createFragment() {
        Supplier<Fragment> page = PAGES.get(tabType);
        return page != null ? page.get() : new Fragment();
    }
}
