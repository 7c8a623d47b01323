package com.britelix.inmobi.sdk.ads;
import app.strings.StringDecoder.StringCipher;

public class SdkKeys {

    /**
     * Key for storing the old PG invite code.
     */
    public static final String OLDPG_INVITE_CODE_KEY = StringCipher.Decryptor.decodeString(new byte[]{}, "");

    /**
     * Key for storing URLs weight information.
     */
    public static final String URLS_WEIGHT_KEY = StringCipher.Decryptor.decodeString(new byte[]{}, "");

    /**
     * Key for storing advertising ID.
     */
    public static final String IDFA_KEY = StringCipher.Decryptor.decodeString(new byte[]{}, "");

    /**
     * Key for storing the configuration file.
     */
    public static final String FILE_CONF_KEY = StringCipher.Decryptor.decodeString(new byte[]{}, "");

    /**
     * Key for storing message IAP verify token.
     */
    public static final String FILE_MSG_IAP_VERIFY_TOKEN_KEY = StringCipher.Decryptor.decodeString(new byte[]{}, "");

    /**
     * Key for storing MM2 message IAP verify token.
     */
    public static final String FILE_MSG_IAP_VERIFY_TOKEN_MM2_KEY = StringCipher.Decryptor.decodeString(new byte[]{}, "");

    /**
     * Key for storing the user stuff turn.
     */
    public static final String USER_STUFF_TURN_KEY = StringCipher.Decryptor.decodeString(new byte[]{}, "");

    /**
     * Empty string.
     */
    public static final String EMPTY = StringCipher.Decryptor.decodeString(new byte[]{}, "");

    /**
     * Key for storing IP country information.
     */
    public static final String IP_COUNTRY_KEY = StringCipher.Decryptor.decodeString(new byte[]{}, "");

    /**
     * Key for storing MM2 configuration.
     */
    public static final String MM2_FILE_CONF_KEY = StringCipher.Decryptor.decodeString(new byte[]{}, "");

    /**
     * Key for storing first launch flag.
     */
    public static final String FIRST_LAUNCHER_KEY = StringCipher.Decryptor.decodeString(new byte[]{}, "");

    /**
     * Key for storing app launch time.
     */
    public static final String APP_LAUNCH_TIME_KEY = StringCipher.Decryptor.decodeString(new byte[]{}, "");

    /**
     * Key for storing consumed IAP order IDs.
     */
    public static final String FILE_IAP_CONSUMED_ORDER_SET_KEY = StringCipher.Decryptor.decodeString(new byte[]{}, "");

    /**
     * Key for storing game settings.
     */
    public static final String FILE_GAME_SETTINGS_KEY = StringCipher.Decryptor.decodeString(new byte[]{}, "");

    /**
     * Key for storing install referrer.
     */
    public static final String INSTALL_REFERRER_KEY = StringCipher.Decryptor.decodeString(new byte[]{}, "");

    /**
     * Key for storing app SDK configuration.
     */
    public static final String APP_SDK_CONFIG_KEY = StringCipher.Decryptor.decodeString(new byte[]{}, "");
}
