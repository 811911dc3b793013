/*
 * Thin view over the coss store that fills in CossApiCore's app id, so callers pass only a user id
 * and an entry name. getInstance builds a new wrapper on every call.
 */
package cn.org.bjca.signet.component.core.storage;

import android.content.Context;

import cn.org.bjca.signet.coss.impl.CossApiCore;

/**
 * 签名组件读取的本地证书数据，与协同证书流程共用一处存储（按当前应用标识）
 */
public class LocalStore {

    private final cn.org.bjca.signet.coss.impl.store.LocalStore store;

    private LocalStore(Context context) {
        store = cn.org.bjca.signet.coss.impl.store.LocalStore.getInstance(context);
    }

    public static LocalStore getInstance(Context context) {
        return new LocalStore(context);
    }

    public String getValue(String userId, String name) {
        return store.get(userId, CossApiCore.getInstance().getAppId(), name);
    }
}
