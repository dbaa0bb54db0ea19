package beltaNix.java.net;

/**
 * Base of the wrappers for java.net.DatagramSocket and its subclasses (MulticastSocket): the
 * subclasses hold the static wrapper calls.
 */
public class DatagramSocket {
}
