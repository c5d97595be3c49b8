package com.taltavik.athome.face;

import com.taltavik.athome.modelBean.PersonFace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The known and the ignored faces of each camera (by cid) as the face list loaded them. The edit
 * screen reads the same list objects, so the list's positions hold there too.
 */
public class PersonFaceCache {
	private static final PersonFaceCache INSTANCE = new PersonFaceCache();
	private final Map<String, List<PersonFace>> personFaces = new HashMap<String, List<PersonFace>>();
	private final Map<String, List<PersonFace>> ignoreFaces = new HashMap<String, List<PersonFace>>();

	public static PersonFaceCache getInstance() {
		return INSTANCE;
	}

	public void setPersonFaceList(String cid, List<PersonFace> list) {
		personFaces.put(cid, list);
	}

	public void setIgnoreFaceList(String cid, List<PersonFace> list) {
		ignoreFaces.put(cid, list);
	}

	public List<PersonFace> getPersonFaceList(String cid) {
		return personFaces.get(cid);
	}

	public List<PersonFace> getIgnoreFaceList(String cid) {
		return ignoreFaces.get(cid);
	}
}
