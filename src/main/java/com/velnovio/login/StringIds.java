/*
 * Declares two public integer constants with fixed values.
 */
package com.velnovio.login;

public final class StringIds {
    public static final int res_7f1300e2 = 2131951842;

    public static final int res_7f1302e1 = 2131952353;
}
