/*
 * Implemented by DianKuanFaCheOrderActivity, which answers guanbi by sending a cancel request for
 * the given aid.
 */
package com.welnevex.diankuanfache;

public interface DianKuanFacheGuanBiCallback {
    void guanbi(String aid);
}
