/*
 * Each wholesale price tier carries a one-digit string code, "1" through "5", returned by getCode.
 */
package com.evvitor.aibaopos.storage.sql.enums;

public enum WholePriceType {
    批发价1("1"),
    批发价2("2"),
    批发价3("3"),
    批发价4("4"),
    批发价5("5");

    private final String code;

    WholePriceType(String code){
        this.code=code;
    }

    public String getCode(){
        return code;
    }
}
