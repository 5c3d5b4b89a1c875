/*
 * Serializable watch entry holding WearModelField items. The fixed serialVersionUID keeps the
 * phone's and the watch's copies of the class compatible.
 */
package com.er.mo.apps.mypasswords.shared;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry on the watch: its title, colour and fields in display order.
 */
public class WearModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public int color;
	public ArrayList<WearModelField> wearModelFields = new ArrayList<>();
}
