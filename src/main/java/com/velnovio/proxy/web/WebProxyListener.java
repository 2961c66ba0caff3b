/*
 * Lets a web screen handle its host's key-up events; by the Android convention, true means the
 * event was handled.
 */
package com.velnovio.proxy.web;

import android.view.KeyEvent;

/**
 * A web page screen: takes the key events of its host first.
 */
public interface WebProxyListener {
    boolean onKeyUp(int keyCode, KeyEvent event);
}
