// Stand-in for the X5 browser engine's ValueCallback: Android's own, under the X5 name.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
