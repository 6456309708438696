/*
 * Video file block whose constructors fix the type to TYPE_VIDEO and optionally fill the inherited
 * local and remote paths.
 */
package com.welrovel.todolist.entity.content.adapter;

public class VideoContent extends BaseFileContent {

    public VideoContent() {
        setType(BaseContent.TYPE_VIDEO);
    }

    public VideoContent(String localPath) {
        this.localPath = localPath;
        setType(BaseContent.TYPE_VIDEO);
    }

    public VideoContent(String localPath, String remotePath) {
        this.localPath = localPath;
        this.remotePath = remotePath;
        setType(BaseContent.TYPE_VIDEO);
    }

}
