package de.ralrenor.sardine.util;

/** Named only by the unused patch members of Sardine. */
public class QName {
}
