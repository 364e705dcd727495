/*
 * Declares an empty final class with no fields or methods of its own.
 */
package tasks.core;

public final class EmptyHolder {
}
