package com.evvitor.aibaopos.view.bean;

/**
 * A Bluetooth device the user added: name, type, id and whether it is the default one. Stored as
 * JSON under "BleDeviceList" (see BleConnUtil).
 */
public class BleParamsBean {
    private String name;
    private String type;
    private long id;
    private boolean isDefault;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
