/*
 * Screen that lets the user pick a local file matching a source format and returns it to the
 * caller. startForResult passes a FileFormatData extra. onCreate scans the public Downloads and
 * Documents folders and the app's external files folder into the shared files list and shows their
 * names. A tap hands the chosen File to pick, which returns a FilePickData under EXTRA_FILE_INFO
 * with RESULT_OK and finishes.
 */
package com.smart.scan.files;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.filepicker.data.FilePickData;
import com.smart.scan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件列表：列出下载、文档目录和应用文件目录中扩展名符合 FileFormatData.srcExts 的文件，
 * 点选一个后以 "key_file_info"（FilePickData）返回。
 */
public class FileListActivity extends Activity {
    public static final String EXTRA_FORMAT = "key_file_format";
    public static final String EXTRA_FILE_INFO = "key_file_info";

    /**
     * Filled by collect in scan order and read by position on a tap; the adapter's names are built
     * from it in the same order, so index i in both refers to one file.
     */
    private final List<File> files = new ArrayList<>();

    public static void startForResult(Activity activity, FileFormatData format, int requestCode) {
        Intent intent = new Intent(activity, FileListActivity.class);
        intent.putExtra(EXTRA_FORMAT, format);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        // Null when the screen is started without the extra; then the title keeps its layout text
        // and every file matches.
        FileFormatData format = (FileFormatData) getIntent().getSerializableExtra(EXTRA_FORMAT);
        TextView title = findViewById(R.id.tv_title);
        if (format != null && format.getSrcFormatName() != null) {
            title.setText(format.getSrcFormatName());
        }
        String[] exts = format == null ? null : format.getSrcExts();
        // Roots are scanned in this order, so Downloads files come first; a file reached from two
        // roots is added once because of the contains check in collect.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), exts, 0);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), exts, 0);
        collect(getExternalFilesDir(null), exts, 0);
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        ListView listView = findViewById(R.id.lv_files);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> pick(files.get(position)));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    private void collect(File dir, String[] exts, int depth) {
        // listFiles gives null for a missing or unreadable directory, and getExternalFilesDir can
        // return null when storage is unavailable; both end the walk here.
        File[] children = dir == null ? null : dir.listFiles();
        // Depth is 0 at each root, so files are listed in the root and in subfolders at depths 1,
        // 2 and 3; a folder at depth 4 is listed and then returns at once.
        if (children == null || depth > 3) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, exts, depth + 1);
            } else if (matches(child.getName(), exts) && !files.contains(child)) {
                files.add(child);
            }
        }
    }

    private static boolean matches(String name, String[] exts) {
        if (exts == null || exts.length == 0) {
            return true;
        }
        // Locale.ROOT keeps lower-casing independent of the device language; for example
        // "Report.PDF" matches the ext ".pdf".
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : exts) {
            // Null entries in exts are skipped, not treated as a match.
            if (ext != null && lower.endsWith(ext.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private void pick(File file) {
        FilePickData data = new FilePickData();
        data.setFilePath(file.getAbsolutePath());
        // Both the absolute path and a file scheme Uri built from it are returned.
        data.setUri(Uri.fromFile(file));
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_INFO, data));
        finish();
    }
}
