// Stand-in for the reward-video ad SDK's error (an ad service, not rebuilt).
package com.xmlywind.windad;

public class WindAdError {
    public static final WindAdError ERROR_NO_AD = new WindAdError(600100, "no ad");

    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return errorCode + " " + message;
    }
}
