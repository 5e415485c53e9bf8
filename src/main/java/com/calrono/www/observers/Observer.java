/*
 * Receives parsed ad space configs along with FORADSConfigManager's action code.
 */
package com.calrono.www.observers;

import com.calrono.www.ads.forAds.AdSpace;

import java.util.ArrayList;

/**
 * 广告配置观察者；action 2000 为全量刷新，2001 为增量更新
 */
public interface Observer {
    void updata(ArrayList<AdSpace> adSpaces, int action);
}
