// Stand-in for the camera SDK (a device SDK that cannot be had here): the account bean that
// carries the phone number bound to an account and its zone (country code). The app's own
// account client fills it; both fields stay null while no phone is bound.
package com.taltavik.rvs.viewer.bean;

public class AccountInfo {
    public String phoneNumber;
    public String zone;
}
