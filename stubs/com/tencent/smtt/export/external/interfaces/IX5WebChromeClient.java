// Stand-in for the X5 browser engine's IX5WebChromeClient: only the full-screen callback type.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
