package com.taltavik.athome.modelBean;

import android.graphics.Bitmap;

/**
 * A known face of a camera: person id, name, active flag (1 active, 0 ignored), creation time
 * and image.
 */
public class PersonFace {
	private int personid;
	private String personname;
	private int active;
	private int createtime;
	private Bitmap image;

	public int getPersonid() {
		return personid;
	}

	public void setPersonid(int personid) {
		this.personid = personid;
	}

	public String getPersonname() {
		return personname;
	}

	public void setPersonname(String personname) {
		this.personname = personname;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public int getCreatetime() {
		return createtime;
	}

	public void setCreatetime(int createtime) {
		this.createtime = createtime;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
