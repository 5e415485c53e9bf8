/*
 * Reward data for a rewarded ad: the ad space id, the platform, the platform slot id, and the
 * reward type and amount, all kept as strings.
 */
package com.calrono.www.platforms;

import com.google.gson.Gson;

/**
 * 奖励数据
 */
public class ForRewardItem {
    /** 广告位 id */
    private String forPosId;
    private String platform;
    private String platformPosId;
    private String rewardType;
    private String rewardAmount;

    public String getForPosId() {
        return forPosId;
    }

    public void setForPosId(String forPosId) {
        this.forPosId = forPosId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformPosId() {
        return platformPosId;
    }

    public void setPlatformPosId(String platformPosId) {
        this.platformPosId = platformPosId;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String toString() {
        // JSON of all fields, used when a reward event is logged; Gson leaves out fields that are
        // null.
        return new Gson().toJson(this);
    }
}
