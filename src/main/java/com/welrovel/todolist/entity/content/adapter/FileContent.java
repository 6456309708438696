/*
 * Generic file block whose constructors fix the type to TYPE_OTHER_FILE and optionally fill the
 * inherited local and remote paths.
 */
package com.welrovel.todolist.entity.content.adapter;

public class FileContent extends BaseFileContent {

    public FileContent() {
        setType(BaseContent.TYPE_OTHER_FILE);
    }

    public FileContent(String localPath) {
        this.localPath = localPath;
        setType(BaseContent.TYPE_OTHER_FILE);
    }

    public FileContent(String localPath, String remotePath) {
        this.localPath = localPath;
        this.remotePath = remotePath;
        setType(BaseContent.TYPE_OTHER_FILE);
    }

}
