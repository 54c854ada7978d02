// Payment scan box device: a plain stand-in for the box maker's trade type, written from its callers.
package com.zenlevex.abc.scanbox;

public enum TradeType {
    FT_CONSUME
}
