package de.ralrenor.sardine;

import de.ralrenor.sardine.impl.SardineImpl;

/** Entry point: a new client for the box. */
public class SardineFactory {
	public static Sardine begin() {
		return new SardineImpl();
	}
}
