/*
 * Carries one order's data with no logic of its own: each field has a plain getter and setter,
 * nothing is validated, and unset String fields stay null. Being Serializable, it can be written
 * whole by Java serialization, so every field must itself be serializable, as the int, float and
 * String types here are. No serialVersionUID is declared, so the runtime derives one from the
 * class shape, and changing the fields can make orders stored earlier unreadable.
 */
package com.zensatra.unitesdk.billing;

import java.io.Serializable;

/**
 * One purchase order, stored by JZOrderStore while its payment is under way.
 */
public class OrderInfo implements Serializable {

    private String appId;
    /**
     * Primitive, like serverId and amount, so an unset id reads as 0, never null.
     */
    private int gameId;
    private String userId;
    /**
     * A float keeps about seven significant digits: 12345.67 is held as 12345.669921875, so larger
     * or finer amounts lose exactness.
     */
    private float amount;
    private int serverId;
    private String roleId;
    private String productId;
    private String channel;
    private String title;
    private String cpOrder;
    private String ext_params;
    private String source;
    private String orderNo;
    private String priceCurrencyCode;
    private String priceAmountMicros;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public int getGameId() { return gameId; }
    public void setGameId(int gameId) { this.gameId = gameId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public float getAmount() { return amount; }
    public void setAmount(float amount) { this.amount = amount; }
    public int getServerId() { return serverId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCpOrder() { return cpOrder; }
    public void setCpOrder(String cpOrder) { this.cpOrder = cpOrder; }
    public String getExt_params() { return ext_params; }
    public void setExt_params(String ext_params) { this.ext_params = ext_params; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public String getPriceCurrencyCode() { return priceCurrencyCode; }
    public void setPriceCurrencyCode(String priceCurrencyCode) { this.priceCurrencyCode = priceCurrencyCode; }
    public String getPriceAmountMicros() { return priceAmountMicros; }
    public void setPriceAmountMicros(String priceAmountMicros) { this.priceAmountMicros = priceAmountMicros; }
}
