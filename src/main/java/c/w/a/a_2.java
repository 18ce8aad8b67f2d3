/*
 * An abstract class with no declared fields, constructors or methods.
 */
package c.w.a;

public abstract class a_2 {
}
