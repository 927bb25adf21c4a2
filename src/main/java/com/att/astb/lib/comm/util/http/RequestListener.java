/*
 * Contract for executors that take an HttpRequest and can reset their instance.
 */
package com.att.astb.lib.comm.util.http;

public interface RequestListener {

        void onRequest(HttpRequest request);

        void resetInstance();

}
