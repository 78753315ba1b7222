package com.velrovik.zjg.utils;

/**
 * Holds nothing: only a field of this type is declared.
 */
public class Tools {
}
