/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.renlavel.lottedutyfreeChina;

public final class EmptyHolder {
}
