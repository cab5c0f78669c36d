package com.cyvenor.fusion.permission;

/**
 * A permission of mango_fusion_permissions.xml: its name, shown name and group.
 */
public class DangerousPermission {
    private String name;
    private String cname;
    private String group;

    public DangerousPermission(String name, String cname, String group) {
        this.name = name;
        this.cname = cname;
        this.group = group;
    }

    public String getName() {
        return name;
    }
}
