package utils;

/**
 * The SDK's process-wide runtime settings and state: the device identity kept in memory, the
 * app state seen at registration ("N" in the foreground, "Y" when the lifecycle was not yet
 * known), and the delays and thresholds of the install, launch and system-queue jobs.
 */
public final class DeviceIdentityHolder {
    /** Milliseconds before the launch event is queued and the queue processed. */
    public static long launchTriggerTime = 5000L;
    /** Milliseconds before queued system events still waiting are dropped. */
    public static long systemEventsDelay = 60000L;
    /** Seconds since the last launch within which a launch still counts as the same one. */
    public static long thresholdSeconds = 300L;
    /** Launch events are posted whatever the threshold says. */
    public static boolean isForced = true;
    public static final State state = new State();

    private static long installThreshold = 300L;
    private static String appState = "";
    private static String identity = "";

    private DeviceIdentityHolder() {
    }

    public static void setAppState(String state) {
        appState = state;
    }

    public static String getLaunchFlag() {
        return appState;
    }

    public static boolean isLaunchReady() {
        return "N".equals(appState);
    }

    public static long getInstallThreshold() {
        return installThreshold;
    }

    public static void setFlag(boolean forced) {
        isForced = forced;
    }

    public static long getLaunchTriggerTime() {
        return launchTriggerTime;
    }

    public static void setWaitTime(long millis) {
        launchTriggerTime = millis;
    }

    public static long getClearTime() {
        return systemEventsDelay;
    }

    public static String getIdentity() {
        return identity;
    }

    public static void setIdentity(String id) {
        identity = id == null ? "" : id;
    }

    /** The launch intent's extra that carries a notification's campaign instance id. */
    public static String instanceIdExtraKey() {
        return "campaignCustomerInstanceId";
    }

    /** The state the SDK's jobs share while the process lives. */
    public static final class State {
        private boolean appLaunched;
        private int failCount;

        public synchronized boolean isAppLaunched() {
            return appLaunched;
        }

        public synchronized void setAppLaunched(boolean launched) {
            appLaunched = launched;
        }

        public synchronized int getFailCount() {
            return failCount;
        }

        public synchronized void setFailCount(int count) {
            failCount = count;
        }

        public long getLaunchTriggerTime() {
            return launchTriggerTime;
        }

        public long getSystemQueueTime() {
            return systemEventsDelay;
        }
    }
}
