package com.ralsatec.official;

/**
 * A purchase's outcome as the game receives it (Message.obj of the pay result): status 0 paid, -1 failed,
 * -2 cancelled.
 */
public class PaymentCallbackInfo {
    /** Yuan, as text. */
    public String amount;
    public String gameOrderNumber;
    public int statusCode;
    public int payWayType;
    public String payWayName;
    public String currency;

    @Override
    public String toString() {
        return "PaymentCallbackInfo{amount=" + amount + ", gameOrderNumber=" + gameOrderNumber + ", statusCode="
                + statusCode + ", payWayType=" + payWayType + ", payWayName=" + payWayName + ", currency=" + currency + "}";
    }
}
