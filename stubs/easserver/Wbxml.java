/*
 * Stand-in for an Exchange server's WBXML codec (part of the easserver stub, a small in-memory
 * ActiveSync/EWS server for tests). Documents are trees of Node; a tag is (code page << 6) | token.
 */
package easserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Wbxml {

    /** One element: a tag with text, opaque data or child elements. */
    public static final class Node {
        public final int tag;
        public String text;
        public byte[] opaque;
        public final List<Node> children = new ArrayList<Node>();

        public Node(int tag) {
            this.tag = tag;
        }

        public Node(int tag, String text) {
            this.tag = tag;
            this.text = text;
        }

        public Node add(Node child) {
            children.add(child);
            return this;
        }

        /** Adds a child and returns the child. */
        public Node child(int tag) {
            Node n = new Node(tag);
            children.add(n);
            return n;
        }

        public Node add(int tag, String text) {
            return add(new Node(tag, text));
        }

        public Node find(int tag) {
            for (Node c : children) {
                if (c.tag == tag) {
                    return c;
                }
            }
            return null;
        }

        public List<Node> all(int tag) {
            List<Node> out = new ArrayList<Node>();
            for (Node c : children) {
                if (c.tag == tag) {
                    out.add(c);
                }
            }
            return out;
        }

        /** Text of the first child with the tag (opaque data read as UTF-8), or null. */
        public String value(int tag) {
            Node c = find(tag);
            if (c == null) {
                return null;
            }
            if (c.text != null) {
                return c.text;
            }
            return c.opaque != null ? new String(c.opaque, StandardCharsets.UTF_8) : "";
        }
    }

    private Wbxml() {
    }

    public static Node decode(InputStream in) throws IOException {
        Reader r = new Reader(in);
        r.read(); // version
        r.integer(); // public id
        r.integer(); // charset
        int strings = r.integer();
        for (int i = 0; i < strings; i++) {
            r.read();
        }
        int b = r.token();
        if (b < 0) {
            return null;
        }
        return r.element(b);
    }

    private static final class Reader {
        final InputStream in;
        int page;

        Reader(InputStream in) {
            this.in = in;
        }

        int read() throws IOException {
            int b = in.read();
            if (b < 0) {
                throw new IOException("WBXML document cut short");
            }
            return b;
        }

        int integer() throws IOException {
            int v = 0;
            int b;
            do {
                b = read();
                v = (v << 7) | (b & 0x7F);
            } while ((b & 0x80) != 0);
            return v;
        }

        /** Next token after page switches; -1 at the end of the stream. */
        int token() throws IOException {
            int b = in.read();
            while (b == 0x00) {
                page = read();
                b = in.read();
            }
            return b;
        }

        /**
         * Only END, STR_I and OPAQUE are handled as global tokens inside an element, with
         * SWITCH_PAGE consumed by token(); any other token, such as STR_T or ENTITY, is taken as a
         * child tag, and a tag's attribute bit (0x80) is masked off without reading an attribute
         * list, whereas the general WBXML grammar defines those tokens and attribute lists.
         */
        Node element(int b) throws IOException {
            Node n = new Node((page << 6) | (b & 0x3F));
            if ((b & 0x40) == 0) {
                return n;
            }
            ByteArrayOutputStream text = null;
            while (true) {
                int t = token();
                if (t < 0) {
                    throw new IOException("WBXML element not closed");
                }
                if (t == 0x01) {
                    break;
                } else if (t == 0x03) {
                    if (text == null) {
                        text = new ByteArrayOutputStream();
                    }
                    int c;
                    while ((c = read()) != 0) {
                        text.write(c);
                    }
                } else if (t == 0xC3) {
                    byte[] data = new byte[integer()];
                    int off = 0;
                    while (off < data.length) {
                        int k = in.read(data, off, data.length - off);
                        if (k < 0) {
                            throw new IOException("WBXML opaque cut short");
                        }
                        off += k;
                    }
                    n.opaque = data;
                } else {
                    n.children.add(element(t));
                }
            }
            if (text != null) {
                n.text = new String(text.toByteArray(), StandardCharsets.UTF_8);
            }
            return n;
        }
    }

    public static byte[] encode(Node root) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x03);
        out.write(0x01);
        out.write(106);
        out.write(0x00);
        int[] page = {0};
        write(out, root, page);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, Node n, int[] page) {
        int p = n.tag >> 6;
        if (p != page[0]) {
            out.write(0x00);
            out.write(p);
            page[0] = p;
        }
        boolean content = (n.text != null && !n.text.isEmpty()) || n.opaque != null || !n.children.isEmpty();
        out.write((n.tag & 0x3F) | (content ? 0x40 : 0));
        if (!content) {
            return;
        }
        if (n.text != null && !n.text.isEmpty()) {
            out.write(0x03);
            byte[] b = n.text.getBytes(StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
            out.write(0);
        }
        if (n.opaque != null) {
            out.write(0xC3);
            int len = n.opaque.length;
            int shift = 28;
            while (shift > 0 && (len >>> shift) == 0) {
                shift -= 7;
            }
            for (; shift > 0; shift -= 7) {
                out.write(((len >>> shift) & 0x7F) | 0x80);
            }
            out.write(len & 0x7F);
            out.write(n.opaque, 0, n.opaque.length);
        }
        for (Node c : n.children) {
            write(out, c, page);
        }
        out.write(0x01);
    }
}
