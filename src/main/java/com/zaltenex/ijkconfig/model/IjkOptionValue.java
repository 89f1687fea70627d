/*
 * Holds one candidate value for an option together with its device model and an SDK condition
 * parsed from a string such as "21-", "21+" or "21".
 */
package com.zaltenex.ijkconfig.model;

public class IjkOptionValue {
    private String model;
    private Object value;
    private VersionComparison comparison;
    private int sdkVersion;
    private String sdk;

    public IjkOptionValue(String model, String sdk, Object value) {
        this.model = model;
        this.value = value;
        this.sdk = sdk;

        // A trailing "-" gives LESS and "+" gives MORE, and the symbol is removed before parsing;
        // without either suffix the comparison is EQUAL, and a non-numeric string makes parseInt
        // throw NumberFormatException.
        if (sdk.endsWith(VersionComparison.LESS.getSymbol())) {
            comparison = VersionComparison.LESS;
            sdk = sdk.replace(VersionComparison.LESS.getSymbol(), "");
        } else if (sdk.endsWith(VersionComparison.MORE.getSymbol())) {
            comparison = VersionComparison.MORE;
            sdk = sdk.replace(VersionComparison.MORE.getSymbol(), "");
        } else {
            comparison = VersionComparison.EQUAL;
        }

        sdkVersion = Integer.parseInt(sdk);
    }

    public String getModel() {
        return model;
    }

    public Object getValue() {
        return value;
    }

    public VersionComparison getComparison() {
        return comparison;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }
}
