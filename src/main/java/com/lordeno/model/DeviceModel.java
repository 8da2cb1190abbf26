package com.lordeno.model;

/**
 * An active device of the account, as listed by the ACTIVE_DEVICES reply.
 */
public class DeviceModel {
    public String device_platform;
    public String device_id;
    public String id;

    /**
     * Values are stored as given, with no null fallback.
     */
    public DeviceModel(String device_platform, String device_id, String id) {
        this.device_platform = device_platform;
        this.device_id = device_id;
        this.id = id;
    }
}
