/*
 * Serializable base class holding the dirty flag, which subclasses set and clear.
 */
package app.model;

import java.io.Serializable;

public abstract class BaseRecord implements Serializable {
	protected boolean dirty = false;

	public boolean isDirty() {
		return dirty;
	}
};
