/*
 * Holds one skin as three fixed strings: its display name, the install address the previews load,
 * and the thumbnail the grid shows.
 */
package com.vellalor.alienskinlimitv2.model;

public class Skin {

    private final String name;
    private final String install;
    private final String view;

    public String getName() {
        return name;
    }

    public String getInstall() {
        return install;
    }

    public String getView() {
        return view;
    }

    public Skin(String name, String install, String view) {
        this.name =  name;
        this.install = install;
        this.view = view;
    }
}
