/*
 * Balance kinds passed to balance queries; black bean is the only one.
 */
package com.talvinix.vvsdk.constant;

/**
 * 余额类型
 */
public enum BalanceType {
    blackBean
}
