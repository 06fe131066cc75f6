/*
 * Stand-in for BeeCloud (cn.beecloud), the billing service, which is not rebuilt here: a request's result.
 */
package cn.beecloud.async;

public class BCResult {
}
