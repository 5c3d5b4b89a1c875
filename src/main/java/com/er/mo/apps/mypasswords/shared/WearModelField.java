/*
 * A field held in a WearModel's list; name and value travel as plain strings inside the serialized
 * database.
 */
package com.er.mo.apps.mypasswords.shared;

import java.io.Serializable;

/**
 * One field of an entry on the watch. Type 0 is plain text, 1 the account, 2 a password and 3 a
 * one-time password secret.
 */
public class WearModelField implements Serializable {
	private static final long serialVersionUID = 1L;

	public int type;
	public String name;
	public String value;
}
