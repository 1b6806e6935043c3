/*
 * Maps an integer channel flag to a new ConfigProvider for that channel. SQPlatform calls it only
 * when ConfigManager holds no platform yet. The flag comes either from defaultSdk(int) or from the
 * SQ_PLATFORM_FLAG meta string. Every call builds a fresh provider, so its lazily cached settings
 * start unbuilt.
 */
package com.tormevex.sdk.channel;

import com.tormevex.sdk.open.SQPlatform;

public class PlatformFactory {

    /**
     * Flags 0 through 24 each have a case. Any other value, such as -1 or 25, matches nothing and
     * the method returns null. SQPlatform's activity-based setup treats that null as failure.
     */
    public static ConfigProvider createPlatform(int platform){
        // Starting at null lets an unmatched flag fall straight through to the return without a
        // default branch.
        ConfigProvider configProvider = null;
        switch (platform) {
            // Case labels must be compile-time constants, which SQPlatform's static final ints
            // are. A new channel needs both a constant there and a case here, or its flag yields
            // null. For example, flag 18 (PLATFORM_BQWAN) yields a new BqwanPlatform.
            case SQPlatform.PLATFORM_VV:
                configProvider = new VvConfigProvider();
                break;
            case SQPlatform.PLATFORM_5UWAN:
                configProvider = new Channel5uwanProvider();
                break;
            case SQPlatform.PLATFORM_9CSY:
                configProvider = new Csy9Platform();
                break;
            case SQPlatform.PLATFORM_25VS:
                configProvider = new Channel25vsProvider();
                break;
            case SQPlatform.PLATFORM_PYWAN:
                configProvider = new PywanPlatform();
                break;
            case SQPlatform.PLATFORM_83YXW:
                configProvider = new Yxw83Platform();
                break;
            case SQPlatform.PLATFORM_87YXW:
                configProvider = new Yxw87Platform();
                break;
            case SQPlatform.PLATFORM_93SY:
                configProvider = new Sy93Platform();
                break;
            case SQPlatform.PLATFORM_137GAME:
                configProvider = new Channel137GameProvider();
                break;
            case SQPlatform.PLATFORM_168:
                configProvider = new Channel168Provider();
                break;
            case SQPlatform.PLATFORM_200SY:
                configProvider = new Channel200syProvider();
                break;
            case SQPlatform.PLATFORM_251GAME:
                configProvider = new Channel251gameProvider();
                break;
            case SQPlatform.PLATFORM_718YX:
                configProvider = new Channel718yxProvider();
                break;
            case SQPlatform.PLATFORM_917YOUXI:
                configProvider = new Yxw917Platform();
                break;
            case SQPlatform.PLATFORM_1766YOU:
                configProvider = new Channel1766youProvider();
                break;
            case SQPlatform.PLATFORM_1799K:
                configProvider = new Channel1799kProvider();
                break;
            case SQPlatform.PLATFORM_5266:
                configProvider = new Channel5266Provider();
                break;
            case SQPlatform.PLATFORM_8000YX:
                configProvider = new Channel8000yxProvider();
                break;
            case SQPlatform.PLATFORM_BQWAN:
                configProvider = new BqwanPlatform();
                break;
            case SQPlatform.PLATFORM_C2WX:
                configProvider = new C2wxPlatform();
                break;
            case SQPlatform.PLATFORM_JUYOU8:
                configProvider = new Juyou8Platform();
                break;
            case SQPlatform.PLATFORM_339SY:
                configProvider = new Channel339syProvider();
                break;
            case SQPlatform.PLATFORM_153WAN:
                configProvider = new Channel153wanProvider();
                break;
            case SQPlatform.PLATFORM_780yx:
                configProvider = new Channel780Provider();
                break;
            case SQPlatform.PLATFORM_631yx:
                configProvider = new Channel631yxProvider();
                break;
        }
        return configProvider;
    }

}
