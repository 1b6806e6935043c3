/*
 * Screen orientation the game declares in GameParamInfo: landscape or portrait.
 */
package com.talvinix.vvsdk.open;

public enum VVOrientation {
    LANDSCAPE, PORTRAIT
}
