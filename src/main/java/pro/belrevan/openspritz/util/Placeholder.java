/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package pro.belrevan.openspritz.util;

public class Placeholder {
}
