package de.ralrenor.sardine;

/** Named only by the unused WebDAV members of {@link Sardine}. */
public class DavResource {
}
