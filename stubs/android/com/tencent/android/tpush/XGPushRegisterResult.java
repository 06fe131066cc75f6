/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves: the result of a registration
 * (the app reads nothing from it).
 */
package com.tencent.android.tpush;

/**
 * Empty here; the real SDK's result offers getters such as getToken.
 */
public class XGPushRegisterResult {
}
