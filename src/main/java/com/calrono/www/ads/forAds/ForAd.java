/*
 * Base fields for an ad space: its id, its type id, the usable and displaying flags, and the last
 * error.
 */
package com.calrono.www.ads.forAds;

import com.calrono.www.ForError;

/**
 * 广告位基类：id、广告类型、是否可用、是否展示中、最近的错误
 */
public class ForAd {
    protected String id;
    /** 广告类型 id，见 AdType */
    protected String ad_type;
    /**
     * Starts true, so a new ad space counts as usable until set otherwise.
     */
    protected boolean valid = true;
    protected boolean displaying = false;
    protected ForError error;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAd_type() {
        return ad_type;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setDisplaying(boolean displaying) {
        this.displaying = displaying;
    }

    public void setError(ForError error) {
        this.error = error;
    }
}
