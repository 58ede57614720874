package com.zl.properties;

import android.app.Activity;

/**
 * The answer of one payment (IPay.action).
 */
public interface ICall {
    /**
     * @param act      the activity that paid
     * @param success  true when paid
     * @param code     "100" paid, "101" cancelled, otherwise the failure message
     * @param price    the price in yuan
     * @param extra1   blank in OppoPay
     * @param action   the event name of the pay point ("action_&lt;price in fen&gt;"), blank when paid
     * @param extra2   blank in OppoPay
     * @param message  the billing service's answer
     */
    void call(Activity act, boolean success, String code, int price, String extra1, String action,
              String extra2, String message);
}
