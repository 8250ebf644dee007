/*
 * Single-method callback, baojiaok, that passes its implementer an untyped Object argument.
 */
package com.welnevex.view;

public interface BaojiaOKListener {
        public void baojiaok(Object oid);
}
