/*
 * Shows scanned documents either as a flat item list or as groups, swapping two RecyclerViews
 * inside one content area and showing an empty view when the active data set is null or empty. The
 * presenter is created in onCreate, asked to load on resume and when the fragment becomes visible,
 * and reports back through the DocumentView callbacks, which post to the UI thread before touching
 * views. viewMode, currentPath and inSubfolder are shared by the adapter callbacks, the search
 * watcher, back handling and the click handler. Edit, select-all, cancel and delete go to the
 * group adapter only in group mode with an empty keyword, otherwise to the list adapter.
 */
package com.smart.scan.homepage.document.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.smart.scan.MainActivity;
import com.smart.scan.R;
import com.smart.scan.dao.ScanResultBean;
import com.smart.scan.databinding.FragmentDocumentBinding;
import com.smart.scan.homepage.document.adapter.CallBack;
import com.smart.scan.homepage.document.adapter.DocumentAdapter;
import com.smart.scan.homepage.document.adapter.DocumentGroupAdapter;
import com.smart.scan.platform.ScanPlatform;

import java.util.List;

import executor.TaskExecutor;

import util.ClickGuard;

import app.scan.presenter.DocumentPresenter;

import app.scanresult.DocumentGroup;
import app.scanresult.ScanResultWrapper;

import appcontext.AppContextHolder;

public class DocumentFragment extends Fragment
    implements DocumentView, View.OnClickListener {

    /**
     * Values for viewMode: group mode fills groupRecycler, list mode fills listRecycler.
     */
    public static final int MODE_GROUP = 1;
    public static final int MODE_LIST = 0;

    public FragmentDocumentBinding binding;
    public DocumentPresenter presenter;
    public DocumentAdapter listAdapter;
    public DocumentGroupAdapter groupAdapter;

    /**
     * Set true only in onCreate under homework mode; it enables the back step from a group's list
     * to group mode and the path prefix in the list title.
     */
    public boolean inSubfolder = false;
    public int viewMode = MODE_LIST;
    /**
     * Name of the group whose items are listed, or empty when not inside a group; passed with the
     * keyword to the presenter's load, filter, update and remove calls.
     */
    public String currentPath = "";

    /**
     * Guarded by isAdded because it runs from a posted UI-thread task that can arrive after the
     * fragment is no longer added.
     */
    private void showListData(boolean currentPathChange, String groupName,
        List<ScanResultWrapper> data) {
        if (!isAdded()) {
            return;
        }
        // && binds tighter than ||, so this is (path changed and groupName equals currentPath) or
        // list mode; e.g. in group mode with currentPathChange true and groupName equal to
        // currentPath, the list is still shown.
        if (currentPathChange && TextUtils.equals(currentPath, groupName)
            || viewMode == MODE_LIST) {
            binding.groupRecycler.setVisibility(View.GONE);
            // On empty data the adapter is not updated and keeps its previous items; only
            // visibility changes.
            if (null == data || data.size() == 0) {
                binding.emptyView.setVisibility(View.VISIBLE);
                binding.contentView.setVisibility(View.GONE);
            } else {
                binding.emptyView.setVisibility(View.GONE);
                binding.contentView.setVisibility(View.VISIBLE);
                binding.listRecycler.setVisibility(View.VISIBLE);
                listAdapter.updateItems(data);
            }
        } else {
            // Neither in list mode nor a matching path change: the data is dropped and only the
            // list recycler is hidden.
            binding.listRecycler.setVisibility(View.GONE);
        }
    }

    private void onTotalSizeChanged(int totalSize) {
        if (!isAdded()) {
            return;
        }
        updateTitle(totalSize);
    }

    /**
     * Group data is applied only in group mode; in list mode it is dropped and the group recycler
     * hidden.
     */
    private void showGroupData(List<DocumentGroup> data) {
        if (!isAdded()) {
            return;
        }
        if (viewMode == MODE_GROUP) {
            binding.listRecycler.setVisibility(View.GONE);
            if (null == data || data.isEmpty()) {
                binding.emptyView.setVisibility(View.VISIBLE);
                binding.contentView.setVisibility(View.GONE);
            } else {
                binding.emptyView.setVisibility(View.GONE);
                binding.contentView.setVisibility(View.VISIBLE);
                binding.groupRecycler.setVisibility(View.VISIBLE);
                if (groupAdapter != null) {
                    groupAdapter.setNewData(data);
                }
            }
        } else {
            binding.groupRecycler.setVisibility(View.GONE);
        }
    }

    public final void hideMainTabs() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideTabs();
        }
    }

    /**
     * Never returns null; an empty string is the "no search" test used throughout the click
     * routing.
     */
    public final String getKeyword() {
        return binding.searchInput.getText() == null ? ""
            : binding.searchInput.getText().toString();
    }

    /**
     * Needs binding to be inflated, so it is called from onCreateView; the title starts at a count
     * of 0 until the presenter reports a total.
     */
    public final void initViews() {
        updateTitle(0);
        binding.editButton.setOnClickListener(this);
        binding.cancelButton.setOnClickListener(this);
        binding.selectAllButton.setOnClickListener(this);

        // 列表模式
        binding.listRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        listAdapter = new DocumentAdapter(getActivity());
        // List callbacks forward to the presenter together with the current keyword and
        // currentPath.
        listAdapter.setCallback(new CallBack() {
            @Override
            public void delete() {
                if (presenter != null) {
                    presenter.removeItemsAsync(getKeyword(), currentPath);
                }
            }

            @Override
            public void selectedStatusChange() {
                // Relabels the delete button with the presenter's selected-item count through the
                // delete_num format string.
                binding.deleteButton.setText(
                    AppContextHolder.getContext()
                        .getString(R.string.delete_num,
                            presenter.getSelectedItemCount()));
            }

            @Override
            public void update(ScanResultBean bean) {
                if (presenter != null) {
                    presenter.updateItemAsync(bean, getKeyword(), currentPath);
                }
            }
        });
        binding.listRecycler.setAdapter(listAdapter);

        // 分类模式
        binding.groupRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        groupAdapter = new DocumentGroupAdapter();
        groupAdapter.setGroupCallback(new DocumentGroupAdapter.GroupCallback() {
            // Switching viewMode to list before asking for the group's items lets showListData
            // accept the result through its list-mode branch; the title uses the group's own total
            // until a new total arrives.
            @Override
            public void onItemClicked(@NonNull DocumentGroup entity) {
                // 点击文件夹：切换到列表模式，显示该组所有条目
                viewMode = MODE_LIST;
                currentPath = entity.getGroupName();
                updateTitle(entity.getTotal());
                if (presenter != null) {
                    presenter.filterItemsByTag(getKeyword(), entity.getGroupName());
                }
                // Leaves edit mode in both the header and the group adapter, since the group being
                // opened replaces the selectable group list.
                setEditMode(false);
                if (groupAdapter != null) {
                    groupAdapter.setEditMode(false);
                }
            }

            @Override
            public void selectedStatusChange() {
                binding.deleteButton.setText(
                    AppContextHolder.getContext()
                        .getString(R.string.delete_num,
                            presenter.getSelectedGroupCount()));
            }
        });
        binding.groupRecycler.setAdapter(groupAdapter);

        // 搜索框
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (presenter != null && editable != null) {
                    presenter.filterItems(editable.toString(), currentPath);
                }
            }
        });
    }

    /**
     * Returns true when the back press is consumed. Edit mode is cancelled first (list edit also
     * when a search is active in group mode), then a group's list returns to group mode; e.g. in
     * homework mode after opening a group, back resets currentPath to "" and reloads, while
     * outside homework mode back from a list is not consumed.
     */
    public boolean handleBackPress() {
        // 1. 编辑模式优先
        if ((viewMode == MODE_LIST || !TextUtils.isEmpty(getKeyword())) && listAdapter != null
            && listAdapter.isEditMode()) {
            listAdapter.setEditMode(false);
            listAdapter.deselectAll();
            setEditMode(false);
            return true;
        }
        if (viewMode == MODE_GROUP && groupAdapter != null && groupAdapter.isEditMode()) {
            groupAdapter.setEditMode(false);
            groupAdapter.clearSelection();
            setEditMode(false);
            return true;
        }
        // 2. 后退：从子文件夹列表回到分类模式
        if (inSubfolder && viewMode == MODE_LIST) {
            viewMode = MODE_GROUP;
            currentPath = "";
            if (presenter != null) {
                presenter.reloadItems(getKeyword());
            }
            return true;
        }
        // 3. 不拦截
        return false;
    }

    /**
     * Toggles only the header buttons and main tabs; callers set the adapters' edit mode
     * separately. The delete listener is attached only while editing, and INVISIBLE rather than
     * GONE keeps the button's layout space when hidden.
     */
    public final void setEditMode(boolean enabled) {
        if (enabled) {
            binding.editButton.setVisibility(View.GONE);
            binding.cancelButton.setVisibility(View.VISIBLE);
            binding.selectAllButton.setVisibility(View.VISIBLE);
            binding.deleteButton.setVisibility(View.VISIBLE);
            binding.deleteButton.setOnClickListener(this);
            binding.deleteButton.setText(
                AppContextHolder.getContext().getString(R.string.delete_num, 0));
            hideMainTabs();
        } else {
            binding.editButton.setVisibility(View.VISIBLE);
            binding.cancelButton.setVisibility(View.GONE);
            binding.selectAllButton.setVisibility(View.GONE);
            binding.deleteButton.setVisibility(View.INVISIBLE);
            binding.deleteButton.setOnClickListener(null);
            showMainTabs();
        }
    }

    public final void showMainTabs() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showTabs();
        }
    }

    /**
     * Group mode always shows the fixed "分类" title and ignores totalSum. In list mode, inside a
     * subfolder with currentPath "Math", the formatted total becomes "Math >" followed by that
     * text.
     */
    public final void updateTitle(int totalSum) {
        if (viewMode == MODE_GROUP) {
            binding.titleView.setText("分类");
        } else {
            String total = AppContextHolder.getContext().getString(R.string.file_total_num,
                totalSum);
            if (inSubfolder) {
                if(!TextUtils.isEmpty(currentPath)) {
                    total = currentPath + " >" + total;
                }
                binding.titleView.setText(total);
            } else {
                binding.titleView.setText(total);
            }
        }
    }

    /**
     * Null views and clicks rejected by ClickGuard.isFastClick are ignored before any routing by
     * view id.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.edit_button: {
                setEditMode(true);
                // Group adapter only when in group mode with no search; a search in group mode
                // edits the list adapter.
                if (viewMode == MODE_GROUP && TextUtils.isEmpty(getKeyword())) {
                    groupAdapter.setEditMode(true);
                    groupAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.setEditMode(true);
                    listAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.cancel_button:
                // 第一次点击取消先是所有都取消选中，没有选中项时再点击才退出编辑状态
                if (viewMode == MODE_GROUP && TextUtils.isEmpty(getKeyword())) {
                    // 没搜索内容
                    if (groupAdapter.hasSelected()) {
                        groupAdapter.clearSelection();
                        binding.deleteButton.setText(
                            AppContextHolder.getContext().getString(R.string.delete_num, 0));
                    } else {
                        setEditMode(false);
                        groupAdapter.setEditMode(false);
                        // 取消所有已经选择的
                        presenter.clearGroupSelection();
                        groupAdapter.notifyDataSetChanged();
                    }
                } else {
                    // listAdapter操作
                    if (listAdapter.hasSelected()) {
                        listAdapter.deselectAll();
                        binding.deleteButton.setText(
                            AppContextHolder.getContext().getString(R.string.delete_num, 0));
                    } else {
                        setEditMode(false);
                        listAdapter.setEditMode(false);
                        // 取消所有已经选择的
                        presenter.clearItemSelection();
                        listAdapter.notifyDataSetChanged();
                    }
                }
                break;

            case R.id.select_all_button:
                if (viewMode == MODE_GROUP && TextUtils.isEmpty(getKeyword())) {
                    groupAdapter.selectAll();
                    groupAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.selectAll();
                    listAdapter.notifyDataSetChanged();
                }
                break;

            // With no presenter nothing happens and the screen stays in edit mode; otherwise edit
            // mode ends before the asynchronous removal is requested.
            case R.id.delete_button: {
                if (presenter == null) {
                    break;
                }
                setEditMode(false);
                // Group deletion removes the selected groups; otherwise items are removed using
                // the current keyword and currentPath.
                if (viewMode == MODE_GROUP && TextUtils.isEmpty(getKeyword())) {
                    groupAdapter.setEditMode(false);
                    presenter.removeSelectedGroupsAsync();
                } else {
                    listAdapter.setEditMode(false);
                    presenter.removeItemsAsync(getKeyword(), currentPath);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Homework mode starts in group mode with subfolder back navigation enabled; the presenter
        // is created before onCreateView, so it exists when the view callbacks and onResume run.
        if (ScanPlatform.isHomeworkMode()) {
            inSubfolder = true;
            viewMode = MODE_GROUP;
        }
        presenter = new DocumentPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_document, container, false);
        initViews();
        return binding.getRoot();
    }

    @Override
    public void onDataChange(List<ScanResultWrapper> data,
        boolean currentPathChange, String groupName) {
        // The second argument is used as a path-changed flag and the third as a group name
        // compared against currentPath.
        TaskExecutor.runOnUiThread(() -> showListData(currentPathChange, groupName, data));
    }

    @Override
    public void onGroupChange(List<DocumentGroup> groupData) {
        TaskExecutor.runOnUiThread(() -> showGroupData(groupData));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Reloads with the current keyword and path each time the fragment resumes.
            presenter.loadItemsAsync(getKeyword(), currentPath);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Also loads when the fragment becomes visible to the user, so a visible resumed fragment
        // can request loading twice.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && presenter != null) {
            presenter.loadItemsAsync(getKeyword(), currentPath);
        }
    }

    @Override
    public void totalSizeChange(int totalSum) {
        // The total arrives off the UI thread and is posted there before the title is rewritten.
        TaskExecutor.runOnUiThread(() -> onTotalSizeChanged(totalSum));
    }
}
