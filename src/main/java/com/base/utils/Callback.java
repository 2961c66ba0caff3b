package com.base.utils;

public interface Callback {
    void call();
}
