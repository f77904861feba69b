/*
 * Holds beacon timing constants and device checks for LE scanning. On models whose upper-cased
 * name starts with NEXUS 4, NEXUS 7 or 304SH, recovery is enabled: expiry becomes 20 s instead of
 * 10 s, and the getters step through fixed delay tables; on other models they return -1.
 */
package jp.selnerex.android.ble.beacon;

import android.os.Build;
import android.os.SystemClock;

class SdkConfig {
    private static final String LOG_TAG = "BeaconSdk";
    private static final String LOG_NAME = SdkConfig.class.getSimpleName() + ".";
    private static final boolean VERBOSE = false;
    private static final boolean DEBUG = false;

    /**
     * Must stay above BEACON_EXPIRED_TIME, because static fields initialize in textual order and
     * needLeScanRecovery reads MODEL, which would still be null if declared later.
     */
    private static final String MODEL = Build.MODEL.toUpperCase();

    // Beaconのクリーンアップ間隔
    public static final long BEACON_SWEEP_INTERVAL = 1000L;
    // Beaconが検出されなくなってから削除されるまでの時間
    public static final long BEACON_EXPIRED_TIME = (needLeScanRecovery() ? 20 : 10) * 1000L;
    // BeaconのProximity変化させるまでのタイムアウト（少しずらすとProximityの変化でコールバック発生）
    public static final long BEACON_PROXIMITY_TIMEOUT = BEACON_EXPIRED_TIME - 9000L;
    // 最後にEntry/Exitラッチした時刻から次にEntry/Exitされたと判定されるまでの時間
    public static final long MONITORING_EXPIRATION_TIMEOUT = 10000L;
    // Region毎の状態リクエストがタイムアウトするまでの時間
    public static final long REGION_REQUEST_STATE_TIMEOUT = 3000L;
    // LeStartScan()の終了を自動で行う間隔
    public static final long LESCAN_AUTOSTOP_TIMEOUT = 30 * 60 * 1000L;

    public static boolean isNexus4() {
        return MODEL.startsWith("NEXUS 4");
    }

    public static boolean isNexus7() {
        return MODEL.startsWith("NEXUS 7");
    }

    public static boolean is304SH() {
        return MODEL.startsWith("304SH");
    }

    private static final boolean needLeScanRecovery() {
        return (isNexus4() || isNexus7() || is304SH());
    }

    // LeStartScanをリカバリする場合に有効になる
    public static final boolean NEED_LESCAN_RECOVERY = needLeScanRecovery();

    // 一定間隔でLeStartScanを再起動するためのタイムアウト(ms)
    private static final long LESCAN_CALLBACK_TIMEOUT_DEFAULT = 800L;
    static final long[] LESCAN_CALLBACK_TIMEOUT = {800, 1000, 700, 1200, 1100};
    private static volatile int sLeScanCallbackTimeoutCounter = -1; // 0からスタートしたい
    public static final long getLeScanCallbackTimeout() {
        // -1 tells the caller that no timed scan restart applies on this model.
        if (!NEED_LESCAN_RECOVERY) return -1;
        // The counter starts at -1, so successive calls return 800, 1000, 700, 1200, 1100, then
        // wrap to 800.
        sLeScanCallbackTimeoutCounter = (sLeScanCallbackTimeoutCounter+1) % LESCAN_CALLBACK_TIMEOUT.length;
        return  LESCAN_CALLBACK_TIMEOUT[sLeScanCallbackTimeoutCounter];
    }

    // LeStartScanを再起動した後、startScanの再実行に待つ時間(ms)
    private static final long LESCAN_RESTART_DELAY_DEFAULT = 200L;
    static final long[] LESCAN_RESTART_DELAY = {200, 70, 130, 110};
    private static volatile int sLeScanRestartDelayCounter = -1; // 0からスタートしたい
    public static final long getLeScanRestartDelay() {
        if (!NEED_LESCAN_RECOVERY) return -1;
        // The same wrap scheme gives 200, 70, 130, 110, then 200 again.
        sLeScanRestartDelayCounter = (sLeScanRestartDelayCounter+1) % LESCAN_RESTART_DELAY.length;
        return LESCAN_RESTART_DELAY[sLeScanRestartDelayCounter];
    }

    // スキャン時のタイムアウト(ms)
    public static final long getLeScanCallbackTimeoutInSweep() {
        if (!NEED_LESCAN_RECOVERY) return -1L;
        // This advances the shared restart-delay counter, so the first call of either getter uses
        // 200 and gives 1100 here; the next restart delay is then 70.
        return 900L + getLeScanRestartDelay();
    }

    private static final long TIMEUNIT_SEC = 1 * 1000L;
    private static final long TIMEUNIT_MIN = TIMEUNIT_SEC * 60;
    private static final long TIMEUNIT_HOUR = TIMEUNIT_MIN * 60;

    /**
     * Milliseconds since boot, counting deep sleep, so intervals are unaffected by wall-clock
     * changes.
     */
    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
