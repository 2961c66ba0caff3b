// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served here): the reply to one bridge message.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
