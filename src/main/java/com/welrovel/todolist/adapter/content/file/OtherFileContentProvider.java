/*
 * Binds generic file items. It reuses the shared transfer binding, then picks an Excel, Word, PPT
 * or generic icon from the local path. A click on the row opens the file in another app via
 * ACTION_VIEW with the file's MIME type, and a toast is shown instead when the file is missing or
 * its type is unknown.
 */
package com.welrovel.todolist.adapter.content.file;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.BaseFileContent;
import com.welrovel.todolist.entity.content.adapter.FileContent;
import com.welrovel.todolist.utils.FileTypeUtils;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class OtherFileContentProvider extends FileContentProvider {
    @Override
    public int getItemViewType() {
        return BaseContent.TYPE_OTHER_FILE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file_content;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull BaseContent data) {
        super.convert(helper, data);
        // 显示图标
        BaseFileContent fileContent = (FileContent) data;
        // Checks run in order Excel, Word, PPT, and anything unmatched gets the generic file icon.
        if (FileTypeUtils.isExcel(fileContent.getLocalPath())) {
            // Excel
            helper.setImageResource(R.id.file_icon, R.mipmap.ic_content_excel);
        } else if (FileTypeUtils.isWord(fileContent.getLocalPath())) {
            // Word
            helper.setImageResource(R.id.file_icon, R.mipmap.ic_content_word);
        } else if (FileTypeUtils.isPpt(fileContent.getLocalPath())) {
            // PPT
            helper.setImageResource(R.id.file_icon, R.mipmap.ic_content_ppt);
        } else {
            // other
            helper.setImageResource(R.id.file_icon, R.mipmap.ic_content_file);
        }
        // 点击打开文件
        helper.findView(R.id.total_layout).setOnClickListener(v -> openFile(data, v));
    }

    /**
     * 打开所打文件 利用intent得到文件的Uri
     */
    private static void openFile(BaseContent item,  View view) {
        // Items of this view type are expected to be FileContent.
        BaseFileContent fileContent = (FileContent) item;
        File file = new File(fileContent.getLocalPath());
        // A file known only remotely cannot be opened here; it must be downloaded first.
        if (!file.exists()) {
            ToastUtils.showShort(R.string.local_file_not_exist);
            return;
        }

        // Without a MIME type the view intent has no type to match against, so the open is
        // abandoned.
        String type = FileTypeUtils.getMimeType(new File(fileContent.getLocalPath()));
        if (type == null) {
            ToastUtils.showShort(R.string.file_can_not_open);
            return;
        }

        Intent intent = new Intent();
        // The read grant lets the receiving app open the content Uri built from the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        // 获取文件
        Uri uri = UriUtils.file2Uri(new File(fileContent.getLocalPath()));
        // 设置intent的data和Type属性。
        intent.setDataAndType(uri, type);
        // 跳转
        ActivityUtils.startActivity(intent);
    }
}
