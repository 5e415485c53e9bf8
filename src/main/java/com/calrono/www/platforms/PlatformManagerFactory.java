/*
 * Holds the single registry of ad networks. init first reads manifest meta-data to set each
 * Platform's enable flag. It then finds each network's manager by reflection, initialises the
 * usable ones and keeps them for lookup and lifecycle calls. integratedPlatforms lists the ids of
 * platforms that are both integrated and enabled, and Platform's setters keep it current through
 * addPlatform and removePlatform. The two init steps must run in this order, because the
 * integration pass reads the enable flags set by the first step.
 */
package com.calrono.www.platforms;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.calrono.www.utils.Util;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PlatformManagerFactory {

    /**
     * Filled partly during initPlatform, because setEnable(true) adds an id while isSDKValid is
     * still at its default of true; ids of networks without a manager are removed in the
     * integration pass.
     */
    private ArrayList<String> integratedPlatforms = new ArrayList<>();//通过SDK集成的广告平台
    private ArrayList<IPlatformManagerApi> alivePlatformManagers = new ArrayList<>();

    private PlatformManagerFactory() {
    }

    public static final PlatformManagerFactory getInstance() {
        return PlatformsFactoryHolder.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is created when getInstance first runs, and class initialisation
     * ensures that happens once.
     */
    private static class PlatformsFactoryHolder {
        private static final PlatformManagerFactory INSTANCE = new PlatformManagerFactory();
    }

    public void init() {
        initPlatform();
        initIntegratedPlatforms();
    }

    /**
     * 记录通过SDK集成的平台渠道
     */
    private void initIntegratedPlatforms() {
        //查询所有通过SDK集成的渠道，即manager类名存在的渠道
        for (Platform platform : Platform.values()) {
            try {
                Class<?> adClazz = Class.forName(
                        platform.getPackageName()
                                + "."
                                + platform.getName()
                                + "Manager"
                );
                Method method = adClazz.getDeclaredMethod("getInstance");
                IPlatformManagerApi api = (IPlatformManagerApi) method.invoke(null);
                api.setPlatForm(platform);
                platform.setSdkVer(api.getSDKVersion());
                // There are three outcomes: without the SDK the platform is marked not integrated;
                // a manager that reports itself disabled turns the platform off; otherwise the id
                // is listed and the manager is initialised and kept.
                if (!api.isSdkValid()) {
                    LogUtil.sendMessageReceiver("没有集成 " + platform);
                    platform.setSDKValid(false);
                } else if (!api.isEnable()) {
                    LogUtil.sendMessageReceiver(platform + " 不可用");
                    platform.setEnable(false);
                } else {
                    String id = platform.getId();
                    if (!integratedPlatforms.contains(id) && platform.isEnable()) {
                        integratedPlatforms.add(id);
                    }
                    api.init();
                    alivePlatformManagers.add(api);
                }
            } catch (Exception e) {
                // Any reflection or manager failure, including a missing class, counts as not
                // integrated.
                LogUtil.sendMessageReceiver("没有集成 " + platform);
                platform.setSDKValid(false);
            }
        }

    }

    public void removePlatform(String platformID) {
        if (null != integratedPlatforms && !integratedPlatforms.isEmpty()) {
            integratedPlatforms.remove(platformID);
        }
    }

    public void addPlatform(String platformID) {
        if (null != integratedPlatforms && !integratedPlatforms.contains(platformID)) {
            integratedPlatforms.add(platformID);
        }
    }

    /**
     * 判断配置文件中的渠道是否启用
     */
    private void initPlatform() {
        for (Platform platform : Platform.values()) {
            try {
                // A platform with an init key is on only if the app's meta-data has a non-empty
                // value for it; FACEBOOK has no key and skips this step.
                if (!TextUtils.isEmpty(platform.getInitKey())) {
                    platform.setEnable(!TextUtils.isEmpty(Util.getAppStringMetaData(ApplicationContext.mActivity, platform.getInitKey())));
                }
                if (platform.isEnable()) {//只有根据自身情况可用时，才会去读取对应的开关状态
                    // The switch goes through parseBoolean, so only "true" in any case keeps the
                    // platform on; a missing switch leaves it on.
                    if (!TextUtils.isEmpty(Util.getAppStringMetaData(ApplicationContext.mActivity, platform.getEnableSwithKey()))) {
                        platform.setEnable(Boolean.parseBoolean(Util.getAppStringMetaData(ApplicationContext.mActivity, platform.getEnableSwithKey())));
                    } else {
                        platform.setEnable(true);//如果没有属性，默认开
                    }
                }
                // Runs on every pass, so in debug builds with a saved state, the saved flags are
                // applied again after each platform's own check.
                Platform.readState();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in these checks leaves the platform enabled.
                platform.setEnable(true);
            }
        }

    }

    /**
     * 返回的广告渠道列表中包含可用的且集成了的
     */
    public ArrayList<String> getIntegratedPlatforms() {
        // Returns the live list rather than a copy.
        return integratedPlatforms;
    }

    public IPlatformManagerApi getPlatFormManagerByPlatForm(Platform platFormId) {
        if (null == platFormId) {
            return null;
        }
        for (IPlatformManagerApi api : alivePlatformManagers) {
            // Managers are matched when their class package equals the platform package; a
            // platform whose manager was not kept gives null.
            if (api.getClass().getPackage().getName().equals(platFormId.getPackageName())) {
                return api;
            }
        }
        LogUtil.sendMessageReceiver(platFormId.getName() + "不可用");
        return null;
    }

    /**
     * 摧毁所有还在存活的渠道
     */
    public void destory() {
        for (IPlatformManagerApi api : alivePlatformManagers) {
            api.destroy();
        }
        alivePlatformManagers.clear();
    }

    public void resume() {
        for (IPlatformManagerApi api : alivePlatformManagers) {
            api.resume();
        }
    }

    public void pause() {
        for (IPlatformManagerApi api : alivePlatformManagers) {
            api.pause();
        }
    }
}
