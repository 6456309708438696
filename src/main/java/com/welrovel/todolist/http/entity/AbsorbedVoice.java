package com.welrovel.todolist.http.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A background sound of the focus timer: code, name, icon, the file address and whether it is for
 * VIP users. Server sounds come from APP_CONFIG_GET_ABSORBED_BACKGROUND_MUSIC; downloaded and own
 * sounds are also kept in the database. Built-in choices use the codes no_voice, default_voice and
 * self_voice.
 */
public class AbsorbedVoice extends LitePalSupport {

    private String code;

    private String name;

    /**
     * 图标（资源名或图片地址）
     */
    private String icon;

    /**
     * 音频地址
     */
    private String url;

    /**
     * 是否仅 VIP 可用
     */
    private boolean vip;

    /**
     * Kept for LitePal, which builds rows through a no-argument constructor.
     */
    public AbsorbedVoice() {
    }

    /**
     * A built-in choice: its url is its code, which is what the setting stores and the list
     * matches; an own sound sets its file path as url afterwards.
     */
    public AbsorbedVoice(String code, String name, String icon) {
        this.code = code;
        this.name = name;
        this.icon = icon;
        this.url = code;
    }

    public String getCode() {
        return code;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVip() {
        return vip;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Changing url leaves code alone, so an own sound keeps its built-in code while url points at
     * its file.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
