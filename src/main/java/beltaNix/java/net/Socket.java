package beltaNix.java.net;

/**
 * Base of the wrappers for java.net.Socket and its subclasses (beltaNix.javax.net.ssl.SSLSocket):
 * the subclasses hold the static wrapper calls.
 */
public class Socket {
}
