package com.listener;

/**
 * The callback a platform payment SDK calls when a payment ends. The desktop client has no payment
 * SDK, so nothing reaches a payment service and nothing calls it; the callers use no member of it.
 */
public interface SDKPaymentCallback {
}
