/*
 * Stand-in for the chat SDK (com.easemob) and its cloud: public groups and join applications,
 * kept in EMStore (a test or run puts groups there with EMStore.addPublicGroup).
 */
package com.easemob.chat;

import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void asyncGetAllPublicGroupsFromServer(final EMValueCallBack<List<EMGroupInfo>> callBack) {
        final List<EMGroupInfo> list = new ArrayList<EMGroupInfo>();
        synchronized (EMStore.class) {
            for (String groupId : EMStore.groups.keySet()) {
                list.add(new EMGroupInfo(groupId));
            }
        }
        // The result arrives on the main looper here; the SDK calls back on its own worker thread.
        EMStore.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(list);
            }
        });
    }

    /** Records the logged-in user's application; the group's owner decides on it. */
    public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
        synchronized (EMStore.class) {
            String me = EMStore.user();
            Map<String, String> applications = EMStore.groups.get(groupId);
            if (applications == null) {
                throw new EaseMobException(EMStore.GENERAL_ERROR, "group not found");
            }
            applications.put(me, reason);
        }
    }
}
