package de.ralrenor.sardine;

/** Named only by the unused list members of {@link Sardine}. */
public interface GetResourceListen {
}
