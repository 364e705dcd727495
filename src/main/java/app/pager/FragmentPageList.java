/*
 * Keeps page items in insertion order, stamps each with its position, and creates a fragment for a
 * position on request.
 */
package app.pager;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * intro: PageItem集合类
 */

public class FragmentPageList<T extends PageItem>
{
    public List<T> items = new ArrayList<T>();


    public FragmentPageList addItem(T item)
    {
        // Null items are skipped; the first item added gets index 0 and the next gets 1.
        if (item != null) {
            int index = items.size();
            items.add(item);
            item.setIndex(index);
        }
        return this;
    }


    public Fragment getFragment(int index)
    {
        return items.get(index).createFragment();
    }


    public void clear()
    {
        items.clear();
    }


    public T getItem(int index)
    {
        // An out-of-range index gives null here, while getFragment throws for it.
        if (items != null && index >= 0 && index < items.size()) {
            return items.get(index);
        }

        return null;
    }


    public int size()
    {
        return items.size();
    }

}
