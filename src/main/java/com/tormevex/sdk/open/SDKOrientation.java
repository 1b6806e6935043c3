package com.tormevex.sdk.open;

import com.talvinix.vvsdk.open.VVOrientation;

/**
 * The orientation under the platform's name: its constants are the VVOrientation values.
 */
public final class SDKOrientation {
    public static final VVOrientation LANDSCAPE = VVOrientation.LANDSCAPE;
    public static final VVOrientation PORTRAIT = VVOrientation.PORTRAIT;

    private SDKOrientation() {
    }
}
