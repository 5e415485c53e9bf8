/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), written for this project:
 * only the members the library calls. Not the real SDK; it is left out of the packaged jar.
 */
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {
    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CALLBACK_MODE
    }

    static IntegrationErrorMode integrationErrorMode;
    static final List<String> testDevices = new ArrayList<>();

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
        integrationErrorMode = mode;
    }

    public static void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }
}
