// Stand-in for the camera SDK (a device SDK that cannot be had here): one known face stored on a
// simulated camera: person id, name, active flag (1 active, 0 ignored), creation time and image
// (JPEG bytes).
package com.taltavik.rvs.viewer.sim;

public class SimFace {
    private final int personId;
    private String name;
    private int active;
    private final int createTime;
    private byte[] image;

    public SimFace(int personId, String name, int active, int createTime, byte[] image) {
        this.personId = personId;
        this.name = name;
        this.active = active;
        this.createTime = createTime;
        this.image = image;
    }

    public int getPersonId() {
        return personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getCreateTime() {
        return createTime;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
