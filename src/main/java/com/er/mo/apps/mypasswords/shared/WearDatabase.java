/*
 * Serializable list of WearModel entries that WearUtils.encodeDatabase and decodeDatabase turn
 * into and out of bytes.
 */
package com.er.mo.apps.mypasswords.shared;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The entries sent to the watch, in the phone's order.
 */
public class WearDatabase implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<WearModel> wearModels = new ArrayList<>();
}
