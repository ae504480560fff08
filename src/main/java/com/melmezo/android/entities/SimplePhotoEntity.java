/*
 * Serializable local photo with id, name, path and thumbnail path; toString prints all four.
 */
package com.melmezo.android.entities;

import java.io.Serializable;

public class SimplePhotoEntity implements Serializable {

	public int id;
	public String name;
	public String path;
	public String thumbnial;

	@Override
	public String toString() {
		return "SimplePhotoEntity{" +
				"id=" + id +
				", name='" + name + '\'' +
				", path='" + path + '\'' +
				", thumbnial='" + thumbnial + '\'' +
				'}';
	}
}
