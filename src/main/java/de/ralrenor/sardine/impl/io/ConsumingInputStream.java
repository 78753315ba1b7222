package de.ralrenor.sardine.impl.io;

import java.io.FilterInputStream;
import java.io.InputStream;

/** Named only by the unused get members of Sardine. */
public class ConsumingInputStream extends FilterInputStream {
	public ConsumingInputStream(InputStream in) {
		super(in);
	}
}
