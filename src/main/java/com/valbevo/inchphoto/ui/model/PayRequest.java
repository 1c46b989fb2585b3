/*
 * Immutable order details for a payment: name, id, amount and trade type.
 */
package com.valbevo.inchphoto.ui.model;

/**
 * 统一下单的订单信息，金额单位为分
 */
public class PayRequest {

    private String orderName;
    private String orderId;
    /**
     * In 分, the smallest currency unit: 1000 means 10.00.
     */
    private int orderAmount;
    /**
     * MyMemberActivity passes APP.
     */
    private String tradeType;

    public PayRequest(String orderName, String orderId, int orderAmount, String tradeType) {
        this.orderName = orderName;
        this.orderId = orderId;
        this.orderAmount = orderAmount;
        this.tradeType = tradeType;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public String getTradeType() {
        return tradeType;
    }
}
