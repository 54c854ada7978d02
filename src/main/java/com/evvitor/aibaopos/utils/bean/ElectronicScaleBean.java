/*
 * Copies electronic-scale settings from Sp once, when an instance is built; later changes need a
 * new instance.
 */
package com.evvitor.aibaopos.utils.bean;

import com.evvitor.aibaopos.storage.sp.Sp;

public class ElectronicScaleBean {

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor tests it.
     */
    private boolean isOpen = Sp.isOpenElectronicScale();

    public boolean isAuto() {
        return isAuto;
    }

    private boolean isAuto;

    public boolean isAccumulation() {
        return isAccumulation;
    }

    private boolean isAccumulation;
    public float coefficient;
    public String port;
    public int baud;

    public ElectronicScaleBean() {
        // When the scale is off, auto and accumulation stay false.
        if (isOpen) {
            isAuto = Sp.isElectronicScaleAuto();
            isAccumulation = Sp.isElectronicScaleAccumulation();
        }
        coefficient = Sp.getElectronicScaleWeight();
        port = Sp.getPortElectronicScale();
        baud = Sp.getBaudElectronicScale();
    }
}
