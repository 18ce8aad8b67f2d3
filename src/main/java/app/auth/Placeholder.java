/*
 * Empty final class with no fields, methods or behaviour.
 */
package app.auth;

public final class Placeholder {
}
