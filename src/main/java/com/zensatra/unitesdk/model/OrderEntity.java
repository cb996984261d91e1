/*
 * Only data.order_no is mapped; a reply without data leaves getData null, so check it before
 * calling getOrder_no.
 */
package com.zensatra.unitesdk.model;

/**
 * The server's answer to an order request (Gson model).
 */
public class OrderEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String order_no;

        public String getOrder_no() {
            return order_no;
        }
    }
}
