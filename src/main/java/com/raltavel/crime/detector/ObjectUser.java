/*
 * Declares an empty class with no fields or methods.
 */
package com.raltavel.crime.detector;

public class ObjectUser {

}
