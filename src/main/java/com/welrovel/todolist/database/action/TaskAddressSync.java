/*
 * Keeps the current user's task addresses in the local LitePal table and mirrors each change to
 * the server through HttpManager. The local write happens first; the network call then answers
 * asynchronously, and when it fails or answers without success a CurdHistory entry naming the
 * address id and action is queued. processHistory later replays such an entry through a push
 * method that removes it only after the server confirms. addOrUpdateAddresses and deleteAddresses
 * apply data coming back from the cloud, skipping addresses with a pending local delete and
 * keeping whichever copy has the larger updateTime.
 */
package com.welrovel.todolist.database.action;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.IdGenerator;
import com.welrovel.todolist.database.entity.CurdHistory;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import java.util.List;

import org.litepal.LitePal;

import retrofit2.Response;

public class TaskAddressSync {

    /**
     * 添加地址
     */
    private static void addAddressToCloud(TaskAddress taskAddress) {
        // The caller has already saved locally and returns before this answers; any failure is
        // recorded as an add entry so processHistory can send it again.
        HttpManager.getInstance().addAddress(taskAddress, new MyCallback<CommonBaseJson<Long>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Long>> response) {
                // A null body or a body without success is treated the same as a network failure.
                if (response.body() == null || !response.body().isSucceed()) {
                    // 添加历史记录
                    CurdHistoryAction.addHistory(new CurdHistory(
                            taskAddress.getAddressId(),
                            TaskAddress.class.getSimpleName(),
                            CurdHistory.ACTION_TYPE_ADD
                    ));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // 添加历史记录
                CurdHistoryAction.addHistory(new CurdHistory(
                        taskAddress.getAddressId(),
                        TaskAddress.class.getSimpleName(),
                        CurdHistory.ACTION_TYPE_ADD
                ));
            }
        });
    }

    private static void pushAddAddress(CurdHistory curdHistory) {
        // The history entry carries the address id as clientId; when no local row is left there is
        // nothing to send, so the entry is dropped instead.
        TaskAddress taskAddress = findAddressById(curdHistory.getClientId());
        if (taskAddress != null) {
            // Refreshing updateTime before sending makes the pushed copy at least as new as
            // anything earlier, so a later merge only replaces it with a cloud copy whose
            // updateTime is larger.
            taskAddress.setUpdateTime(System.currentTimeMillis());
            taskAddress.save();
            HttpManager.getInstance().addAddress(taskAddress, new MyCallback<CommonBaseJson<Long>>() {
                @Override
                public void onResponse(Response<CommonBaseJson<Long>> response) {
                    if (response.body() == null || !response.body().isSucceed()) {
                        return;
                    }
                    // Only a confirmed success removes the entry; otherwise it stays queued for
                    // the next replay.
                    CurdHistoryAction.removeHistory(curdHistory);
                }

                // Nothing to do here: the entry is still queued and will be sent again on the next
                // replay.
                @Override
                public void onFailure(Throwable throwable) {

                }
            });
        } else {
            CurdHistoryAction.removeHistory(curdHistory);
        }
    }

    /**
     * 删除地址
     * @param addressId 删除的地址id
     */
    public static void deleteAddressById(long addressId) {
        // Matches on addressId alone, without the userId filter the lookups below apply.
        LitePal.deleteAll(
                TaskAddress.class,
                "addressId = ?",
                addressId + ""
        );
    }

    /**
     * 通过poi查询地址
     * @param poiAddress poi
     * @return 地址
     */
    public static TaskAddress findAddressByPoi(String poiAddress) {
        // Exact match on poiAddress within the current user; saveAddress relies on this to detect
        // a place that is already stored.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        return LitePal.where("poiAddress = ? and userId = ?", poiAddress + "", userId + "")
                .findFirst(TaskAddress.class);
    }

    /**
     * 通过id查询地址
     * @param addressId id
     * @return 地址
     */
    public static TaskAddress findAddressById(long addressId) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        return LitePal.where("addressId = ? and userId = ?", addressId + "", userId + "")
                .findFirst(TaskAddress.class);
    }

    /**
     * 生成地址ID
     */
    public static long generateAddressId() {
        return IdGenerator.generateId(TaskAddress.class, "addressId");
    }

    /**
     * 查询最大权重
     */
    public static double maxPositionWeight() {
        // Taken over the whole table, not just the current user's rows; callers add 1.0 so the
        // address sorts first in the descending positionWeight order, e.g. weights 3.0 and 5.0
        // give 6.0.
        return LitePal.max(TaskAddress.class, "positionWeight", Double.class);
    }

    /**
     * 添加或更新云端传回的地址信息
     * @param taskAddressList 传回的地址信息
     */
    public static void addOrUpdateAddresses(List<TaskAddress> taskAddressList) {
        // Null or empty input is a no-op.
        if (taskAddressList == null || taskAddressList.size() <= 0) {
            return;
        }

        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        for (TaskAddress taskAddress : taskAddressList) {
            if (taskAddress == null) {
                continue;
            }
            try {
                // Stamping the current userId ties the incoming row to this user so
                // findAddressById and the user-filtered queries can find it.
                taskAddress.setUserId(userId);
                // A pending local delete for this id wins over the cloud copy, so the incoming
                // address is ignored while that delete is queued.
                CurdHistory curdHistory = CurdHistoryAction.findHistory(new CurdHistory(
                        taskAddress.getAddressId(),
                        TaskAddress.class.getSimpleName(),
                        CurdHistory.ACTION_TYPE_DELETE
                ));
                // 本地没有删除信息，才进行相关操作
                if (curdHistory == null) {
                    TaskAddress address = findAddressById(taskAddress.getAddressId());
                    // 本地不存在该地址，直接添加
                    if (address == null) {
                        // Unknown on this device, so it is stored as a new row.
                        taskAddress.save();
                    } else if (address.getUpdateTime() < taskAddress.getUpdateTime()) {
                        // 本地存在该地址，且更新时间小于云端地址的更新时间，直接更新本地地址
                        taskAddress.assignBaseObjId(address.getId());
                        // assignBaseObjId makes save() update the existing row instead of
                        // inserting a duplicate. E.g. local updateTime 100 and cloud 200: the
                        // cloud copy replaces the local one; an equal or older cloud copy is
                        // skipped.
                        taskAddress.save();
                        // A queued local update is now older than the stored cloud copy, so it is
                        // dropped instead of being pushed over it.
                        CurdHistoryAction.clearHistoryOfType(taskAddress.getAddressId(), TaskAddress.class.getSimpleName(),  CurdHistory.ACTION_TYPE_UPDATE);
                    }
                }
            } catch (Exception e) {
                // Each item is caught on its own so one bad address does not stop the rest of the
                // batch.
                LogUtils.e("CloudSync", "addOrUpdateTaskAddress item failed", e);
            }
        }
    }

    /**
     * 添加或更新地址
     * @param address 待更新地址
     */
    public static long saveAddress(TaskAddress address) {
        // Addresses are deduplicated by poiAddress: picking a stored place reuses its id and only
        // moves it to the top.
        TaskAddress existingAddress = findAddressByPoi(address.getPoiAddress());

        if (existingAddress != null) {
            // 如果已存在相同地址，则更新位置并返回现有地址的信息
            existingAddress.setPositionWeight(maxPositionWeight() + 1.0);
            existingAddress.setUpdateTime(System.currentTimeMillis());
            // The update is sent before the local save; both work on the same object, whose weight
            // and time are already set.
            updateAddressOnCloud(existingAddress);
            existingAddress.save();
            return existingAddress.getAddressId();
        }

        // 如果没有相同地址，则创建新的地址记录
        address.setUserId(MyApplication.getInstance().getCurrentUser().getUserId());
        // Id, weight and time are filled in before the first save so the row is complete when
        // addAddressToCloud sends it.
        address.setAddressId(generateAddressId());
        address.setPositionWeight(maxPositionWeight() + 1.0);
        address.setUpdateTime(System.currentTimeMillis());
        address.save();
        addAddressToCloud(address);
        return address.getAddressId();
    }

    /**
     * Applies deletions reported by the cloud: the local row and every queued history entry for
     * that id are removed, since nothing remains to push. Null or empty input and null ids are
     * skipped.
     */
    public static void deleteAddresses(List<Long> addressIds) {
        if (addressIds == null || addressIds.size() <= 0) {
            return;
        }

        for (Long addressId : addressIds) {
            if (addressId == null) {
                continue;
            }
            try {
                deleteAddressById(addressId);
                CurdHistoryAction.clearHistory(addressId, TaskAddress.class.getSimpleName());
            } catch (Exception e) {
                LogUtils.e("CloudSync", "deleteTaskAddress item failed: " + addressId, e);
            }
        }
    }

    /**
     * 加载地址信息
     *
     * @return 地址信息
     */
    public static List<TaskAddress> loadAddresses() {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Highest positionWeight first, so the address saved or reused most recently through
        // saveAddress leads the list.
        return LitePal.where("userId = ?", userId + "").order("positionWeight desc").find(TaskAddress.class);
    }

    private static void updateAddressOnCloud(TaskAddress taskAddress) {
        HttpManager.getInstance().updateAddress(taskAddress, new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    // 添加历史记录
                    CurdHistoryAction.addHistory(new CurdHistory(
                            taskAddress.getAddressId(),
                            TaskAddress.class.getSimpleName(),
                            CurdHistory.ACTION_TYPE_UPDATE
                    ));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // 添加历史记录
                CurdHistoryAction.addHistory(new CurdHistory(
                        taskAddress.getAddressId(),
                        TaskAddress.class.getSimpleName(),
                        CurdHistory.ACTION_TYPE_UPDATE
                ));
            }
        });
    }

    private static void pushUpdateAddress(CurdHistory curdHistory) {
        // Same flow as pushAddAddress: a missing local row drops the entry, otherwise updateTime
        // is refreshed and the entry is removed only on success.
        TaskAddress taskAddress = findAddressById(curdHistory.getClientId());
        if (taskAddress != null) {
            taskAddress.setUpdateTime(System.currentTimeMillis());
            taskAddress.save();
            HttpManager.getInstance().updateAddress(taskAddress, new MyCallback<CommonBaseJson<Boolean>>() {
                @Override
                public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                    if (response.body() == null || !response.body().isSucceed()) {
                        return;
                    }
                    CurdHistoryAction.removeHistory(curdHistory);
                }

                @Override
                public void onFailure(Throwable throwable) {

                }
            });
        } else {
            CurdHistoryAction.removeHistory(curdHistory);
        }
    }

    /**
     * Saving locally before the network call keeps the change if the call fails; the failure then
     * queues an update entry.
     */
    public static void updateAddress(TaskAddress taskAddress) {
        taskAddress.setUpdateTime(System.currentTimeMillis());
        taskAddress.save();
        updateAddressOnCloud(taskAddress);
    }

    private static void deleteAddressOnCloud(TaskAddress taskAddress) {
        HttpManager.getInstance().deleteAddress(taskAddress.getAddressId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    // 添加历史记录
                    CurdHistoryAction.addHistory(new CurdHistory(
                            taskAddress.getAddressId(),
                            TaskAddress.class.getSimpleName(),
                            CurdHistory.ACTION_TYPE_DELETE
                    ));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // 添加历史记录
                CurdHistoryAction.addHistory(new CurdHistory(
                        taskAddress.getAddressId(),
                        TaskAddress.class.getSimpleName(),
                        CurdHistory.ACTION_TYPE_DELETE
                ));
            }
        });
    }

    public static void deleteAddress(TaskAddress taskAddress) {
        // The local row is gone before the cloud call, so a queued delete works from the address
        // id alone.
        taskAddress.delete();
        deleteAddressOnCloud(taskAddress);
    }

    private static void pushDeleteAddress(CurdHistory curdHistory) {
        // Unlike the add and update pushes there is no local row to check, so the delete is always
        // sent.
        HttpManager.getInstance().deleteAddress(curdHistory.getClientId(), new MyCallback<CommonBaseJson<Boolean>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    return;
                }
                CurdHistoryAction.removeHistory(curdHistory);
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * Dispatches on the queued action type; any other type does nothing here.
     */
    public static void processHistory(CurdHistory curdHistory) {
        if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_ADD) {
            pushAddAddress(curdHistory);
        } else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_UPDATE) {
            pushUpdateAddress(curdHistory);
        } else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_DELETE) {
            pushDeleteAddress(curdHistory);
        }
    }

    public static void deleteNotSelfAddress() {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Removes the current user's addresses whose addressId does not end in the digits of
        // userId and that no task row references with a nonzero addressid. E.g. for userId 42 an
        // addressId ending in 42 is kept, as is any address a task points to.
        int result = LitePal.deleteAll(
                TaskAddress.class,
                "userId = ? and addressId not like ? and addressId not in (select addressid from task where addressid != 0 group by addressid)",
                userId + "",
                "%" + userId
        );

        LogUtils.d("sssss", "deleteNotSelfAddress: " + result);
    }

    public static List<TaskAddress> searchAddresses(String content) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        // Null or empty content returns the full list in the same order as loadAddresses;
        // otherwise content is matched as a substring of poiAddress or totalAddress.
        if (TextUtils.isEmpty(content)) {
            return LitePal.where("userId = ?", userId + "")
                    .order("positionWeight desc")
                    .find(TaskAddress.class);
        } else {
            return LitePal.where("userId = ? and (poiAddress like ? or totalAddress like ?)", userId + "", "%" + content + "%", "%" + content + "%")
                    .order("positionWeight desc")
                    .find(TaskAddress.class);
        }
    }

    /**
     * Merges addresses from the cloud.
     */
    public static void addOrUpdateTaskAddress(List<TaskAddress> taskAddressList) {
        addOrUpdateAddresses(taskAddressList);
    }

    /**
     * Saves the address, reusing a stored one of the same place.
     */
    public static long addTaskAddress(TaskAddress taskAddress) {
        return saveAddress(taskAddress);
    }

    /**
     * Applies deletions of addresses from the cloud.
     */
    public static void deleteTaskAddress(List<Long> addressIds) {
        deleteAddresses(addressIds);
    }

    /**
     * Unboxing to the long parameter makes a null addressId throw NullPointerException.
     */
    public static TaskAddress getAddressById(Long addressId) {
        return findAddressById(addressId);
    }

    /**
     * The address a task points to, null when it has none.
     */
    public static TaskAddress getTaskAddress(long addressId) {
        return findAddressById(addressId);
    }

    /**
     * Replays a queued change of an address.
     */
    public static void handleCurdHistory(CurdHistory curdHistory) {
        processHistory(curdHistory);
    }
}
