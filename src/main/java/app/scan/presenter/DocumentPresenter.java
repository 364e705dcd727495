/*
 * Keeps an in-memory list of scan results and a list of groups keyed by each result's answer text,
 * and pushes filtered views of them to a DocumentView. The async methods hand loading, deleting
 * and refreshing to TaskExecutor; each of those background paths ends by calling notifyGroupChange
 * and/or filterItems, which report back to the view. The items and groups lists are shared,
 * without locking, by those background tasks and by the public count, filter and selection
 * methods. Group totals are kept in step with items by toggleGroup while loading and by
 * decrementGroup while deleting.
 */
package app.scan.presenter;

import android.text.TextUtils;

import com.smart.scan.dao.ScanResultBean;
import com.smart.scan.homepage.document.view.DocumentView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.scan.result.ScanDataManager;

import app.scanresult.DocumentIconKt;
import app.scanresult.DocumentGroup;
import app.scanresult.ScanResultWrapper;
import executor.TaskExecutor;

public class DocumentPresenter {

    public DocumentView view;
    /**
     * Each entry wraps one stored bean and carries the UI selection flag; it is rebuilt from
     * storage only by loadItems.
     */
    public List<ScanResultWrapper> items;
    /**
     * One entry per distinct answer value among the loaded items; its total counts the items with
     * that answer.
     */
    public List<DocumentGroup> groups;
    /**
     * Result types passed to the excluding query in loadItems, so these results are never listed
     * here.
     */
    public static final String[] WRONG_QUESTION_TAGS = {"WRONG_QUESTION"};

    public DocumentPresenter(DocumentView view) {
        this.view = view;
        this.items = new ArrayList<>();
        this.groups = new ArrayList<>();
    }

    /**
     * The public methods take (filter, group) but the private workers take (group, filter); keep
     * the swap in mind when adding parameters.
     */
    public void loadItemsAsync(String filter, String group) {
        TaskExecutor.execute(() -> loadItems(group, filter));
    }

    public void removeItemsAsync(String filter, String group) {
        // With nothing loaded there is nothing to delete, so no background task is started.
        if (items != null && items.size() != 0) {
            TaskExecutor.execute(() -> removeSelectedItems(group, filter));
        }
    }

    public void removeSelectedGroupsAsync() {
        if (groups != null && groups.size() != 0) {
            TaskExecutor.execute(() -> removeSelectedGroups());
        }
    }

    public void updateItemAsync(ScanResultBean bean, String filter, String group) {
        TaskExecutor.execute(() -> updateItem(bean, filter, group));
    }

    /**
     * An empty group makes notifyGroupChange report the size of the whole list rather than one
     * group's total.
     */
    public void reloadItems(String filter) {
        loadItemsAsync(filter, "");
    }

    /**
     * Returns the total of the first group whose name equals the argument, or 0 when no group
     * matches.
     */
    public final int getGroupCount(String group) {
        if (groups.isEmpty()) return 0;
        for (DocumentGroup data : groups) {
            if (TextUtils.equals(data.getGroupName(), group)) {
                return data.getTotal();
            }
        }
        return 0;
    }

    public int getSelectedGroupCount() {
        if (groups == null || groups.size() == 0) return 0;
        int total = 0;
        for (DocumentGroup data : groups) {
            if (data.isChecked()) total++;
        }
        return total;
    }

    public int getSelectedItemCount() {
        if (items == null) return 0;
        int total = 0;
        for (ScanResultWrapper item : items) {
            if (item != null && item.selected) {
                total++;
            }
        }
        return total;
    }

    public void filterItems(String filter, String group) {
        boolean goSearch = !TextUtils.isEmpty(filter);
        // Parsed as (no search and no group) or no items; in either case the full list is sent
        // unchanged.
        if (!goSearch && TextUtils.isEmpty(group) || items == null || items.size() == 0) {
            if (view != null) {
                view.onDataChange(items, goSearch, group);
                if (!goSearch) view.onGroupChange(groups);
            }
            return;
        }

        List<ScanResultWrapper> list = new ArrayList<>();
        for (ScanResultWrapper wrapper : items) {
            if (wrapper == null || wrapper.bean == null) continue;
            String regexStr = filter;
            // A case-insensitive substring test on the name; with filter "Inv", "Invoice.pdf"
            // passes; with an empty filter and group "Math", any non-empty name whose answer is
            // "Math" passes, but items with an empty name never pass.
            if (!TextUtils.isEmpty(wrapper.bean.getName()) && wrapper.bean.getName().toLowerCase().contains(regexStr.toLowerCase())) {
                if (TextUtils.isEmpty(group)) {
                    list.add(wrapper);
                } else if (TextUtils.equals(group, wrapper.bean.getAnswer())) {
                    list.add(wrapper);
                }
            }
        }
        if (view != null) {
            view.onDataChange(list, goSearch, group);
            // The group list is pushed only when not searching, so search results leave the group
            // bar as it was.
            if (!goSearch) view.onGroupChange(groups);
        }
    }

    public void clearItemSelection() {
        if (items == null) return;
        for (ScanResultWrapper wrapper : items) {
            if (wrapper == null) continue;
            wrapper.selected = false;
        }
    }

    public void clearGroupSelection() {
        if (groups == null || groups.isEmpty()) return;
        for (DocumentGroup group : groups) {
            if (group != null) {
                group.setSelected(false);
            }
        }
    }

    private void loadItems(String group, String filter) {
        List<ScanResultBean> beans = ScanDataManager.queryExcludingTypes(WRONG_QUESTION_TAGS);
        // If the query returns null, the old items and groups stay as they are and the view is
        // still notified below.
        if (beans != null) {
            items.clear();
            groups.clear();
            for (ScanResultBean bean : beans) {
                items.add(new ScanResultWrapper(bean));
                toggleGroup(bean.getCategory(), bean.getAnswer());
            }
        }
        // Group totals go out first, then the filtered list, so the view's count and list come
        // from the same reload.
        notifyGroupChange(group);
        filterItems(filter, group);
    }

    private void updateItem(ScanResultBean bean, String filter, String group) {
        // Only the stored record is touched; the in-memory items are not reloaded before
        // re-filtering.
        ScanDataManager.refreshBean(bean);
        // 触发刷新
        filterItems(filter, group);
    }

    /**
     * Counts one more item in the matching group, or adds a new group for it.
     */
    public final void toggleGroup(String typeName, String grouping) {
        DocumentGroup data = null;
        for (DocumentGroup it : groups) {
            // Grouping is by answer text; the category only picks the icon when a group is first
            // created, so a group keeps the icon of its first item.
            if (TextUtils.equals(it.getGroupName(), grouping)) {
                data = it;
                data.increment();
                break;
            }
        }
        if (data == null) {
            data = new DocumentGroup(grouping, DocumentIconKt.iconResFor(typeName, grouping));
            groups.add(data);
        }
    }

    public final void notifyGroupChange(String currGroup) {
        if (view != null) {
            view.onGroupChange(groups);
            if (TextUtils.isEmpty(currGroup)) {
                view.totalSizeChange(items.size());
            } else {
                view.totalSizeChange(getGroupCount(currGroup));
            }
        }
    }


    private void removeSelectedItems(String group, String filter) {
        Iterator<ScanResultWrapper> iterator = items.iterator();
        while (iterator != null && iterator.hasNext()) {
            ScanResultWrapper item = iterator.next();
            // Broken entries are dropped from the list without touching storage.
            if (item == null || item.bean == null) {
                iterator.remove();
                continue;
            }
            if (item.selected) {
                ScanDataManager.deleteBean(item.bean);
                iterator.remove();
                // Each deleted item lowers its group's total, which may drop the group entirely.
                decrementGroup(item.bean.getAnswer());
            }
        }
        notifyGroupChange(group);
        filterItems(filter, group);
    }

    public final void decrementGroup(String grouping) {
        if (groups.isEmpty()) return;
        DocumentGroup data = null;
        for (DocumentGroup it : groups) {
            if (TextUtils.equals(it.getGroupName(), grouping)) {
                data = it;
                data.decrement();
                break;
            }
        }
        if (data == null) return;
        // A group whose total reaches zero or below is removed so the view never shows empty
        // groups.
        if (data.getTotal() <= 0) groups.remove(data);
    }

    private void removeSelectedGroups() {
        Iterator<DocumentGroup> iterator = groups.iterator();
        // First pass removes the checked groups and remembers their names; the second deletes from
        // storage and memory every item whose answer is one of those names.
        List<String> selectedNames = new ArrayList<>();
        while (iterator != null && iterator.hasNext()) {
            DocumentGroup value = iterator.next();
            if (value == null) {
                iterator.remove();
                continue;
            }
            if (value.isChecked()) {
                selectedNames.add(value.getGroupName());
                iterator.remove();
            }
        }

        if (!selectedNames.isEmpty()) {
            Iterator<ScanResultWrapper> iterator1 = items.iterator();
            while (iterator1 != null && iterator1.hasNext()) {
                ScanResultWrapper item = iterator1.next();
                if (item == null || item.bean == null) {
                    iterator1.remove();
                    continue;
                }
                if (selectedNames.contains(item.bean.getAnswer())) {
                    ScanDataManager.deleteBean(item.bean);
                    iterator1.remove();
                }
            }
        }
        // Always reports the whole-list size; unlike item removal, no onDataChange follows here.
        notifyGroupChange("");
    }

    public void filterItemsByTag(String filter, String tag) {
        boolean goSearch = !TextUtils.isEmpty(filter);
        List<ScanResultWrapper> list = new ArrayList<>();
        for (ScanResultWrapper wrapper : items) {
            if (wrapper == null || wrapper.bean == null) continue;
            if (TextUtils.equals(tag, wrapper.bean.getAnswer())) {
                // Items must match the tag exactly; with no search text every one of them is kept,
                // including those with an empty name, unlike in filterItems.
                if (goSearch) {
                    String regexStr = filter;
                    if (!TextUtils.isEmpty(wrapper.bean.getName()) && wrapper.bean.getName().toLowerCase().contains(regexStr.toLowerCase())) {
                        list.add(wrapper);
                    }
                } else {
                    list.add(wrapper);
                }
            }
        }
        if (view != null) {
            view.onDataChange(list, goSearch, tag);
            if (!goSearch) view.onGroupChange(groups);
        }
    }
}
