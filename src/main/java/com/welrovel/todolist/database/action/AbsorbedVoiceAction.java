/*
 * Keeps AbsorbedVoice rows in the local LitePal database: saving skips a voice whose url is
 * already stored and renames one whose name is taken, and the other methods look up, list or
 * delete voices by url or name.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.http.entity.AbsorbedVoice;

import java.util.List;

import org.litepal.LitePal;

public class AbsorbedVoiceAction {

    /**
     * 保存语音
     *
     * @param absorbedVoice 语音信息
     */
    public static void saveAbsorbedVoice(AbsorbedVoice absorbedVoice) {
        // 通过url查询已有语音
        AbsorbedVoice dbVoice = findVoiceByUrl(absorbedVoice.getUrl());
        // A voice already stored under the same url is left as it is, and the new object is not
        // saved.
        if (dbVoice == null) {
            // 通过名字查询是否有相同的名字
            AbsorbedVoice dbVoiceByName = findVoiceByName(absorbedVoice.getName());
            if (dbVoiceByName != null) {
                // A name clash gets one "@" appended, so "Rain" becomes "Rain@"; the new name is
                // not checked again.
                absorbedVoice.setName(absorbedVoice.getName() + "@");
            }
            absorbedVoice.save();
        }
    }

    /**
     * 通过名字删除专注语音
     *
     * @param name 名字
     */
    public static void deleteVoiceByName(String name) {
        LitePal.deleteAll(AbsorbedVoice.class, "name = ?", name);
    }

    /**
     * 通过url查询语音
     *
     * @param url url
     * @return 语音信息
     */
    public static AbsorbedVoice findVoiceByUrl(String url) {
        return LitePal.where("url = ?", url).findFirst(AbsorbedVoice.class);
    }

    /**
     * 获取所有专注语音
     *
     * @return 语音列表
     */
    public static List<AbsorbedVoice> findAllVoices() {
        return LitePal.findAll(AbsorbedVoice.class);
    }

    /**
     * 根据名字查找语音
     *
     * @param name 名字
     * @return 语音
     */
    public static AbsorbedVoice findVoiceByName(String name) {
        return LitePal.where("name = ?", name).findFirst(AbsorbedVoice.class);
    }

}
