/*
 * Empty final class; it declares no fields or methods.
 */
package app.permission.config;

public final class Holder {
}
