/*
 * Abstract page entry holding a title and a list position; subclasses supply createFragment, and
 * FragmentPageList.addItem sets the index.
 */
package app.pager;

import androidx.fragment.app.Fragment;

/**
 * intro: FragmentPageList集合元素类
 */

abstract public class PageItem
{
    public String title;

    public int index;


    abstract public Fragment createFragment();


    public String getTitle()
    {
        return title;
    }


    public int getIndex()
    {
        return this.index;
    }


    public void setTitle(String title)
    {
        this.title = title;
    }


    public void setIndex(int index)
    {
        this.index = index;
    }
}
