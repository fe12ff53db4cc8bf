/*
 * An empty public final class: no fields, methods or declared constructors.
 */
package unnamed;

public final class Request {
}
