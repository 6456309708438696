/*
 * Keeps calendar stickers in the local database and serves them to drawing code from a per-user
 * in-memory cache keyed by day start. A read goes through getStickerByTime, which checks the
 * cache, falls back to a one-day query, then decodes the images and stores the sticker.
 * refreshMonthInBackground fills a whole month on a new thread. The cache is a ConcurrentHashMap
 * because both paths write it, and checkCacheUser clears it when the signed-in user changes. Cloud
 * merges and deletes evict the affected day so the next read goes to the database.
 * handleCurdHistory sends queued local changes to the server and drops each queue entry once the
 * server reports success.
 */
package com.welrovel.todolist.database.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.CalendarSticker;
import com.welrovel.todolist.database.entity.CurdHistory;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.OssFileManager;
import com.welrovel.todolist.utils.DateUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.litepal.LitePal;

import config.AppConfig;
import retrofit2.Response;

/**
 * Calendar stickers, one row per user and day: the day's text and its top and bottom images.
 * The calendar views read them while drawing, so the stickers of the shown month are kept in
 * memory with their images decoded.
 */
public class CalendarStickerAction {

    /**
     * Day start millis to the sticker of that day; a day looked up without a sticker is not kept.
     */
    private static final Map<Long, CalendarSticker> stickerCache = new ConcurrentHashMap<>();

    /**
     * The user whose stickers are in the cache, null before the first load.
     */
    private static Integer cacheUserId;

    /**
     * Synchronized so two threads that see a new user do not interleave the clear and the
     * assignment. cacheUserId is unboxed for the comparison, which is why the null test comes
     * first.
     */
    private static synchronized void checkCacheUser(int userId) {
        if (cacheUserId == null || cacheUserId != userId) {
            stickerCache.clear();
            cacheUserId = userId;
        }
    }

    /**
     * The sticker of the day that starts at this time, null for none.
     */
    public static CalendarSticker getSticker(long dayTime) {
        return getStickerByTime(dayTime);
    }

    /**
     * Served from memory when the month was loaded, else read from the database once.
     */
    public static CalendarSticker getStickerByTime(long dayTime) {
        // Any time within a day maps to the same key.
        long dayStart = DateUtils.getDayStartTime(dayTime);
        // Without a signed-in user nothing is read and the cache is left as it is.
        if (MyApplication.getInstance().getCurrentUser() == null) {
            return null;
        }
        checkCacheUser(MyApplication.getInstance().getCurrentUser().getUserId());
        CalendarSticker sticker = stickerCache.get(dayStart);
        if (sticker != null) {
            return sticker;
        }
        // On a miss the database is queried. A day with no sticker is not stored, so each lookup
        // of an empty day queries again.
        sticker = findStickerOfDay(dayStart);
        if (sticker != null) {
            // The images are requested before the sticker is cached. An image that must be
            // downloaded is set later on this same cached object.
            loadBitmaps(sticker);
            stickerCache.put(dayStart, sticker);
        }
        return sticker;
    }

    /**
     * Loads the stickers of the month (1 to 12) and decodes their images off the main thread.
     */
    public static void refreshMonthInBackground(int year, int month) {
        // Each call starts its own thread. Any exception is logged, not thrown, so a failed
        // refresh leaves the cache as it was.
        Thread thread = new Thread(() -> {
            try {
                refreshMonth(year, month);
            } catch (Exception e) {
                LogUtils.e("CalendarSticker", "refresh month failed", e);
            }
        }, "calendar-sticker");
        thread.start();
    }

    private static void refreshMonth(int year, int month) {
        if (MyApplication.getInstance().getCurrentUser() == null) {
            return;
        }
        checkCacheUser(MyApplication.getInstance().getCurrentUser().getUserId());
        // clear plus set gives local midnight on the 1st, and adding a month gives the exclusive
        // end. For month 12, Calendar rolls over to 1 January of the next year.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        long monthStart = calendar.getTimeInMillis();
        calendar.add(java.util.Calendar.MONTH, 1);
        long monthEnd = calendar.getTimeInMillis();
        // LitePal takes the arguments as strings. Each result is keyed by the day start of its own
        // time, not by monthStart.
        List<CalendarSticker> stickers = LitePal.where("userId = ? and time >= ? and time < ?",
                MyApplication.getInstance().getCurrentUser().getUserId() + "", monthStart + "", monthEnd + "")
                .find(CalendarSticker.class);
        for (CalendarSticker sticker : stickers) {
            loadBitmaps(sticker);
            stickerCache.put(DateUtils.getDayStartTime(sticker.getTime()), sticker);
        }
    }

    private static CalendarSticker findStickerOfDay(long dayStart) {
        // A half-open window of 24 hours from dayStart; findFirst returns one row, or null when
        // there is none.
        return LitePal.where("userId = ? and time >= ? and time < ?",
                MyApplication.getInstance().getCurrentUser().getUserId() + "", dayStart + "",
                (dayStart + 24L * 60 * 60 * 1000) + "")
                .findFirst(CalendarSticker.class);
    }

    public static CalendarSticker findSticker(long stickerId) {
        return LitePal.where("stickerId = ?", stickerId + "").findFirst(CalendarSticker.class);
    }

    /**
     * Decodes the images from their local copies; a missing copy is downloaded first and set on
     * the sticker when it arrives.
     */
    private static void loadBitmaps(CalendarSticker sticker) {
        // Each image is decoded only when its key is set and its bitmap is still null, so a
        // sticker that already has one is not decoded again.
        if (!TextUtils.isEmpty(sticker.getTopSticker()) && sticker.getTopStickerBitmap() == null) {
            loadBitmap(sticker.getTopSticker(), bitmap -> sticker.setTopStickerBitmap(bitmap));
        }
        if (!TextUtils.isEmpty(sticker.getBottomSticker()) && sticker.getBottomStickerBitmap() == null) {
            loadBitmap(sticker.getBottomSticker(), bitmap -> sticker.setBottomStickerBitmap(bitmap));
        }
    }

    private interface BitmapTarget {
        void set(Bitmap bitmap);
    }

    private static void loadBitmap(String objectKey, BitmapTarget target) {
        // The local copy lives under AppConfig.filesDir with the object key as its relative path.
        // The download writes to that same path, and the success callback decodes from it.
        String filePath = AppConfig.filesDir + "/" + objectKey;
        if (new File(filePath).exists()) {
            target.set(BitmapFactory.decodeFile(filePath));
            return;
        }
        OssFileManager.getInstance().downloadFile(filePath, objectKey, new OssFileManager.TransferCallback() {
            @Override
            public void onSuccess(String fileName) {
                target.set(BitmapFactory.decodeFile(filePath));
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Merges stickers from the cloud for the current user; a pending local delete blocks the
     * merge, and the newer updateTime wins.
     */
    public static void addOrUpdateCalendarSticker(List<CalendarSticker> stickers) {
        if (stickers == null || stickers.size() <= 0) {
            return;
        }
        // A signed-in user is required; each incoming sticker is stamped with this user's id
        // before it is saved.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        for (CalendarSticker sticker : stickers) {
            if (sticker == null) {
                continue;
            }
            try {
                sticker.setUserId(userId);
                // A queued local delete for this stickerId means the user removed it, so the cloud
                // copy is not merged.
                CurdHistory history = new CurdHistory(sticker.getStickerId(), CalendarSticker.class.getSimpleName(), CurdHistory.ACTION_TYPE_DELETE);
                if (CurdHistoryAction.findHistory(history) == null) {
                    CalendarSticker exist = findSticker(sticker.getStickerId());
                    if (exist == null) {
                        sticker.save();
                    } else if (exist.getUpdateTime() < sticker.getUpdateTime()) {
                        // assignBaseObjId makes save overwrite the existing row instead of
                        // inserting a second one. The queued local update is then dropped, since
                        // the server copy is newer. For example, an existing updateTime of 100 and
                        // an incoming 200 overwrites; an equal or older value takes the continue
                        // and skips.
                        sticker.assignBaseObjId(exist.getId());
                        sticker.save();
                        CurdHistoryAction.deleteHistoryByAction(sticker.getStickerId(), CalendarSticker.class.getSimpleName(), CurdHistory.ACTION_TYPE_UPDATE);
                    } else {
                        continue;
                    }
                    // Only stickers that were saved are evicted, so the next read loads the new
                    // content and images.
                    stickerCache.remove(DateUtils.getDayStartTime(sticker.getTime()));
                }
            } catch (Exception e) {
                LogUtils.e("CloudSync", "addOrUpdateCalendarSticker item failed", e);
            }
        }
    }

    /**
     * Applies deletions from the cloud, removing each row and its pending history.
     */
    public static void deleteCalendarSticker(List<Long> stickerIds) {
        if (stickerIds == null || stickerIds.size() <= 0) {
            return;
        }
        for (Long stickerId : stickerIds) {
            // Null ids are skipped, and each id has its own try, so one failure does not stop the
            // rest.
            if (stickerId == null) {
                continue;
            }
            try {
                CalendarSticker exist = findSticker(stickerId);
                // The row is read before the delete because its time is needed to find the cache
                // key.
                if (exist != null) {
                    stickerCache.remove(DateUtils.getDayStartTime(exist.getTime()));
                }
                LitePal.deleteAll(CalendarSticker.class, "stickerId = ?", stickerId + "");
                CurdHistoryAction.deleteHistoryByType(stickerId, CalendarSticker.class.getSimpleName());
            } catch (Exception e) {
                LogUtils.e("CloudSync", "deleteCalendarSticker item failed: " + stickerId, e);
            }
        }
    }

    /**
     * Replays a queued add (1), update (2) or delete (3); other action types stay queued.
     */
    public static void handleCurdHistory(CurdHistory history) {
        // Add and update both stamp updateTime with now and save before sending. The history is
        // deleted only when the response body reports success, so a failure or error response
        // leaves it queued. A row that no longer exists just drops its history.
        if (history.getActionType() == CurdHistory.ACTION_TYPE_ADD) {
            CalendarSticker sticker = findSticker(history.getClientId());
            if (sticker == null) {
                CurdHistoryAction.deleteHistory(history);
                return;
            }
            sticker.setUpdateTime(System.currentTimeMillis());
            sticker.save();
            HttpManager.getInstance().addCalendarSticker(sticker, new MyCallback<CommonBaseJson<Long>>() {
                @Override
                public void onResponse(Response<CommonBaseJson<Long>> response) {
                    if (response.body() != null && response.body().isSucceed()) {
                        CurdHistoryAction.deleteHistory(history);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                }
            });
        } else if (history.getActionType() == CurdHistory.ACTION_TYPE_UPDATE) {
            CalendarSticker sticker = findSticker(history.getClientId());
            if (sticker == null) {
                CurdHistoryAction.deleteHistory(history);
                return;
            }
            sticker.setUpdateTime(System.currentTimeMillis());
            sticker.save();
            HttpManager.getInstance().updateCalendarSticker(sticker, new MyCallback<CommonBaseJson<Boolean>>() {
                @Override
                public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                    if (response.body() != null && response.body().isSucceed()) {
                        CurdHistoryAction.deleteHistory(history);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                }
            });
        } else if (history.getActionType() == CurdHistory.ACTION_TYPE_DELETE) {
            // A delete sends only the client id, because the local row may already be gone.
            HttpManager.getInstance().deleteCalendarSticker(history.getClientId(), new MyCallback<CommonBaseJson<Boolean>>() {
                @Override
                public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                    if (response.body() != null && response.body().isSucceed()) {
                        CurdHistoryAction.deleteHistory(history);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                }
            });
        }
    }
}
