/*
 * Error codes reported to listeners: the 1xxx values come from this SDK's own checks and the 2xxx
 * values from ad platforms. A platform's own JSON details can be attached to a constant and read
 * back later.
 */
package com.calrono.www;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告错误。平台错误可以附带平台返回的错误信息（platformMessage）。
 */
public enum ForError {
    NO_AD_VALID(1001, "没有可用的广告"),
    INVALID_PLEAMENTID(1002, "无效的广告位id"),
    AD_IS_SHOWING(1003, "广告正在展示"),
    AD_IS_ALREADY_SHOWING(1004, "广告已经在展示"),
    NOT_THE_SPECIFIED_TIME(1005, "未到可加载时间"),
    CONFIG_REQUEST_ERROR(1006, "广告配置请求失败"),
    PLATFORM_INTERNAL_ERROR(2001, "平台内部错误"),
    PLATFORM_AD_INVALIDATED(2002, "平台广告已失效"),
    PLATFORM_IS_NOT_ENABLE(2003, "流量平台不可用"),
    PLATFORM_TIMEOUT_ERROR(2004, "平台加载超时");

    private final int code;
    private final String message;
    /**
     * Held on the enum constant itself, so it stays attached to every later use of that constant
     * until it is set again.
     */
    private JSONObject platformMessage;

    ForError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ForError setPlatformMessage(JSONObject platformMessage) {
        this.platformMessage = platformMessage;
        return this;
    }

    /** 平台错误信息；没有设置时为本错误的 code 与 message，不会为 null */
    public JSONObject getPlatformMessage() {
        if (platformMessage != null) {
            return platformMessage;
        }
        // With nothing attached, builds a fresh object on each call, e.g. code 1001 with its
        // message for NO_AD_VALID. A JSONException is only logged, so the result may lack fields
        // but is never null.
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
