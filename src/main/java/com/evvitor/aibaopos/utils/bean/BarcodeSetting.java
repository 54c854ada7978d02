package com.evvitor.aibaopos.utils.bean;

public class BarcodeSetting {
    /**
     * Defaults to "05" until a caller assigns another template.
     */
    public String template = "05";
}
