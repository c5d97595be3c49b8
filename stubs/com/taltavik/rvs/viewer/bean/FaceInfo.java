// Stand-in for the camera SDK (a device SDK that cannot be had here): one known face as a simulated
// camera lists it (person id, name, active flag: 1 active, 0 ignored, and creation time).
package com.taltavik.rvs.viewer.bean;

public class FaceInfo {
    public final int personId;
    public final String name;
    public final int active;
    public final int createTime;

    public FaceInfo(int personId, String name, int active, int createTime) {
        this.personId = personId;
        this.name = name;
        this.active = active;
        this.createTime = createTime;
    }
}
