/*
 * Moves listener registrations and platform ad events onto one background looper thread, where
 * they are handled in the order they were queued. The PlatformAdListener methods pack each event
 * into a message. On the work thread, the event updates the PlatformAdSpace state and load-result
 * JSON and reports the action. It then notifies the ad-space-level callbacks, and after them the
 * listeners registered for that platform position. Each ad-space-level callback calls the general,
 * event and Unity listeners first, then the one listener registered for the ad space id; closing
 * or failing to display may also trigger a reload.
 */
package com.calrono.www.listeners;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.configs.FORADSConfigManager;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.unity.UnityForListener;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance, obtained through getInstance, serves both as the ad-space listener and
 * as the platform listener that event sources report to.
 */
public class AdListenerManager implements ForAdListener, PlatformAdListener {
    /**
     * Shared across instances; the constructor creates and starts it only while it is still null,
     * and nothing here stops it.
     */
    private static HandlerThread mHandlerThread;
	/**
	 * Bound to the looper of the thread above, so every queued message and the init runnable run
	 * on that thread one at a time.
	 */
	private static WorkHandler mWorkHandler;

    /**
     * Holder idiom: INSTANCE, and with it the work thread, is built the first time getInstance
     * runs, and class initialisation guarantees this happens once.
     */
    private static class AdListenerManagerHolder {
        private static final AdListenerManager INSTANCE = new AdListenerManager();
    }

    /**
     * Message codes read by WorkHandler.handleMessage; each must be distinct, because the switch
     * picks the handling branch by this value alone.
     */
    public static final int addPlatFormAdListener = 1111;
    public static final int addForAdListener = 1112;
    public static final int setForAdListener = 1113;
    public static final int setEventForAdListener = 1114;
    public static final int setUnityForAdListener = 1115;
    public static final int onPlatformAdClosed = 1116;
    public static final int onPlatformAdFailedToLoad = 1117;
    public static final int onPlatformAdFailedToDisplay = 1118;
    public static final int onPlatformAdDisplayed = 1119;
    public static final int onPlatformAdLoaded = 1120;
    public static final int onPlatformAdClicked = 1121;
    public static final int removePlatFormListener = 1123;
    public static final int onPlatformUserEarnedReward = 1124;


    /**
     * 平台广告监听
     */
    HashMap<String, ArrayList<PlatformAdListener>> platformAdListeners = new HashMap<String, ArrayList<PlatformAdListener>>();

    /**
     * 广告位监听
     */
    HashMap<String, ForAdListener> forAdListeners = new HashMap<String, ForAdListener>();

    /**
     * General listener set through setForAdListener; null is rejected before queueing, so once set
     * it can be replaced but not cleared.
     */
    ForAdListener baseForAdlistener;
    /**
     * Notified right after the general listener in every ad-space-level callback.
     */
    ForAdListener eventForAdListener;
    /**
     * Receives string payloads instead of ForAd objects; when the ad space has no Unity payload
     * for the state, an empty string is sent.
     */
    UnityForListener unityForAdlistener;

    public static final AdListenerManager getInstance() {
        return AdListenerManagerHolder.INSTANCE;
    }

    /**
     * start must run before getLooper, because a HandlerThread hands out no looper until it is
     * running; this order gives the work handler a live looper.
     */
    private AdListenerManager() {
        if (mHandlerThread == null) {
			mHandlerThread = new HandlerThread("AdListenerManagerHandlerThread");
			mHandlerThread.start();
		}
		if (mWorkHandler == null) {
			mWorkHandler = new WorkHandler(mHandlerThread.getLooper());
		}
    }

    /**
     * Clears on the work thread, ahead of its queue, so the maps are only changed there.
     * Registrations still queued when this runs are applied after the clear.
     */
    public void init () {
        mWorkHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                platformAdListeners.clear();
                forAdListeners.clear();
            }
        });
    }

    /**
     * Queued rather than applied directly, so the list only grows on the work thread, which is
     * also where it is iterated for events. The handler ignores a null id and skips a listener
     * that is already in the list.
     */
    public synchronized void addPlatFormAdListener(String platformPosId, PlatformAdListener listener) {
        Message msg = Message.obtain();
        msg.obj = new Object[]{platformPosId, listener};
        msg.what = addPlatFormAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * 把监听器添加到广告位
     * @param positions
     * @param listener
     */
    public synchronized void addForAdListener(String positions, ForAdListener listener) {
    	// Handled by the same branch as the array overload, which tells the two apart by
    	// instanceof. Each id holds one listener, so a later add for the same id replaces the
    	// earlier one.
    	Message msg = Message.obtain();
        msg.obj = new Object[]{positions, listener};
        msg.what = addForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * 把监听器添加到广告位
     * @param positions
     * @param listener
     */
    public synchronized void addForAdListener(String[] positions, ForAdListener listener) {
        // Maps every id in the array to the same listener, and an empty array is ignored. For
        // example, after adding ids a and b, both resolve to this listener, replacing whatever
        // either held before.
        Message msg = Message.obtain();
        msg.obj = new Object[]{positions, listener};
        msg.what = addForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * 通用广告监听器
     * @param listener
     */
    public synchronized void setForAdListener(ForAdListener listener) {
        if (listener == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.obj = listener;
        msg.what = setForAdListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * 事件监听器
     * @param listener
     */
    public synchronized void setEventForAdListener(ForAdListener listener) {
        // Like setForAdListener, null is dropped here, so this listener can only be replaced
        // through this method.
        if (listener == null) {
            return;
        }
    	Message msg = Message.obtain();
    	msg.obj = listener;
    	msg.what = setEventForAdListener;
    	mWorkHandler.sendMessage(msg);
    }

    /**
     * Unity监听器
     * @param listener
     */
    public synchronized void setUnityForAdListener(UnityForListener listener) {
        // Null is dropped before queueing, so an existing Unity listener stays in place.
        if (listener == null) {
            return;
        }
    	Message msg = Message.obtain();
    	msg.obj = listener;
    	msg.what = setUnityForAdListener;
    	mWorkHandler.sendMessage(msg);
    }

    /**
     * 获取平台广告可监听
     * @param adSpaceId
     */
    public synchronized ArrayList<PlatformAdListener> getPlatformAdListenersByAdSpaceId(String adSpaceId) {
        // Returns the live list from the map, or null when nothing was ever added for the id; code
        // that iterates it locks on the list object.
        return platformAdListeners.get(adSpaceId);
    }

    /**
     * 获取广告位监听，未设置时返回空实现
     * @param adSpaceId
     */
    public synchronized ForAdListener getForAdListenersByAdSpaceId(String adSpaceId) {
        // Each lookup of an unregistered id builds a fresh no-op listener, so callers can invoke
        // the result without a null check.
        if (forAdListeners.get(adSpaceId) == null) {
            return new ForAdListener() {
                @Override
                public synchronized void onAdClosed(ForAd ad) {
                }

                @Override
                public synchronized void onAdFailedToLoad(ForAd ad, ForError error) {
                }

                @Override
                public synchronized void onAdFailedToDisplay(ForAd ad, ForError error) {
                }

                @Override
                public synchronized void onAdDisplayed(ForAd ad) {
                }

                @Override
                public synchronized void onAdLoaded(ForAd ad) {
                }

                @Override
                public synchronized void onAdClicked(ForAd ad) {
                }

				@Override
				public void onUserEarnedReward(ForRewardItem rewardItem) {
				}
            };
        }
        return forAdListeners.get(adSpaceId);
    }

    /**
     * Runs on the caller thread, unlike the queued additions, so a removal issued right after an
     * add may run before that add is applied.
     */
    public synchronized void clearForListenersById(String posId) {
        forAdListeners.remove(posId);
    }

    /**
     * Empties the list but keeps the key, so later additions for this id reuse the same list
     * object. The list lock makes it wait while the work thread is iterating that list.
     */
    public void clearPlatFormListenersById(String posId) {
        ArrayList<PlatformAdListener> listenerList = getPlatformAdListenersByAdSpaceId(posId);
        if (listenerList != null) {
            synchronized (listenerList) {
                listenerList.clear();
            }
        }
    }

    /**
     * Queued behind earlier additions, so an add followed by a remove from the same thread ends
     * with the listener removed. A null position id is dropped.
     */
    public synchronized void removePlatFormListener(String platPosId, PlatformAdListener listener) {
        Message msg = Message.obtain();
        msg.obj = new Object[]{platPosId, listener};
        msg.what = removePlatFormListener;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Each platform event only packs its arguments in a fixed order and queues them; handleMessage
     * unpacks by the same positions, so the two must change together.
     */
    @Override
    public synchronized void onPlatformAdClosed(String posId, PlatformAdSpace platFormAdSpace) {
        Message msg = Message.obtain();
        msg.obj = new Object[]{posId, platFormAdSpace};
        msg.what = onPlatformAdClosed;
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public synchronized void onPlatformAdLoaded(String posId, PlatformAdSpace platFormAdSpace) {
        Message msg = Message.obtain();
        msg.obj = new Object[]{posId, platFormAdSpace};
        msg.what = onPlatformAdLoaded;
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public synchronized void onPlatformAdFailedToLoad(String posId, PlatformAdSpace platFormAdSpace, ForError error) {
        Message msg = Message.obtain();
        msg.obj = new Object[]{posId, platFormAdSpace, error};
        msg.what = onPlatformAdFailedToLoad;
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public synchronized void onPlatformAdFailedToDisplay(String posId, PlatformAdSpace platFormAdSpace, ForError error) {
        Message msg = Message.obtain();
        msg.obj = new Object[]{posId, platFormAdSpace, error};
        msg.what = onPlatformAdFailedToDisplay;
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public synchronized void onPlatformAdClicked(String posId, PlatformAdSpace platFormAdSpace) {
        Message msg = Message.obtain();
        msg.obj = new Object[]{posId, platFormAdSpace};
        msg.what = onPlatformAdClicked;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Packs position id, ad space and reward item in that order for the onPlatformUserEarnedReward
     * branch.
     */
    @Override
    public void onPlatformUserEarnedReward(String posId, PlatformAdSpace adSpace, ForRewardItem rewardItem) {
        Message msg = Message.obtain();
        msg.obj = new Object[]{posId, adSpace, rewardItem};
        msg.what = onPlatformUserEarnedReward;
        mWorkHandler.sendMessage(msg);
    }

    @Override
    public synchronized void onPlatformAdDisplayed(String posId, PlatformAdSpace platFormAdSpace) {
        Message msg = Message.obtain();
        msg.obj = new Object[]{posId, platFormAdSpace};
        msg.what = onPlatformAdDisplayed;
        mWorkHandler.sendMessage(msg);
    }

    /**
     * 所有监听器的注册与平台事件都在该工作线程上按顺序处理
     */
    class WorkHandler extends Handler {

		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Registration branches return early on bad input instead of breaking; the effect is
			// the same, since nothing follows the switch.
			switch (msg.what) {
			case addPlatFormAdListener:
				Object[] adPlatformAdListenerObjs = (Object[]) msg.obj;
				if (adPlatformAdListenerObjs[0] == null) {
					return;
				}
				// The list is created on first use and stored under the id. An existing list keeps
				// its identity, which matters because event handlers and
				// clearPlatFormListenersById synchronize on that object.
				ArrayList<PlatformAdListener> listenerlist = platformAdListeners
						.get(adPlatformAdListenerObjs[0].toString());
				if (listenerlist == null) {
					listenerlist = new ArrayList<>();
				}
				// Duplicates are found with equals, so adding the same listener twice leaves one
				// entry, which is then notified once per event.
				if (!listenerlist.contains(adPlatformAdListenerObjs[1])) {
					listenerlist.add((PlatformAdListener) adPlatformAdListenerObjs[1]);
				}
				platformAdListeners.put(adPlatformAdListenerObjs[0].toString(), listenerlist);
				break;
			case addForAdListener:
				Object[] addForAdListenerObjs = (Object[]) msg.obj;
				if (addForAdListenerObjs[1] == null) {
					return;
				}
				if (addForAdListenerObjs[0] == null) {
					return;
				}
				// A String maps one id, and a String[] maps each of its elements; either way, any
				// listener already held for that id is replaced.
				if(addForAdListenerObjs[0] instanceof String) {
					forAdListeners.put(addForAdListenerObjs[0].toString(), (ForAdListener) addForAdListenerObjs[1]);
				}
				if(addForAdListenerObjs[0] instanceof String[]) {
					String[] addForAdListenerids = (String[]) addForAdListenerObjs[0];
					if (addForAdListenerids == null || addForAdListenerids.length < 1) {
						return;
					}
					for (String addForAdListenerid : addForAdListenerids
							) {
						forAdListeners.put(addForAdListenerid, (ForAdListener) addForAdListenerObjs[1]);
					}
				}
				break;
			case setForAdListener:
				// These three fields are written only here on the work thread, and the
				// synchronized ad-space callbacks read them.
				baseForAdlistener = (ForAdListener) msg.obj;
				break;
			case setEventForAdListener:
				eventForAdListener = (ForAdListener) msg.obj;
				break;
			case setUnityForAdListener:
				unityForAdlistener = (UnityForListener) msg.obj;
				break;
			case onPlatformAdClosed:
				Object[] onPlatformAdClosedObjs = (Object[]) msg.obj;
				// Unpacking relies on the element order chosen by the matching queuing method.
				onPlatformAdClosed((String)onPlatformAdClosedObjs[0], (PlatformAdSpace)onPlatformAdClosedObjs[1]);
				break;
			case onPlatformAdFailedToLoad:
				Object[] onPlatformAdFailedToLoadObjs = (Object[]) msg.obj;
				onPlatformAdFailedToLoad((String)onPlatformAdFailedToLoadObjs[0], (PlatformAdSpace)onPlatformAdFailedToLoadObjs[1], (ForError)onPlatformAdFailedToLoadObjs[2]);
				break;
			case onPlatformAdFailedToDisplay:
				Object[] onPlatformAdFailedToDisplayObjs = (Object[]) msg.obj;
				onPlatformAdFailedToDisplay((String)onPlatformAdFailedToDisplayObjs[0], (PlatformAdSpace)onPlatformAdFailedToDisplayObjs[1], (ForError)onPlatformAdFailedToDisplayObjs[2]);
				break;
			case onPlatformAdLoaded:
				Object[] onPlatformAdLoadedObjs = (Object[]) msg.obj;
				onPlatformAdLoaded((String)onPlatformAdLoadedObjs[0], (PlatformAdSpace)onPlatformAdLoadedObjs[1]);
				break;
			case onPlatformAdClicked:
				Object[] onPlatformAdClickedObjs = (Object[]) msg.obj;
				onPlatformAdClicked((String)onPlatformAdClickedObjs[0], (PlatformAdSpace)onPlatformAdClickedObjs[1]);
				break;
			case onPlatformAdDisplayed:
				Object[] onPlatformAdDisplayedObjs = (Object[]) msg.obj;
				onPlatformAdDisplayed((String)onPlatformAdDisplayedObjs[0], (PlatformAdSpace)onPlatformAdDisplayedObjs[1]);
				break;
			case removePlatFormListener:
				Object[] removePlatFormListenerObjs = (Object[]) msg.obj;
				// Removal is applied here rather than in the caller. A listener can therefore ask
				// to be removed from inside its own callback without changing the list while it is
				// being iterated.
				if (removePlatFormListenerObjs[0] == null) {
					return;
				}
				String platformPosId = removePlatFormListenerObjs[0].toString();
				PlatformAdListener listener = (PlatformAdListener) removePlatFormListenerObjs[1];
				LogUtil.print("platformPosId="+platformPosId);
				LogUtil.print("listener_remove="+listener);

				ArrayList<PlatformAdListener> removeList = platformAdListeners.get(platformPosId);
				if (removeList != null) {
					// Removes the first equal entry. An unknown listener or id changes nothing,
					// and an emptied list stays mapped under its id.
					removeList.remove(listener);
				}
				break;
			case onPlatformUserEarnedReward:
				Object[] onPlatformUserEarnedRewardObjs = (Object[]) msg.obj;
				onPlatformUserEarnedReward((String)onPlatformUserEarnedRewardObjs[0], (PlatformAdSpace)onPlatformUserEarnedRewardObjs[1], (ForRewardItem)onPlatformUserEarnedRewardObjs[2]);
				break;
			default:
				break;
			}
		}

		/**
		 * 加载失败事件
		 * @param posId //执行广告位
		 * @param platFormAdSpace //渠道广告位
		 * @param error
		 */
		private void onPlatformAdFailedToLoad(String posId, PlatformAdSpace platFormAdSpace, ForError error) {
			// Logging is wrapped so that an exception while building the message does not stop the
			// state update that follows.
			try {
				LogUtil.sendMessageReceiver("事件: onPlatformAdFailedToLoad" +
						"\n执行广告位: "+posId +
						"\n渠道: "+platFormAdSpace.getPlatform() +
						"\n渠道广告位: "+platFormAdSpace.getPos_id() +
						"\nERROR: " + error
				);
			}catch (Exception e){

			}
			// Only the platform listeners hear of this failure; this branch does not call the
			// ad-space-level onAdFailedToLoad.
			platFormAdSpace.setState(PlatformAdState.FAILED_TOLOAD);
			// A timeout leaves exec_flag as it was; any other load error sets it to "0", while a
			// successful load sets "1".
			if (error != ForError.PLATFORM_TIMEOUT_ERROR) {
				platFormAdSpace.setExec_flag("0");
			}

			// Stores the platform's error message as the load result, so later readers of this
			// platform position see why it failed.
			platFormAdSpace.setLoadResultJson(
					error.getPlatformMessage().toString()
			);

			//没有填充时间
			if (error == ForError.PLATFORM_INTERNAL_ERROR) {
				// Only an internal error records the no-fill time; for example, a timeout neither
				// records it nor resets exec_flag.
				platFormAdSpace.setLoadNoFillTime();
			}

			//回传游戏日志
			PlatformBaseAd.sendPlatformAction("onPlatformAdFailedToLoad", platFormAdSpace);

			//触发平台广告位的事件
			if (getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id()) != null) {
				// Listeners are keyed by the platform position id, not by posId. The repeated
				// lookups return one list object, because the map's keys change only on this
				// thread. The lock stops clearPlatFormListenersById from emptying the list
				// mid-loop.
				synchronized (getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id())) {
					for (PlatformAdListener listener : getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id())) {
						// 执行广告位id，渠道广告位，错误消息
						listener.onPlatformAdFailedToLoad(posId, platFormAdSpace, error);
					}
				}
			}
		}
		
		private synchronized void onPlatformAdFailedToDisplay(String posId, PlatformAdSpace platFormAdSpace, ForError error) {
			try{LogUtil.sendMessageReceiver(
					"事件: onPlatformAdFailedToDisplay" +
							"\n执行广告位: "+posId +
							"\n广告位类型: "+platFormAdSpace.getAdType() +
							"\n渠道: "+platFormAdSpace.getPlatform() +
							"\n渠道广告位: "+platFormAdSpace.getPos_id()
			);}catch (Exception e){

			}
			// The state is set first, because onAdFailedToDisplay then looks up the platform ad by
			// FAILED_TODISPLAY for its log line.
			platFormAdSpace.setState(PlatformAdState.FAILED_TODISPLAY);

			//回传游戏日志
			PlatformBaseAd.sendPlatformAction("onPlatformAdFailedToDisplay", platFormAdSpace);

			//触发执行广告位的事件
			onAdFailedToDisplay(ForAdPool.getInstance().getAdSpaceById(posId), error);

			//触发平台广告位的事件
			if (getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id()) != null) {
				// Ad-space-level callbacks run before the platform listeners, so any reload
				// triggered by next_load has already called ForAdPool.load by the time these
				// listeners run.
				synchronized (getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id())) {
					for (PlatformAdListener listener : getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id())) {
						// 执行广告位id，渠道广告位，错误消息
						listener.onPlatformAdFailedToDisplay(posId, platFormAdSpace, error);
					}
				}
			}
		}
		
		private synchronized void onPlatformAdDisplayed(String posId, PlatformAdSpace platFormAdSpace) {
			try{
				LogUtil.sendMessageReceiver(
						"事件: onPlatformAdDisplayed" +
								"\n执行广告位: "+posId +
								"\n广告位类型: "+platFormAdSpace.getAdType() +
								"\n渠道: "+platFormAdSpace.getPlatform() +
								"\n渠道广告位: "+platFormAdSpace.getPos_id()
				);
			}catch (Exception e){

			}
			// Load-result codes written by these handlers: 0 for loaded, 1 for closed, 2 for
			// displayed. Load failures store the platform message instead.
			platFormAdSpace.setState(PlatformAdState.DISPLAYED);
			try {
				platFormAdSpace.setLoadResultJson(
						new JSONObject().
								put("code", 2).
								put("message", "displayed").
								toString()
				);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			//回传游戏日志
			PlatformBaseAd.sendPlatformAction("onPlatformAdDisplayed", platFormAdSpace);

			//触发执行广告位的事件
			onAdDisplayed(ForAdPool.getInstance().getAdSpaceById(posId));

			//触发平台广告位的事件
			if (getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id()) != null) {
				synchronized (getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id())) {
					for (PlatformAdListener listener : getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id())) {
						// 执行广告位id，渠道广告位
						listener.onPlatformAdDisplayed(posId, platFormAdSpace);
					}
				}
			}
		}

		private synchronized void onPlatformAdLoaded(String posId, PlatformAdSpace platFormAdSpace) {
			try {
				LogUtil.sendMessageReceiver(
						"事件: onPlatformAdLoaded" +
								"\n执行广告位: " + posId +
								"\n渠道: " + platFormAdSpace.getPlatform() +
								"\n渠道广告位: " + platFormAdSpace.getPos_id()
				);
			}catch (Exception e){

			}
			platFormAdSpace.setState(PlatformAdState.LOADED);
			try {
				platFormAdSpace.setLoadResultJson(
						new JSONObject().
								put("code", 0).
								put("message", "success").
								toString()
				);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Marks this platform position as loaded; a non-timeout load failure resets it to "0".
			platFormAdSpace.setExec_flag("1");

			//回传游戏日志
			PlatformBaseAd.sendPlatformAction("onPlatformAdLoaded", platFormAdSpace);

			//触发平台广告位的事件
			if (getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id()) != null) {
				// The ad-space-level onAdLoaded is not called from this branch; only the platform
				// listeners hear of the load.
				synchronized (getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id())) {
					for (PlatformAdListener listener : getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id())) {
						// 执行广告位id，渠道广告位
						listener.onPlatformAdLoaded(posId, platFormAdSpace);
					}
				}
			}
		}

		private synchronized void onPlatformAdClicked(String posId, PlatformAdSpace platFormAdSpace) {
			try{
				LogUtil.sendMessageReceiver(
						"事件: onPlatformAdClicked" +
								"\n执行广告位: " + posId +
								"\n广告位类型: " + platFormAdSpace.getAdType() +
								"\n渠道: " + platFormAdSpace.getPlatform() +
								"\n渠道广告位: " + platFormAdSpace.getPos_id()
				);
			}catch (Exception e){

			}
			// The flag is set before onAdClicked, which uses it to find the clicked platform ad
			// and clears it after its callbacks, so it is true only while this click is reported.
			platFormAdSpace.setClicked(true);
			//回传游戏日志
			PlatformBaseAd.sendPlatformAction("onPlatformAdClicked", platFormAdSpace);

			//触发执行广告位的事件
			onAdClicked(ForAdPool.getInstance().getAdSpaceById(posId));

			//触发平台广告位的事件
			if (getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id()) != null) {
				synchronized (getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id())) {
					for (PlatformAdListener listener : getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id())) {
						// 执行广告位id，渠道广告位
						listener.onPlatformAdClicked(posId, platFormAdSpace);
					}
				}
			}
		}
		
		private synchronized void onPlatformAdClosed(String posId, PlatformAdSpace platFormAdSpace) {
			try{
				LogUtil.sendMessageReceiver(
						"事件: onPlatformAdClosed" +
								"\n执行广告位: " + posId +
								"\n广告位类型: " + platFormAdSpace.getAdType() +
								"\n渠道: " + platFormAdSpace.getPlatform() +
								"\n渠道广告位: " + platFormAdSpace.getPos_id()
				);
			}catch (Exception e){

			}
			// Closing notifies the ad space before the platform listeners, so the ad space's
			// loaded flag is already cleared when those listeners run.
			platFormAdSpace.setState(PlatformAdState.CLOSED);
			try {
				platFormAdSpace.setLoadResultJson(
						new JSONObject().
								put("code", 1).
								put("message", "closed").
								toString()
				);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//回传游戏日志
			PlatformBaseAd.sendPlatformAction("onPlatformAdClosed", platFormAdSpace);

			//触发执行广告位的事件
			onAdClosed(ForAdPool.getInstance().getAdSpaceById(posId));

			//触发平台广告位的事件
			if (getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id()) != null) {
				synchronized (getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id())) {
					for (PlatformAdListener listener : getPlatformAdListenersByAdSpaceId(platFormAdSpace.getPos_id())) {
						// 执行广告位id，渠道广告位
						listener.onPlatformAdClosed(posId, platFormAdSpace);
					}
				}
			}
		}

		public synchronized void onPlatformUserEarnedReward(String posId, PlatformAdSpace adSpace, ForRewardItem rewardItem) {
			// The reward item stays attached while the callbacks and sendPlatformAction run, and
			// is detached at the end.
			adSpace.setRewardItem(rewardItem);
			try {
				// The reward item's text is parsed as JSON and indented by four spaces. If that
				// text is not JSON, only the log line is lost, and the event continues.
				LogUtil.sendMessageReceiver(
						"事件: onUserEarnedReward" +
								"\n执行广告位: "+posId +
								"\n广告位类型: "+adSpace.getAdType() +
								"\n渠道: "+adSpace.getPlatform() +
								"\n渠道广告位: "+adSpace.getPos_id() +
								(rewardItem == null ? "" : "\n奖励数据: "+ new JSONObject(rewardItem.toString()).toString(4))
				);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//触发执行广告位的事件
			onUserEarnedReward(rewardItem);

			//触发平台广告位的事件
			if (getPlatformAdListenersByAdSpaceId(rewardItem.getPlatformPosId()) != null) {
				// Platform listeners are looked up by the reward item's platform position id
				// rather than by adSpace.getPos_id().
				synchronized (getPlatformAdListenersByAdSpaceId(rewardItem.getPlatformPosId())) {
					for (PlatformAdListener listener : getPlatformAdListenersByAdSpaceId(rewardItem.getPlatformPosId())) {
						// 执行广告位id，渠道广告位，奖励数据
						listener.onPlatformUserEarnedReward(posId, adSpace, rewardItem);
					}
				}
			}

			//回传游戏日志
			PlatformBaseAd.sendPlatformAction("onPlatformUserEarnedReward", adSpace);
			// Cleared only after the platform action is sent, so the reward is on the ad space for
			// every step above.
			adSpace.setRewardItem(null);
		}
	}

    /**
     * 在通用监听器上再回调一次
     * @param forAd
     */
    public synchronized void onAdClosed(ForAd forAd) {
        // Notification order is general, event, Unity, then the ad space's own listener. All of
        // them run before the loaded flag is cleared and before any reload starts.
        if (baseForAdlistener != null) {
            baseForAdlistener.onAdClosed(forAd);
        }
        if (eventForAdListener != null) {
            eventForAdListener.onAdClosed(forAd);
        }
        if (unityForAdlistener != null) {
            // The Unity payload is the ad space's data for the CLOSED state, or an empty string
            // when there is none.
            unityForAdlistener.onAdClosed(((AdSpace) forAd).getForUnityAdByState(PlatformAdState.CLOSED) == null ? "" : ((AdSpace) forAd).getForUnityAdByState(PlatformAdState.CLOSED).toString());
        }
        getForAdListenersByAdSpaceId(forAd.getId()).onAdClosed(forAd);
        //加载状态更改
        if (forAd != null) {
            ((AdSpace)forAd).setLoaded(false);
        }
        //重新加载下一个广告
        if ("1".equals(((AdSpace)forAd).getNext_load())) {
            // Reloads only when next_load is exactly "1"; any other value, null included, leaves
            // the space unloaded until it is loaded again.
            loadNext(((AdSpace)forAd));
        }
    }

    private void loadNext(AdSpace adSpace) {
        LogUtil.sendMessageReceiver(
                "执行广告位: "+ adSpace.getId() +" 开始重新加载广告"
        );
        // Reloads the same ad space id with the update action.
        ForAdPool.getInstance().load(adSpace.getId(), FORADSConfigManager.ACTION_UPDATE);
    }

    public synchronized void onAdFailedToLoad(ForAd forAd, ForError error) {
        // The loaded flag is cleared before any listener runs, so every listener sees the space as
        // not loaded.
        if (forAd != null) {
            ((AdSpace)forAd).setLoaded(false);
        }
        // The error is stored on the ad before the callbacks, so it is already set when each
        // listener runs.
        forAd.setError(error);
        if (baseForAdlistener != null) {
            baseForAdlistener.onAdFailedToLoad(forAd, error);
        }
        if (eventForAdListener != null) {
            eventForAdListener.onAdFailedToLoad(forAd, error);
        }
        if (unityForAdlistener != null) {
            try {
                unityForAdlistener.onAdFailedToLoad(((AdSpace) forAd).getForUnityAdByState(PlatformAdState.FAILED_TOLOAD) == null ? "" : ((AdSpace) forAd).getForUnityAdByState(PlatformAdState.FAILED_TOLOAD).toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        getForAdListenersByAdSpaceId(forAd.getId()).onAdFailedToLoad(forAd, error);
    }

    public synchronized void onAdFailedToDisplay(ForAd forAd, ForError error) {
        try {
            // Finds the platform ad by the FAILED_TODISPLAY state that onPlatformAdFailedToDisplay
            // sets just before calling here; when none matches, blank fields are logged.
            PlatformAdSpace platformAdById = ((AdSpace) forAd).getPlatformAdByState(PlatformAdState.FAILED_TODISPLAY);
            LogUtil.sendMessageReceiver(
                    "事件: onAdFailedToDisplay" +
                            "\n广告位: "+forAd.getId() +
                            "\n渠道广告位: "+(platformAdById!=null ? platformAdById.getPos_id() : "") +
                            "\n广告位类型: "+(platformAdById!=null ? platformAdById.getPlatform() : "") +
                            "\nError: "+error
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        forAd.setError(error);
        if (baseForAdlistener != null) {
            baseForAdlistener.onAdFailedToDisplay(forAd, error);
        }
        if (eventForAdListener != null) {
            eventForAdListener.onAdFailedToDisplay(forAd, error);
        }
        if (unityForAdlistener != null) {
            try {
                unityForAdlistener.onAdFailedToDisplay(((AdSpace) forAd).getForUnityAdByState(PlatformAdState.FAILED_TODISPLAY) == null ? "" : ((AdSpace) forAd).getForUnityAdByState(PlatformAdState.FAILED_TODISPLAY).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The loaded flag is left unchanged here, unlike on close or load failure; a reload still
        // follows when next_load is "1".
        getForAdListenersByAdSpaceId(forAd.getId()).onAdFailedToDisplay(forAd, error);
        //重新加载下一个广告
        if ("1".equals(((AdSpace)forAd).getNext_load())) {
            loadNext(((AdSpace)forAd));
        }
    }

    public synchronized void onAdLoaded(ForAd forAd) {
        //加载状态更改
        if (forAd != null) {
            ((AdSpace)forAd).setLoaded(true);
        }
        // The loaded flag is set to true before these callbacks, so every listener already sees
        // the space as loaded.
        if (baseForAdlistener != null) {
            baseForAdlistener.onAdLoaded(forAd);
        }
        if (eventForAdListener != null) {
            eventForAdListener.onAdLoaded(forAd);
        }
        if (unityForAdlistener != null) {
            try {
                unityForAdlistener.onAdLoaded(((AdSpace) forAd).getForUnityAdByState(PlatformAdState.LOADED) == null ? "" : ((AdSpace) forAd).getForUnityAdByState(PlatformAdState.LOADED).toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        getForAdListenersByAdSpaceId(forAd.getId()).onAdLoaded(forAd);
    }

    public synchronized void onAdClicked(ForAd forAd) {
        if (baseForAdlistener != null) {
            baseForAdlistener.onAdClicked(forAd);
        }
        if (eventForAdListener != null) {
            eventForAdListener.onAdClicked(forAd);
        }
        if (unityForAdlistener != null) {
            try {
                // Unity gets the clicked ad's payload, found through the clicked flag that
                // onPlatformAdClicked set.
                unityForAdlistener.onAdClicked(((AdSpace) forAd).getForUnityAdClicked() == null ? "" : ((AdSpace) forAd).getForUnityAdClicked().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getForAdListenersByAdSpaceId(forAd.getId()).onAdClicked(forAd);
        //重置状态
        PlatformAdSpace platformAdClicked = ((AdSpace) forAd).getPlatformAdClicked();
        // Reset after all listeners have run, so the clicked flag cannot leak into a later click.
        if (platformAdClicked != null) {
            platformAdClicked.setClicked(false);
        }
    }
    
    /**
     * Not synchronized; in this file it is called from the reward handler on the work thread. The
     * ad space's own listener is found by the reward item's ad-space id.
     */
    public void onUserEarnedReward(ForRewardItem rewardItem) {
    	if (baseForAdlistener != null) {
    		baseForAdlistener.onUserEarnedReward(rewardItem);
    	}
    	if (eventForAdListener != null) {
    		eventForAdListener.onUserEarnedReward(rewardItem);
    	}
    	if (unityForAdlistener != null) {
    		// Unity receives the reward item's text form rather than the object.
    		unityForAdlistener.onUserEarnedReward(rewardItem.toString());
    	}
    	getForAdListenersByAdSpaceId(rewardItem.getForPosId()).onUserEarnedReward(rewardItem);
    }

    /**
     * Same notification order as the other callbacks. No state changes here, since
     * onPlatformAdDisplayed has already set DISPLAYED and the load result.
     */
    public synchronized void onAdDisplayed(ForAd forAd) {
        if (baseForAdlistener != null) {
            baseForAdlistener.onAdDisplayed(forAd);
        }
        if (eventForAdListener != null) {
            eventForAdListener.onAdDisplayed(forAd);
        }
        if (unityForAdlistener != null) {
            try {
                unityForAdlistener.onAdDisplayed(((AdSpace) forAd).getForUnityAdByState(PlatformAdState.DISPLAYED) == null ? "" : ((AdSpace) forAd).getForUnityAdByState(PlatformAdState.DISPLAYED).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getForAdListenersByAdSpaceId(forAd.getId()).onAdDisplayed(forAd);
    }
}
