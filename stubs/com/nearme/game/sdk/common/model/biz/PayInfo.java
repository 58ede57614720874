// Stand-in for the OPPO game-center SDK: what one payment is for.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    private final String order;
    private final String name;
    private final int amount;
    private String productDesc;
    private String productName;
    private String callbackUrl;

    /**
     * @param order  unique order number
     * @param name   what is bought
     * @param amount price in fen
     */
    public PayInfo(String order, String name, int amount) {
        this.order = order;
        this.name = name;
        this.amount = amount;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    /** What is charged, as the billing answer echoes it. */
    @Override
    public String toString() {
        return productName + " (" + productDesc + "), " + amount + " fen, order " + order
                + ", notify " + callbackUrl;
    }
}
