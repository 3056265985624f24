/*
 * Declares an empty class with no members.
 */
package com.quadalix.file;

public class UpFileJsonManager {
}
