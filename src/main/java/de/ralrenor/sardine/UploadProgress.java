package de.ralrenor.sardine;

/** Named only by the unused put members of {@link Sardine}. */
public interface UploadProgress {
}
