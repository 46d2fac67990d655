/*
 * Collects analytics for the app and decides when to send it, as one shared instance. init loads
 * config, registers an activity tracker, starts a 12-hour config refresh, compares stored common
 * parameters and may start an upload. The public report methods turn calls into Event records of
 * types 1, 2 and 5 to 8 and store them in CacheStore. uploadStoredEvents regroups cached events by
 * type into BiEvents. uploadBiData packs pending events into Base64 JSON batches posted to
 * TaskScheduler, and dispatchUpload picks when that runs from Config.uploadStrategyType. State
 * shared across these paths: the uploading flag, pendingIds, startTime/sessionId, eventMap
 * (created by init, so init must run before saveCustomEvent) and many static Config fields.
 */
package com.getui.gs.ias.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.getui.gs.ias.entities.BiEvent;
import com.getui.gs.ias.entities.Event;
import com.getui.gs.ias.entities.InterfaceMonitor;
import com.getui.gs.ias.entities.PingResult;
import com.getui.gs.ias.storage.page.CacheStore;
import com.getui.gs.ias.storage.page.ConfigStore;
import com.getui.gs.ias.storage.page.ForegroundReporter;
import com.getui.gs.ias.storage.page.PageEventTable;
import com.getui.gs.ias.storage.db.model.PageEvent;
import com.getui.gs.ias.storage.db.model.PageEventBuilder;
import com.getui.gs.ias.storage.prefs.PreferenceStore;
import com.getui.gs.ias.thread.TaskScheduler;
import com.getui.gs.ias.util.DeviceInfo;
import com.getui.gs.ias.util.Logger;
import com.getui.gs.ias.util.NetworkUtil;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONArray;
import org.json.JSONObject;

public class IasCore {

    /**
     * Created lazily by getInstance and then reused for the process; the constructor is private so
     * this is the only instance.
     */
    private static IasCore instance = null;
    private Handler handler = new Handler();

    /**
     * Maps an event id to a map from properties hashCode to the start Event still waiting for its
     * end; saveCustomEvent pairs begin and end calls through it.
     */
    private Map eventMap;

    /**
     * Handles kept so each scheduler can cancel its earlier task before posting a new one:
     * reportFuture for strategy 5, configTimer for the config refresh and delayUploadFuture for
     * the idle-delay check.
     */
    private ScheduledFuture reportFuture, configTimer, delayUploadFuture;

    /**
     * One runnable is reused, so every reschedule of the config refresh runs the same task object.
     */
    private Runnable configRunnable = new DynamicConfigTask(this);

    /**
     * Created once and kept, so registering again reuses the same tracker; getCurrentActivity
     * casts it back to ActivityPageTracker.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Guards uploadBiData against starting a second pass; it is package-private, so classes in
     * this package can read and clear it.
     */
    boolean uploading = false;

    /**
     * Replaced with a new EventCleanupCallback before each batch is posted by uploadBiData.
     */
    UploadCallback uploadCallback;

    // pending event ids
    List pendingIds = new ArrayList();
    /**
     * startTime and sessionId are written by uploadApplicationInterval and read by
     * cacheApplicationInterval to prefix a failed interval upload.
     */
    long startTime;
    String sessionId;
    boolean flag;

    private IasCore() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads that both saw null from creating two instances.
     */
    public static IasCore getInstance() {
        if (instance == null) {
            synchronized (IasCore.class) {
                if (instance == null) {
                    instance = new IasCore();
                }
            }
        }
        return instance;
    }

    /**
     * Opens a TCP connection with a 30-second timeout and times only the connect call. On success
     * it fills time and the resolved IP with status 0. On any exception host and port are still
     * set, status is -1, and time and IP keep whatever they held before the call.
     */
    private PingResult pingHost(String ip, int port) {
        PingResult result = new PingResult();
        Socket sock = null;
        try {
            sock = new Socket();
            result.setHost(ip);
            result.setPort(port);
            long startTime = System.currentTimeMillis();
            InetSocketAddress address = new InetSocketAddress(ip, port);
            sock.connect(address, 30 * 1000);
            result.setTime(System.currentTimeMillis() - startTime);
            result.setIp(address.getAddress().getHostAddress());
            sock.close();
            // status 0: connected, -1: failed
            result.setStatus(0);
        } catch (Exception e) {
            Logger.error(e);
            result.setStatus(-1);
        } finally {
            try {
                if (null != sock && !sock.isClosed()) {
                    sock.close();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return result;
    }

    /**
     * Needs API 14 or later and a Context that is an Activity or an Application; for any other
     * Context nothing is registered. The callbacks are unregistered before registering, so calling
     * this twice leaves one registration, not two.
     */
    private void registerLifecycleCallbacks(Context context) {
        try {
            Logger.info("register activity life callback...");

            Application application = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    application = activity.getApplication();
                } else if (context instanceof Application) {
                    application = (Application) context;
                }
                if (application != null) {
                    try {
                        if (lifecycleCallbacks != null) {
                            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                        }
                    } catch (Throwable t) {
                        Logger.error(t);
                    }
                    // Reuses the existing tracker, so its state survives a second registration.
                    if (lifecycleCallbacks == null) {
                        lifecycleCallbacks = new ActivityPageTracker();
                    }
                    application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                }
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    private void setUploadCallback(UploadCallback callback) {
        this.uploadCallback = callback;
    }

    /**
     * Runs asynchronously: the batch is handed to TaskScheduler and this returns at once.
     */
    private void uploadBiArray(JSONArray dataArray) {
        TaskScheduler.getInstance().post(new UploadBatchTask(this, dataArray));
    }

    /**
     * Formats an event by type. Type 1 is id#begin, type 2 is id#begin#end, and either gets
     * #properties when the properties string is non-empty. Types 5 to 8 return the stored data as
     * is. For example type 2 with id play, begin 1000, end 5000 and no properties gives
     * play#1000#5000. Any other type, or an exception, returns an empty string.
     */
    private String buildEventString(Event event) {
        StringBuffer sb = new StringBuffer();
        try {
            if (event.getType() == 1) {
                sb.append(event.getEventId());
                sb.append("#");
                sb.append(event.getBeginTime());
                if (!TextUtils.isEmpty(event.getPropertiesStr())) {
                    sb.append("#");
                    sb.append(event.getPropertiesStr());
                }
                return sb.toString();
                // 自定义事件
            } else if (event.getType() == 2) {
                sb.append(event.getEventId());
                sb.append("#");
                sb.append(event.getBeginTime());
                sb.append("#");
                sb.append(event.getEndTime());
                if (!TextUtils.isEmpty(event.getPropertiesStr())) {
                    sb.append("#");
                    sb.append(event.getPropertiesStr());
                }
                return sb.toString();
            } else if (event.getType() == 5 || event.getType() == 6 || event.getType() == 7 || event.getType() == 8) {
                sb.append(event.getData());
                return sb.toString();
            }
            // Reached only for an unknown type, so it logs an empty string.
            Logger.info("biDataStr == " + sb.toString());
        } catch (Exception e) {
            Logger.error(e);
        }
        return sb.toString();
    }

    /**
     * 上报失败时接口调用
     */
    void cacheApplicationInterval(String data) {
        Logger.info("uploadType8 is unsuccess...");
        Event event = new Event();
        // Stored as type 8 with data startTime|sessionId|data. Both values come from the last
        // uploadApplicationInterval call, so that call must have run first.
        event.setData(startTime + "|" + sessionId + "|" + data);
        event.setType(8);
        CacheStore.getInstance().saveEvent(event);
    }

    /**
     * Does nothing until a page enter time exists. A stay of 5000 ms or less is marked shortStay
     * 1. For example enter 10000 and exit 14000 gives 4000 ms, so 1. Enter 10000 and exit 16000
     * gives 0.
     */
    void savePageEvent() {

        if (Config.pageEnterTime == null) {
            return;
        }
        String shortStay = "0";
        if (Config.pageExitTime - Config.pageEnterTime <= 5 * 1000l) {
            shortStay = "1";
        }
        Logger.info("RuntimeInfo.pageExitTime = " + Config.pageExitTime + " \uff0c RuntimeInfo.pageEnterTime = " + Config.pageEnterTime);

        PageEvent pageEvent = new PageEventBuilder()
                .setRegion(Config.region)
                .setCarrier(Config.carrier)
                .setConfigVersion(Config.configVersion)
                .setBundleSignature(Config.bundleSignature)
                .setEnterTime(Config.pageEnterTime)
                .setExitTime(Config.pageExitTime)
                .setShortStay(shortStay)
                .build();

        ForegroundReporter.getInstance().addPageEvent(pageEvent);
    }

    /**
     * The first run is immediate, and the task then repeats every 3,600,000 ms (one hour).
     */
    private void scheduleHourlyUpload() {

        long initialDelay = 0;
        long delay = 60 * 60 * 1000;
        TaskScheduler.getInstance().postAtFixedRate(new TimedReportTask(this), initialDelay, delay);
    }

    /**
     * Any Throwable from the stored-event upload is logged here so that init continues with the
     * steps after it.
     */
    private void sendStoredEvents() {

        try {
            StatsUploader.getInstance().uploadStoredEvents();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**
     * Compares the six common parameters stored under keys a to f with their current values. If
     * all six are empty it treats this as a first launch: it stores them, records the install time
     * and binds the device. If any differs it uploads page events, rebinds, deletes expired page
     * data and stores the new values. Otherwise it starts the hourly upload and an
     * upload-condition check. The delayed upload is scheduled after every branch.
     */
    private void checkCommonParams() {
        try {
            String applicationId = PreferenceStore.getString(Config.appContext, "a", "");
            String sdkId = PreferenceStore.getString(Config.appContext, "b", "");
            String GSVersion = PreferenceStore.getString(Config.appContext, "c", "");

            String devideType = PreferenceStore.getString(Config.appContext, "d", "");
            String deviceModel = PreferenceStore.getString(Config.appContext, "e", "");
            String installChannel = PreferenceStore.getString(Config.appContext, "f", "");

            String mAppId = Config.appId;
            String mSDKId = Config.sdkId;
            String mDevideType = Integer.toString(DeviceInfo.getDeviceType(Config.appContext));
            String mDeviceModel = DeviceInfo.getDeviceModel(Config.appContext);
            String mInsallChannle = Config.installChannel;

            // A null channel becomes an empty string, so what is stored and what is compared on
            // the next launch are both non-null.
            if (TextUtils.isEmpty(Config.installChannel)){
                mInsallChannle = "";
            }

            // Only all six values empty counts as a first launch; one stored value is enough to go
            // to the comparison branch.
            if (TextUtils.isEmpty(applicationId) && TextUtils.isEmpty(sdkId) && TextUtils.isEmpty(GSVersion)
                    && TextUtils.isEmpty(devideType) && TextUtils.isEmpty(deviceModel) && TextUtils.isEmpty(installChannel)) {

                Logger.info("first launch set common params...");

                // sdk 初次启动时，先把公参存储起来，下一次启动时进行对比
                PreferenceStore.putString(Config.appContext, "a", mAppId);
                PreferenceStore.putString(Config.appContext, "b", mSDKId);
                PreferenceStore.putString(Config.appContext, "c", "GS-IAS-2.2.2.0");

                PreferenceStore.putString(Config.appContext, "d", mDevideType);
                PreferenceStore.putString(Config.appContext, "e", mDeviceModel);
                PreferenceStore.putString(Config.appContext, "f", mInsallChannle);

                // 存储安装时间
                Config.installTime = System.currentTimeMillis();

                ConfigStore.getInstance().saveInstallTime(Config.installTime);

                bindDevice();
            } else {

                // The version is compared with the constant written here, so a changed version
                // string also counts as changed parameters.
                if (!applicationId.equals(mAppId) || !sdkId.equals(mSDKId) || !GSVersion.equals("GS-IAS-2.2.2.0")
                        || !devideType.equals(mDevideType) || !deviceModel.equals(mDeviceModel) || !installChannel.equals(mInsallChannle)) {

                    Logger.info("common params changed...");
                    long now = System.currentTimeMillis();
                    StatsUploader.getInstance().uploadPageEvents(now, Config.getFallbackClient());
                    bindDevice();
                    // Page records expired as of now are removed after the upload call, before the
                    // new parameters are written.
                    ForegroundReporter.getInstance().deleteExpired(now);
                    PreferenceStore.putString(Config.appContext, "a", mAppId);
                    PreferenceStore.putString(Config.appContext, "b", mSDKId);
                    PreferenceStore.putString(Config.appContext, "c", "GS-IAS-2.2.2.0");

                    PreferenceStore.putString(Config.appContext, "d", mDevideType);
                    PreferenceStore.putString(Config.appContext, "e", mDeviceModel);
                    PreferenceStore.putString(Config.appContext, "f", mInsallChannle);
                } else {
                    Logger.info("common params no change, start check else upload condition...");
                    scheduleHourlyUpload();
                    TaskScheduler.getInstance().post(new CheckUploadTask(this));
                }
            }

        } catch (Throwable t) {
            Logger.error(t);
        }
        // Reached after every branch, including after a caught Throwable.
        scheduleDelayUpload();
    }

    /**
     * Cancels any pending delayed task first, so at most one is queued. The new task runs after
     * Config.sessionIdleMillis.
     */
    private void scheduleDelayUpload() {

        try {

            if (null != delayUploadFuture) {
                delayUploadFuture.cancel(true);
                delayUploadFuture = null;
            }

            long delay = Config.sessionIdleMillis;
            Logger.info("set delay upload task, delay:" + delay);

            delayUploadFuture = TaskScheduler.getInstance().postDelayed(new DelayUploadTask(this), delay);

        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**
     * Uploads page events when more than sessionIdleMillis have passed since Config.installTime,
     * or when the page count reaches maxPageCacheCount. installTime is then reset to now and
     * saved, so it marks this upload and the next interval is measured from here. The delayed
     * upload is rescheduled whether or not an upload happened.
     */
    final void checkUploadCondition() {
        try {
            Logger.info("check upload condition...");
            long now = System.currentTimeMillis();

            if (System.currentTimeMillis() - Config.installTime > Config.sessionIdleMillis
                    || ForegroundReporter.getInstance().countPages(now) >= Config.maxPageCacheCount) {

                Config.installTime = System.currentTimeMillis();
                ConfigStore.getInstance().saveInstallTime(Config.installTime);

                StatsUploader.getInstance().uploadPageEvents(now, Config.getUploadClient());
            }

        } catch (Throwable t) {
            Logger.error(t);
        }
        scheduleDelayUpload();
    }

    /**
     * Runs the config task every 43,200,000 ms (12 hours), aligned to the last request. For
     * example, a request 2 hours ago (offset 7,200,000) makes the first run come after 36,000,000
     * ms (10 hours). An offset of 12 hours or more runs it at once. cancel(false) lets a request
     * already running finish.
     */
    private void scheduleConfigRequest() {
        try {
            long offset = System.currentTimeMillis() - Config.lastRequestTime;
            Logger.info("request dynamic config---offset:" + offset + "," + (offset >= 43200000L));
            try {
                if (null != configTimer) {
                    configTimer.cancel(false);
                    configTimer = null;
                }
            } catch (Throwable t) {
                Logger.error(t);
            }
            if (offset >= 43200000L) {
                configTimer = TaskScheduler.getInstance().postAtFixedRate(configRunnable,
                        0,
                        43200000L);
            } else {
                configTimer = TaskScheduler.getInstance().postAtFixedRate(configRunnable,
                        43200000L - offset,
                        43200000L);
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**
     * Config.configJson is parsed as a JSON object. A missing key, an empty value or unparsable JSON
     * all return "".
     */
    public String getConfigValue(String key) {

        try {
            // The JSON is parsed again on every call. getString throws for a missing key, and that
            // lands in the catch, which returns an empty string.
            JSONObject jsonObjectValue = new JSONObject(Config.configJson);
            String value = jsonObjectValue.getString(key);
            if (!TextUtils.isEmpty(value)) {
                Logger.info("key = " + key + ", value = " + value);
                value = jsonObjectValue.getString(key);
                return value;
            }
        } catch (Exception exception) {
            Logger.error(exception);
        }
        return "";
    }

    /**
     * Returns defValue for an empty key, and also when getConfigValue gives an empty string, which
     * covers missing keys and bad JSON.
     */
    public String getConfigValueOr(String key, String defValue) {

        try {

            if (TextUtils.isEmpty(key)) {
                return defValue;
            }

            String value = getConfigValue(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception exception) {
            Logger.error(exception);
        }
        return defValue;
    }

    /**
     * Sets the startTime and sessionId that cacheApplicationInterval later reads. The session id is gtAppId, or
     * the current time if gtAppId is empty. gtAppId is then overwritten with "0", so a later call
     * in the same process gets "0" as its session id.
     */
    public void uploadApplicationInterval(final long begin, final long end) {
        try {
            // startTime is the time of this call, not the begin of the interval; begin and end go
            // to the task unchanged.
            startTime = System.currentTimeMillis();

            String gt_ids = Config.gtAppId;
            sessionId = TextUtils.isEmpty(gt_ids) ? String.valueOf(System.currentTimeMillis()) : gt_ids;

            Logger.info("start uploadType8 task");
            ConfigStore.getInstance().setUploadFlag("0");
            Config.gtAppId = "0";
            TaskScheduler.getInstance().post(new UploadIntervalTask(this, begin, end));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Type 1 events are saved at once. Other events with begin > 0 are stored in eventMap under
     * their properties hashCode (0 for null properties). An event with only end > 0 looks up the
     * start with the same id and hash, copies its end time, marks it type 2, saves it and drops
     * the entry. For example, start play {a=1} at 1000 and then end play {a=1} at 5000 saves one
     * event, 1000 to 5000. An end with no matching start saves nothing. A second start with the
     * same id and properties replaces the first.
     */
    public void saveCustomEvent(Event event) {
        try {
            Logger.info("custom event ,event id : " + event.getEventId() + ",begin time : " + event.getBeginTime() + ",end time : " + event.getEndTime());
            String eventId = event.getEventId();
            long begin = event.getBeginTime();
            long end = event.getEndTime();
            Properties properties = event.getProperties();

            if (TextUtils.isEmpty(eventId)) {
                return;
            }

            // eventMap is created in init; before that this line throws, and the catch logs it, so
            // nothing is saved.
            Map propMap = (Map) eventMap.get(eventId);
            if (propMap == null) {
                propMap = new HashMap();
            }

            int code = properties == null ? 0 : properties.hashCode();
            Event saveEvent = null;
            if (event.getType() == 1) {
                //不是自定义事件
                event.setType(1);
                saveEvent = event;
            } else {
                //是自定义事件
                if (begin > 0) {
                    propMap.put(code, event);
                } else if (end > 0) {
                    Event eventEnd = (Event) propMap.get(code);
                    if (eventEnd != null) {
                        eventEnd.setEndTime(end);
                        eventEnd.setType(2);
                        saveEvent = eventEnd;
                        propMap.remove(code);
                    }
                }
            }

            eventMap.put(eventId, propMap);
            if (saveEvent != null) {
                Logger.info("save event to db,event id :" + eventId + ",begin time : " + saveEvent.getBeginTime() + " ,ent time:" + saveEvent.getEndTime() + ",type : " + saveEvent.getType());
                CacheStore.getInstance().saveEvent(saveEvent);
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Sampling 0 keeps every call. Otherwise a number from 1 to 100 is drawn and the call returns
     * without saving when it is at most 100/sampling, using integer division. For example sampling
     * 4 gives 25, so draws 1 to 25 are dropped.
     */
    public void reportInterfaceMonitor(InterfaceMonitor event) {
        try {

            if (event.getSampling() != 0) {

                Random random = new Random();
                int randomNum = random.nextInt(100) + 1;

                Logger.info("random num = " + randomNum);

                if (randomNum <= (100 / event.getSampling())) {
                    return;
                }
            }

            // The record is name#netConsume#reqSize#respSize#resultType#returnCode#sampling,
            // stored as type 5.
            StringBuilder sb = new StringBuilder();
            sb.append(event.getInterfaceName());
            sb.append("#");
            sb.append(event.getNetConsume());
            sb.append("#");
            sb.append(event.getReqSize());
            sb.append("#");
            sb.append(event.getRespSize());
            sb.append("#");
            sb.append(event.getResultType());
            sb.append("#");
            sb.append(event.getReturnCode());
            sb.append("#");
            sb.append(event.getSampling());

            Logger.info("interfaceMonitor data = " + sb.toString());
            Event monitor = new Event();
            monitor.setData(sb.toString());
            monitor.setType(5);
            CacheStore.getInstance().saveEvent(monitor);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The order matters. Static and cached config must be loaded before the page and application
     * events that read Config. Common params are checked before expired page data is deleted and
     * stored events are sent.
     */
    public void init() {
        try {

            Logger.info("ias core logic init...");
            Logger.info("thread id:" + Thread.currentThread().getId());

            // Recreated on each init, so start events still waiting for an end are discarded.
            eventMap = new HashMap();

            Config.loadGsConfig();

            ConfigLoader.getInstance().loadMetaData(Config.appContext);
            // 加载本地缓存
            ConfigStore.getInstance().loadConfig();

            // 主进程只有要执行 application和 page
            if (DeviceInfo.isMainProcess(Config.appContext)) {
                // Only the main process records the application interval and page event, so other
                // processes of the app do not add duplicates.
                saveApplicationEvent();
                savePageEvent();
            }

            registerLifecycleCallbacks(Config.appContext);

            scheduleConfigRequest();

            checkCommonParams();

            // 删除本地页面过期数据
            long offset = System.currentTimeMillis() - Config.dataRetentionMillis;
            ForegroundReporter.getInstance().deleteExpired(offset);

            sendStoredEvents();

            Logger.info("dConfUploadBIStratType init = " + Config.uploadStrategyType);

            // Strategy 4 or a WiFi connection makes init start an upload at once; otherwise
            // uploads wait for dispatchUpload or the scheduled tasks.
            if (Config.uploadStrategyType == 4 || NetworkUtil.isWifiConnected(Config.appContext)) {
                uploadBiData();
            }

        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**
     * Joins non-empty key=value pairs with commas and drops the trailing comma, then stores the
     * result as type 7. For example {a=1, b=""} stores a=1. Entries with an empty key or value are
     * logged and skipped, and nothing is saved when every entry is skipped. The method is
     * synchronized on the instance.
     */
    public synchronized void reportCustomProperties(Map<String, String> customProperties) {
        try {
            Iterator iterator = customProperties.entrySet().iterator();
            StringBuilder sb = new StringBuilder();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    String value = (String) entry.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        sb.append(key);
                        sb.append("=");
                        sb.append(value);
                        sb.append(",");
                    } else {
                        Logger.info("customProperty value is null for " + key);
                        continue;
                    }
                } else {
                    Logger.info("empty customProperty key");
                    continue;
                }
            }
            if (sb.toString().length() > 0) {
                Logger.info("customPropertytor data : " + sb.toString());
                Event propertiesEvent = new Event();
                propertiesEvent.setData(sb.toString().substring(0, sb.toString().length() - 1));
                propertiesEvent.setType(7);
                CacheStore.getInstance().saveEvent(propertiesEvent);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public synchronized void startReportThread() {
        // Each call starts a new thread.
        new Thread(new PortConfigTask(this)).start();
    }

    /**
     * Pings each host in turn on the calling thread while holding this instance's lock, so each
     * host can take up to the 30-second connect timeout. Records are host#port#time#status#ip,
     * joined by commas, stored as type 6. An empty map, or one where every entry is skipped,
     * leaves the builder empty; substring(0, -1) then throws, the catch logs it and nothing is
     * saved.
     */
    public synchronized void reportNetworkMonitor(Map<String, Integer> hosts) {
        try {
            Iterator iterator = hosts.entrySet().iterator();
            StringBuilder sb = new StringBuilder();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    Integer value = (Integer) entry.getValue();
                    if (value != null) {
                        PingResult result = pingHost(key, value.intValue());
                        sb.append(result.getHost());
                        sb.append("#");
                        sb.append(result.getPort());
                        sb.append("#");
                        sb.append(result.getTime());
                        sb.append("#");
                        sb.append(result.getStatus());
                        sb.append("#");
                        sb.append(result.getIp());
                        sb.append(",");
                    } else {
                        Logger.info("port is null for " + key);
                        continue;
                    }
                } else {
                    Logger.info("empty domian name.");
                    continue;
                }
            }

            Logger.info("networkMonitor data = " + sb.toString());
            Event networkMonitor = new Event();
            networkMonitor.setData(sb.toString().substring(0, sb.toString().length() - 1));
            networkMonitor.setType(6);
            CacheStore.getInstance().saveEvent(networkMonitor);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * For each stored type, joins that type's events with commas into chunks. A chunk is flushed
     * when its byte length reaches maxPayloadBytes, its count reaches maxEventCacheCount, or at
     * the last event. For example, 7 events with a count limit of 3 give chunks of 3, 3 and 1.
     * Each chunk's events are deleted from CacheStore once the chunk is handled.
     */
    public void uploadStoredEvents() {
        try {

            List typeList = CacheStore.getInstance().queryEventTypes();

            if (typeList != null && typeList.size() > 0) {
                for (Iterator types = typeList.iterator(); types.hasNext(); ) {
                    int type = (int) types.next();
                    List eventList = CacheStore.getInstance().queryEventsByType(type);
                    Logger.info("minType = " + type + " ,  evenList.size() = " + eventList.size());
                    List pendingUploadIds = new ArrayList();
                    StringBuilder stringBuilder = new StringBuilder();
                    int eventCount = 0;

                    for (int i = 0; i < eventList.size(); i++) {
                        stringBuilder.append(buildEventString((Event) eventList.get(i)));
                        stringBuilder.append(",");
                        pendingUploadIds.add(((Event) eventList.get(i)).getId());
                        eventCount++;

                        if (stringBuilder.toString().getBytes().length >= Config.maxPayloadBytes || eventCount >= Config.maxEventCacheCount || i == eventList.size() - 1) {
                            Logger.info("stringBuilder = " + stringBuilder.toString() + "  length = " + stringBuilder.toString().getBytes().length + " , eventCount = " + eventCount);
                            BiEvent biEvent = new BiEvent();
                            // The chunk type comes from its last event; all events in the list
                            // were queried by one type, so they match.
                            biEvent.setType(((Event) eventList.get(i)).getType());
                            biEvent.setTime(String.valueOf(System.currentTimeMillis()));
                            biEvent.setData(stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1));
                            // Type 8 chunks are not inserted into PageEventTable, but their cached
                            // events are still deleted on the next line.
                            if (((Event) eventList.get(i)).getType() != 8) {
                                PageEventTable.getInstance().insertEvent(biEvent);
                            }
                            CacheStore.getInstance().deleteEvents(pendingUploadIds);
                            pendingUploadIds.clear();
                            stringBuilder.delete(0, stringBuilder.length());
                            eventCount = 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * lifecycleCallbacks stays null until registerLifecycleCallbacks has registered a tracker, and
     * there is no catch here, so an earlier call throws NullPointerException.
     */
    public Activity getCurrentActivity() {
        ActivityPageTracker tracker = (ActivityPageTracker) lifecycleCallbacks;

        return tracker.getCurrentActivity();
    }

    /**
     * Reads the previous interval from keys as and ae and resets both to now before checking. It
     * reports the interval only when begin is positive and the span is strictly between
     * retryDelayMillis and cacheExpiryMillis. Because the keys are reset first, a stored interval
     * is read once.
     */
    public void saveApplicationEvent() {
        try {
            long begin = PreferenceStore.getLong(Config.appContext, "as");
            long end = PreferenceStore.getLong(Config.appContext, "ae");
            long now = System.currentTimeMillis();
            PreferenceStore.putLong(Config.appContext, "as", now);
            PreferenceStore.putLong(Config.appContext, "ae", now);
            if (begin > 0) {
                if (end - begin > Config.retryDelayMillis && end - begin < Config.cacheExpiryMillis) {
                    Logger.info("application event save : begintime :" + begin + ",end time : " + end);
                    uploadApplicationInterval(begin, end);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void bindDevice() {
        Logger.info("bind device start task...");
        // Runs asynchronously on TaskScheduler.
        TaskScheduler.getInstance().post(new BindDeviceTask(this));
    }


    /**
     * The uploading flag guards against re-entry. It is cleared here only when there is nothing to
     * send or building the batches fails. Each event becomes {type, data} with the data Base64
     * encoded from UTF-8. A batch is posted when the serialised array reaches maxPayloadBytes or
     * at the last event.
     */
    public void uploadBiData() {
        try {

            // Returns before the flag is set, so having no network never leaves uploading stuck at
            // true.
            if (!NetworkUtil.isNetworkAvailable(Config.appContext)) {
                return;
            }

            if (uploading) {
                return;
            }
            uploading = true;

            long currTime = System.currentTimeMillis();

            // 更新会话时间
            Config.sessionStartTime = currTime;
            // 更新本次同步时间
            ConfigStore.getInstance().saveRequestTime(currTime);

            // 查询有效的本地数据
            List eventList = CacheStore.getInstance().queryPendingEvents();
            if (eventList == null || eventList.size() <= 0) {
                uploading = false;
                return;
            }

            JSONArray dataArray = new JSONArray();
            int eventCount = 0;

            for (int i = 0; i < eventList.size(); i++) {
                // Ids are appended across batches and calls; this method never clears the list.
                pendingIds.add(((Event) eventList.get(i)).getId());
                eventCount++;
                JSONObject dataItem = new JSONObject();
                dataItem.put("type", ((Event) eventList.get(i)).getType());

                Logger.info("biData from db = " + buildEventString((Event) eventList.get(i)));
                // Base64.DEFAULT wraps its output with line breaks, and those line breaks are part
                // of the sent data.
                dataItem.put("data", android.util.Base64.encodeToString(buildEventString((Event) eventList.get(i)).getBytes("UTF-8"),
                        android.util.Base64.DEFAULT));
                dataArray.put(dataItem);

                Logger.info("eventCount" + eventCount);
                // The size is checked after the item is added, so a batch can go over
                // maxPayloadBytes by one item.
                if (dataArray.toString().getBytes().length >= Config.maxPayloadBytes || i == eventList.size() - 1) {
                    Logger.info("biData = " + dataArray.toString() + " length = " + dataArray.toString().getBytes().length + " , eventCount = " + eventCount);
                    // The callback is set before the batch is posted, so the upload always finds it.
                    setUploadCallback(new EventCleanupCallback(this));
                    uploadBiArray(dataArray);
                    Logger.info("deleteEvent thread id ===" + Thread.currentThread().getId());
                    eventCount = 0;
                    // A fresh array for each batch, so an array already posted is not changed by
                    // later items.
                    dataArray = new JSONArray();
                }
            }
        } catch (Exception e) {
            uploading = false;
            Logger.error(e);
        }
    }

    /**
     * WiFi together with smart reporting uploads at once. Otherwise any strategy other than 5
     * cancels the per-minute task. Strategy 1 always uploads, 2 uploads only on WiFi, and 3
     * uploads when pending events reach maxBatchReportCount; for example a limit of 50 with 49
     * pending waits. Strategy 5 starts a 60-second fixed-rate task once and leaves it running.
     * Strategy 4 and unknown values do nothing here.
     */
    public void dispatchUpload() {
        try {

            if (NetworkUtil.isWifiConnected(Config.appContext) && Config.enableSmartReporting) {
                IasCore.getInstance().uploadBiData();
            } else {
                Logger.info("dConfUploadBIStratType = " + Config.uploadStrategyType);
                if (reportFuture != null && Config.uploadStrategyType != 5) {
                    reportFuture.cancel(true);
                    reportFuture = null;
                }
                switch (Config.uploadStrategyType) {
                    case 1:
                        IasCore.getInstance().uploadBiData();
                        break;
                    case 2:
                        if (NetworkUtil.isWifiConnected(Config.appContext)) {
                            IasCore.getInstance().uploadBiData();
                        }
                        break;
                    case 3:
                        int pendingCnt = CacheStore.getInstance().countPendingEvents();
                        if (pendingCnt >= Config.maxBatchReportCount) {
                            Logger.info("maxBatchReportCount = " + Config.maxBatchReportCount);
                            IasCore.getInstance().uploadBiData();
                        }
                        break;
                    case 5:
                        if (reportFuture != null) {
                            break;
                        }
                        long initialDelay = 0;
                        long delay = 60 * 1000;
                        reportFuture = TaskScheduler.getInstance().postAtFixedRate(
                                new PeriodicUploadTask(this), initialDelay, delay
                        );
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
