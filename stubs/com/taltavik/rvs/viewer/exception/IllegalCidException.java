// Stand-in for the camera SDK (a device SDK that cannot be had here): thrown when a video view is
// asked to open a cid that is not a valid camera id at all (zero or negative). A well-formed cid
// that no simulated camera has is reported through the view's link listener instead.
package com.taltavik.rvs.viewer.exception;

public class IllegalCidException extends Exception {
    private static final long serialVersionUID = 1L;

    public IllegalCidException(String message) {
        super(message);
    }
}
