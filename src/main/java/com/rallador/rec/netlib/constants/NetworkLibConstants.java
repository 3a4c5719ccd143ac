/*
 * Constants shared by the network library: mode and status flags, push event and push status
 * codes, device and bulb type codes, and two parallel tables. ApiDescription gives each API a
 * string name, and ApiCmdID gives a numeric command under the same constant name. All members are
 * compile-time constants, so their values are inlined into the code that reads them, and changing
 * one means recompiling that code.
 */
package com.rallador.rec.netlib.constants;

/**
 * Values repeat across the nested groups; for example, 0 means CLOSE in several of them. A value
 * only has meaning together with its group.
 */
public final class NetworkLibConstants {

    /**
     * 0xFF is 255, the same value as SET_NEW_ALARM_FLAG and PushStatus.FAILED, so the meaning of a
     * field depends on which constant it is compared with.
     */
    public static final int TIME_NO_SET = 0xFF;

    public static final class PIR_PANIC_MODE {
        public static final int PIR_PANIC_MODE_CLOSE = 0x00;
        public static final int PIR_PANIC_MODE_OPEN = 0x01;
    }

    public static final class PIR_SENSOR_MODE {
        public static final int PIR_SENSOR_MODE_STANDARD = 0x00;
        public static final int PIR_SENSOR_MODE_MANUALLTY = 0x01;
    }

    /**
     * Unlike the two-state PIR flags above, PIR_MODE has a third value, 0x02, for automatic.
     */
    public static final class PIR_MODE {
        public static final int PIR_MODE_CLOSE = 0x00;
        public static final int PIR_MODE_OPEN = 0x01;
        public static final int PIR_MODE_AUTO = 0x02;
    }

    /**
     * Encryption kinds start at 0 for unknown, so 0 does not mean no encryption; ENCRYPT_NONE is
     * 1.
     */
    public static final class SSIDEncrypt {
        public static final int ENCRYPT_UNKNOWN = 0;
        public static final int ENCRYPT_NONE = 1;
        public static final int ENCRYPT_WEP = 2;
        public static final int ENCRYPT_WPA = 3;
    }


    public static final class ServerType {
        public static final int AMAZON_TEST = 0;
        public static final int AMAZON_RELEASE = 1;
        public static final int ALI_TEST= 2;
    }

    /**
     * Push event types run from 1 to 12 with no zero, so 0 matches none of them. Restart and
     * restart success are separate events, 11 and 12.
     */
    public static final class PushEvent {
        public static final int TIMER = 1;
        public static final int COUNT_DOWN = 2;
        public static final int ANTI_THEFT = 3;
        public static final int OPEN_STATE = 4;
        public static final int ONLINE = 5;
        public static final int OFFLINE = 6;
        public static final int FIRMEARE = 7;
        public static final int RF_EVENT = 8;
        public static final int PIR_LIGHT_SENSOR_TRIGGER = 9;
        public static final int PIR_LIGHT_DUSK_TRIGGER = 10;
        public static final int ROUTER_RESTART = 11;
        public static final int ROUTER_RESTART_SUCCESS = 12;
    }

    /**
     * Push status uses 0 and 1 for closed and open, 6 for an RF door trigger and 255 for failure;
     * the values in between have no name here.
     */
    public static final class PushStatus {
        public static final int CLOSE = 0;
        public static final int OPEN = 1;
        public static final int RF_EVENT_DOORTRIGGER = 6;
        public static final int FAILED = 255;
    }

    public static final class LogLevel {
        public static final int OPEN = 1;
        public static final int CLOSE = 0;
    }

    /**
     * Tells whether a value came from the cache (0) or from the device itself (1).
     */
    public static final class FromDevice {
        public static final int FROM_CACHE = 0;
        public static final int FROM_DEVICE = 1;
    }

    /**
     * In count-down requests, flag 0 queries all entries, 1 sets a new one and 255 is the limit
     * flag. The defaults are index 1, open value 1 and repeat 0.
     */
    public static final class CountDown {
        public static final int QUERY_ALL_COUNT_DOWN_FLAG = 0;
        public static final int SET_NEW_COUNT_DOWN_FLAG = 1;
        public static final int SET_COUNT_DOWN_LIMIT_FLAG = 255;
        public static final int DEFAULT_INDEX = 1;
        public static final int DEFAULT_COUNT_DOWN_OPEN = 1;
        public static final int DEFAULT_NO_REPEAT = 0;
    }

    /**
     * Unlike count-down, anti-theft uses 255 for both the set-new flag and the limit flag, so the
     * two cannot be told apart by value; 0 still queries all entries.
     */
    public static final class AntiTheft {
        public static final int ANTI_THIEF_CLOSE = 0;
        public static final int ANTI_THIEF_OPEN = 1;
        public static final int QUERY_ALL_ANTI_THIEF_FLAG = 0;
        public static final int SET_NEW_ANTI_THIEF_FLAG = 255;
        public static final int SET_ANTI_THIEF_LIMIT_FLAG = 255;
    }

    /**
     * Alarms follow the anti-theft scheme: 0 queries all, and both set-new and limit are 255.
     * Active and inactive are 1 and 0.
     */
    public static final class Alarm {
        public static final int QUERY_ALL_ALARM_FLAG = 0;
        public static final int SET_NEW_ALARM_FLAG = 255;
        public static final int SET_ALARM_LIMIT_FLAG = 255;
        public static final int ALARM_IS_ACTIVE = 1;
        public static final int ALARM_IS_UNACTIVE = 0;
    }

    /**
     * Pin indices are zero-based, 0 and 1 for the two pins, while 15 (0x0F) addresses the group.
     */
    public static final class PinIndex {
        public static final int PIN_INDEX_ONE = 0;
        public static final int PIN_INDEX_TWO = 1;
        public static final int PIN_INDEX_GROUP = 15;
    }

    /**
     * Mobile is 0, so 0 is a connected state; the absence of a network is 2.
     */
    public static final class NetworkType {
        public static final int MOBILE = 0;
        public static final int WIFI = 1;
        public static final int NO_NETWORK = 2;
    }

    /**
     * Brightness uses the ends of the byte range: 0 closed and 255 open.
     */
    public static final class BrightLevel {
        public static final int CLOSE = 0;
        public static final int OPEN = 255;
    }

    public static final class LockStatus {
        public static final int LOCKED = 1;
        public static final int UNLOCKED = 0;
    }

    /**
     * As with LockStatus, 1 is the active state (asleep) and 0 the inactive one (awake).
     */
    public static final class PhoneSleepStatus {
        public static final int PHONE_SLEEP = 1;
        public static final int PHONE_WAKE_UP = 0;
    }

    /**
     * Both firmware markers are 255, one as the result while upgrading and one as the progress
     * value for failure, so a progress of 255 reads as failure, not as a step of progress.
     */
    public static final class FirmwareUpgrade {
        public static final int RESULT_FIRMWARE_UPGRADING = 255;
        public static final int PROGRESS_FIRMWARE_FAILED = 255;
    }

    /**
     * Only success has a name, 0; no nonzero result is named here.
     */
    public static final class ResultCode {
        public static final int RESULT_SUCCESSED = 0;
    }

    public static final class ExceptionCode {
        public static final int PORT_BOUND = 0;
    }

    /**
     * String names of the APIs, mostly under the same constant names as the codes in ApiCmdID.
     * API_ID_DELETE_DEVICE and API_ID_CMD_DELETE_DEVICE hold the same string, deleteDevice, so the
     * string alone cannot tell them apart.
     */
    public static final class ApiDescription {
        public static final String API_ID_SET_USERNAME = "setUserName";
        public static final String API_ID_STOP_SEARCH_DEVICE = "stopSearchDevice";
        public static final String API_ID_SET_NETWORK_IP = "setPhoneIp";
        public static final String API_ID_SET_PHONE_SLEEP = "setSleepMode";
        public static final String API_ID_REPORT_ONLINE_CHANGE = "reportOnlineChange";
        public static final String API_ID_SET_DEVICE_STATUS = "setBright";
        public static final String API_ID_REPORT_STATUS_CHANGE = "reportBrightChange";
        public static final String API_ID_GET_DEVICE_STATUS = "getBright";
        public static final String API_ID_LOCK_DEVICE = "deviceLock";
        public static final String API_ID_GET_DEVICE_INFO = "getDeviceInfo";
        public static final String API_ID_GET_ONLINE_STATUS = "getOnlineStatus";
        public static final String API_ID_SET_ALARM = "setAlarm";
        public static final String API_ID_GET_ALARM = "getAlarm";
        public static final String API_ID_DELETE_ALARM = "deleteAlarm";
        public static final String API_ID_SET_ANTI_THEFT = "setAntiTheft";
        public static final String API_ID_GET_ANTI_THEFT = "getAntiTheft";
        public static final String API_ID_DELETE_ANTI_THEFT = "deleteAntiTheft";
        public static final String API_ID_SET_COUNTDOWN = "setCountdown";
        public static final String API_ID_GET_COUNTDOWN = "getCountdown";
        public static final String API_ID_DELETE_COUNTDOWN = "deleteCountdown";
        public static final String API_ID_DELETE_DEVICE = "deleteDevice";
        public static final String API_ID_SET_PUSH_MSG_FLAG = "setPushMsgFlag";
        public static final String API_ID_SEARCH_DEVICE = "searchDevice";
        public static final String API_ID_UNLOCK_DEVICE = "unlockDevice";
        public static final String API_ID_RESET_FACTORY_SETTING = "setFactorySetting";
        public static final String API_ID_SET_LOG_LEVEL = "setLogLevel";
        public static final String API_ID_GET_IP_ADDR = "getDeviceIp";
        public static final String API_ID_SELECT_SERVER_ADDR = "selectServerAddr";
        public static final String API_ID_SEND_EXCEPTION = "reportException";
        public static final String API_ID_QUERY_CURRENT_ENERGY = "QueryCurrentEnergy";
        public static final String API_ID_DEVICE_SW_UPGRADE = "deviceSwUpgrade";
        public static final String API_ID_GET_DEVICE_SW_VERSION = "getDveiceSwVersion";
        public static final String API_ID_DELETE_GROUP_ALARM = "deleteGroupAlarm";
        public static final String API_ID_SET_DEVICE_ADD_GROUP = "setDeviceAddGroup";
        public static final String API_ID_PARSE_LOCAL_TO_UTC_TIME = "parseToUTCTime";
        public static final String API_ID_PARSE_UTC_TIME_TO_LOCAL = "parseToLocalTime";
        public static final String API_ID_SET_ROUTER_CHECK_TIME = "setRouterCheckTime";
        public static final String API_ID_GET_ROUTER_CHECK_TIME = "getRouterCheckTime";

        /**
         * These CMD names match ApiCmdID codes 0x22 to 0x2C and 0x80 to 0x82.
         */
        public static final String API_ID_CMD_PEPORT_PUSH_MSG = "reportPushMsg";
        public static final String API_ID_CMD_ANALYSIS_PUSH_MSG_DATA = "analysisPushMsg";
        public static final String API_ID_CMD_ADD_DEVICES = "AddDevices";
        public static final String API_ID_CMD_DELETE_DEVICE = "deleteDevice";
        public static final String API_ID_CMD_SET_USERNAME_PASSWORD = "setUserNamePassword";
        public static final String API_ID_CMD_GET_PIR_SENSOR_PARMA = "getPIRSensorParam";
        public static final String API_ID_CMD_SET_PIR_SENSOR_PARMA = "setPIRSensorParam";
        public static final String API_ID_CMD_GET_PIR_MODE = "getPIRMode";
        public static final String API_ID_CMD_SET_PIR_MODE = "setPIRMode";
        public static final String API_ID_CMD_GET_PIR_PANIC_MODE = "getPIRPanicMode";
        public static final String API_ID_CMD_SET_PIR_PANIC_MODE = "setPIRPanicMode";
        public static final String API_ID_CMD_SET_AP_SSID = "setApSSID";
        public static final String API_ID_CMD_GET_AP_LIST = "getApList";
        public static final String API_ID_CMD_RESET_TO_STA_MODE = "resetToStaMode";

        /**
         * The sun timer offset names pair with 0x2E for get and 0x2D for set, so set comes before
         * get in number.
         */
        public static final String API_ID_GET_SUN_ALARM_OFFSET = "getSunTimerOffset";
        public static final String API_ID_SET_SUN_ALARM_OFFSET = "setSunTimerOffset";

        public static final String API_ID_GET_SUN_ALARM = "getSunAlarm";
    }

    /**
     * Numeric command identifiers. They are not declared in ascending order, and some codes run
     * against the order of their names: REPORT_STATUS_CHANGE is 0x09 while GET_DEVICE_STATUS is
     * 0x08. Read each value rather than inferring it from its position.
     */
    public final static class ApiCmdID {
        public static final int API_ID_CMD_PEPORT_PUSH_MSG = 0x22;
        public static final int API_ID_CMD_ANALYSIS_PUSH_MSG_DATA = 0x23;
        public static final int API_ID_CMD_ADD_DEVICES = 0x24;
        public static final int API_ID_CMD_DELETE_DEVICE = 0x25;
        public static final int API_ID_CMD_SET_USERNAME_PASSWORD = 0x26;
        public static final int API_ID_CMD_SET_PIR_MODE = 0x27;
        public static final int API_ID_CMD_GET_PIR_MODE = 0x28;
        public static final int API_ID_CMD_SET_PIR_SENSOR_PARMA = 0x29;
        public static final int API_ID_CMD_GET_PIR_SENSOR_PARMA = 0x2A;
        public static final int API_ID_CMD_SET_PIR_PANIC_MODE = 0x2B;
        public static final int API_ID_CMD_GET_PIR_PANIC_MODE = 0x2C;
        /**
         * The access-point commands use the 0x80 block: 0x80 lists access points, 0x81 sets the
         * SSID and 0x82 resets to station mode.
         */
        public static final int API_ID_CMD_SET_AP_SSID = 0x81;
        public static final int API_ID_CMD_GET_AP_LIST = 0x80;
        public static final int API_ID_CMD_RESET_TO_STA_MODE = 0x82;


        public static final int API_ID_SET_USERNAME = 0x01;
        /**
         * SEARCH_SMARTLINK, 0x02, has no string name in ApiDescription, unlike the codes around
         * it.
         */
        public static final int API_ID_SEARCH_SMARTLINK = 0x02;
        public static final int API_ID_STOP_SEARCH_DEVICE = 0x03;
        public static final int API_ID_SET_NETWORK_IP = 0x04;
        public static final int API_ID_SET_PHONE_SLEEP = 0x05;
        public static final int API_ID_REPORT_ONLINE_CHANGE = 0x06;
        public static final int API_ID_SET_DEVICE_STATUS = 0x07;
        public static final int API_ID_REPORT_STATUS_CHANGE = 0x09;
        public static final int API_ID_GET_DEVICE_STATUS = 0x08;
        public static final int API_ID_LOCK_DEVICE = 0x0A;
        public static final int API_ID_GET_DEVICE_INFO = 0x0B;
        public static final int API_ID_GET_ONLINE_STATUS = 0x0C;
        public static final int API_ID_SET_ALARM = 0x0D;
        public static final int API_ID_GET_ALARM = 0x0E;
        public static final int API_ID_DELETE_ALARM = 0x0F;
        public static final int API_ID_SET_ANTI_THEFT = 0x10;
        public static final int API_ID_GET_ANTI_THEFT = 0x11;
        public static final int API_ID_DELETE_ANTI_THEFT = 0x12;
        public static final int API_ID_SET_COUNTDOWN = 0x13;
        public static final int API_ID_GET_COUNTDOWN = 0x14;
        public static final int API_ID_DELETE_COUNTDOWN = 0x15;
        public static final int API_ID_SET_PUSH_MSG_FLAG = 0x16;
        public static final int API_ID_SEARCH_DEVICE = 0x17;
        public static final int API_ID_UNLOCK_DEVICE = 0x18;
        public static final int API_ID_RESET_FACTORY_SETTING = 0x19;
        /**
         * The codes jump from 0x19 to 0x1B; no constant in this table holds 0x1A.
         */
        public static final int API_ID_SET_LOG_LEVEL = 0x1B;
        public static final int API_ID_GET_IP_ADDR = 0x1C;
        public static final int API_ID_SELECT_SERVER_ADDR = 0x1D;
        public static final int API_ID_SEND_EXCEPTION = 0x1E;
        public static final int API_ID_QUERY_CURRENT_ENERGY = 0x1F;
        public static final int API_ID_DEVICE_SW_UPGRADE = 0x20;
        public static final int API_ID_GET_DEVICE_SW_VERSION = 0x21;
        /**
         * Codes 0x2D to 0x30 follow the PIR commands, which end at 0x2C. The next codes are 0x35
         * to 0x39, and no constant here holds 0x31 to 0x34.
         */
        public static final int API_ID_DELETE_GROUP_ALARM = 0x2F;
        public static final int API_ID_SET_DEVICE_ADD_GROUP = 0x30;
        public static final int API_ID_GET_SUN_ALARM_OFFSET = 0x2E;
        public static final int API_ID_SET_SUN_ALARM_OFFSET = 0x2D;
        public static final int API_ID_PARSE_LOCAL_TO_UTC_TIME = 0x35;
        public static final int API_ID_PARSE_UTC_TIME_TO_LOCAL = 0x36;
        public static final int API_ID_GET_SUN_ALARM = 0x37;
        public static final int API_ID_SET_ROUTER_CHECK_TIME = 0x38;
        public static final int API_ID_GET_ROUTER_CHECK_TIME = 0x39;
    }

    /**
     * Dimmer variants: 0 is the default dimmer and 1 a dimmer socket.
     */
    public static final class DimmerDeviceType {
        public static final int DIMMER_DEFAULT=0;
        public static final int DIMMER_SOCKET=1;

    }

    /**
     * 0x00 covers brightness and temperature over 3000K to 6500K; 0x01 and 0x02 are brightness
     * only, at 2700K and 5000K.
     */
    public static final class BulbDeviceType {
        public static final int BULB_DEVICE_TYPE_BRIGHTNESS_TEMPRATURE_3000K_6500K = 0x00;
        public static final int BULB_DEVICE_TYPE_BRIGHTNESS_2700K = 0x01;
        public static final int BULB_DEVICE_TYPE_BRIGHTNESS_5000K = 0x02;
    }

    /**
     * Device types are two-character uppercase hexadecimal strings held as text, so "d9" would not
     * equal D9 under String.equals. Most fall between D1 and DF; CE and CF are the router-restart
     * types, and A1 to A3 the America socket variants.
     */
    public static final class ApiDeviceType {
        public static final String API_DEVICE_TYPE_ROUTER_RESTART_V2 = "CE";
        public static final String API_DEVICE_TYPE_ROUTER_RESTART = "CF";
        public static final String API_DEVICE_TYPE_SAMPLE_SOCKET = "DF";
        public static final String API_DEVICE_TYPE_TWO_WAY_SWITCH = "DD";
        public static final String API_DEVICE_TYPE_ENERGY_SOCKET = "DE";
        public static final String API_DEVICE_TYPE_ONE_WAY_SWTICH = "DC";
        public static final String API_DEVICE_TYPE_TWO_WAY_SOCKET = "DB";
        public static final String API_DEVICE_TYPE_BULB = "D9";
        public static final String API_DEVICE_TYPE_DIMMER = "D8";
        public static final String API_DEVICE_TYPE_SOCKET_MODULE = "D6";
        public static final String API_DEVICE_TYPE_AMERICA_WHOLE = "DA";
        public static final String API_DEVICE_TYPE_REVERSE_SWITCH = "D5";
        public static final String API_DEVICE_TYPE_SPOT_LIGHT = "D4";
        public static final String API_DEVICE_TYPE_RF = "D3";
        public static final String API_DEVICE_TYPE_TWO_WAY_MODUAL = "D2";
        public static final String API_DEVICE_TYPE_ONE_WAY_MODUAL = "D1";
        public static final String API_DEVICE_TYPE_TWO_WAY_AMERICA_SOCKET_LPT = "A2";
        public static final String API_DEVICE_TYPE_AMERICA_SOCKET_LPT = "A1";
        public static final String API_DEVICE_TYPE_AMERICA_SOCKET_DIMMER = "A3";
    }

}
