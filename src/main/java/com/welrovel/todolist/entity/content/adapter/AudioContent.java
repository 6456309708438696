/*
 * Audio file block whose constructors fix the type to TYPE_AUDIO and optionally fill the inherited
 * local and remote paths.
 */
package com.welrovel.todolist.entity.content.adapter;

public class AudioContent extends BaseFileContent {

    public AudioContent() {
        setType(BaseContent.TYPE_AUDIO);
    }

    public AudioContent(String localPath) {
        this.localPath = localPath;
        setType(BaseContent.TYPE_AUDIO);
    }

    public AudioContent(String localPath, String remotePath) {
        this.localPath = localPath;
        this.remotePath = remotePath;
        setType(BaseContent.TYPE_AUDIO);
    }

}
