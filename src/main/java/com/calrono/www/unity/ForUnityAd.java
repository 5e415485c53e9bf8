/*
 * Holds the fields of one ad event for Unity and turns them into JSON in toString. Gson writes the
 * runtime class, so fields added by subclasses appear in the same object.
 */
package com.calrono.www.unity;

import com.google.gson.Gson;

/**
 * 传给 Unity 的广告数据
 */
public class ForUnityAd {
    private String positionId;
    private String adType;
    private String platformId;
    private String platformDesc;

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setPlatformDesc(String platformDesc) {
        this.platformDesc = platformDesc;
    }

    @Override
    public String toString() {
        // A plain Gson leaves out fields that are still null, so setters that were never called
        // add no keys.
        return new Gson().toJson(this);
    }
}
