/*
 * Part of the easserver stub (stand-in for an Exchange server in tests): the users' mailboxes,
 * held in memory. Every change of a folder or item takes the mailbox's next sequence number; a
 * sync key is the sequence number the client has seen, so the changes for a key are those with a
 * larger number.
 */
package easserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Keeps mailboxes keyed by their lower-cased address, and gives each new mailbox ten folders under
 * parent "0". Folder ids run "1", "2" and so on, and item ids take the form "folderId:n". Each
 * change to a folder or item goes through nextSeq, which stamps the folder or item and also wakes
 * any thread waiting on the mailbox. A removed item is kept in its folder's removed map with the
 * numbers of its creation and its removal. A move is a removal followed by an add, so the moved
 * item gets a new id. Logins drop any DOMAIN\ prefix, and if the whole address does not match, the
 * part before '@' is tried.
 */
public final class MailStore {

    // FolderHierarchy folder types
    public static final int TYPE_INBOX = 2, TYPE_DRAFTS = 3, TYPE_DELETED = 4, TYPE_SENT = 5, TYPE_OUTBOX = 6,
            TYPE_TASKS = 7, TYPE_CALENDAR = 8, TYPE_CONTACTS = 9, TYPE_NOTES = 10, TYPE_USER_MAIL = 12,
            TYPE_RECIPIENT_INFO = 19;

    public static final class Folder {
        public final String id;
        public String parentId;
        public String name;
        public final int type;
        long seq;
        boolean deleted;
        final long createdSeq;
        final Map<String, Item> items = new LinkedHashMap<String, Item>();
        /** serverId -> {sequence number of its creation, of its removal} */
        final Map<String, long[]> removed = new LinkedHashMap<String, long[]>();

        Folder(String id, String parentId, String name, int type, long seq) {
            this.id = id;
            this.parentId = parentId;
            this.name = name;
            this.type = type;
            this.seq = seq;
            this.createdSeq = seq;
        }

        public List<Item> items() {
            return new ArrayList<Item>(items.values());
        }
    }

    public static final class Item {
        public final String serverId;
        /** The children of the item's ApplicationData element. */
        public final List<Wbxml.Node> data;
        /** The MIME source of a sent message, or null. */
        public byte[] mime;
        /** The member addresses of a distribution list (a contacts-folder item), or null. */
        public List<String> members;
        long seq;
        final long createdSeq;

        Item(String serverId, List<Wbxml.Node> data, long seq) {
            this.serverId = serverId;
            this.data = data;
            this.seq = seq;
            this.createdSeq = seq;
        }

        public String get(int tag) {
            for (Wbxml.Node n : data) {
                if (n.tag == tag) {
                    return n.text != null ? n.text : "";
                }
            }
            return null;
        }

        void put(Wbxml.Node value) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).tag == value.tag) {
                    data.set(i, value);
                    return;
                }
            }
            data.add(value);
        }
    }

    public static final class Attachment {
        public final String name;
        public final String contentType;
        public final byte[] content;

        Attachment(String name, String contentType, byte[] content) {
            this.name = name;
            this.contentType = contentType;
            this.content = content;
        }
    }

    /** One user's mailbox. */
    public static final class Mailbox {
        public final String email;
        public final String password;
        public final String displayName;
        private long seq;
        private int nextFolder = 1;
        private int nextItem = 1;
        final Map<String, Folder> folders = new LinkedHashMap<String, Folder>();
        final Map<String, Attachment> attachments = new LinkedHashMap<String, Attachment>();
        /** MIME of each message the user sent, in order. */
        public final List<byte[]> sentMime = new ArrayList<byte[]>();
        String policyKey;
        /** The sequence number when the last Ping was answered (-1 before the first: any change counts). */
        long pinged = -1;
        /** The automatic replies (Settings Oof): OofState 0 off, 1 on, 2 in a time range; the reply message. */
        public String oofState = "0";
        public String oofMessage = "";
        /** EWS push subscriptions (Subscribe): each subscription id with the folder ids it watches. */
        public final Map<String, List<String>> subscriptions = new LinkedHashMap<String, List<String>>();

        Mailbox(String email, String password, String displayName) {
            this.email = email;
            this.password = password;
            this.displayName = displayName;
            addFolder("0", "Inbox", TYPE_INBOX);
            addFolder("0", "Drafts", TYPE_DRAFTS);
            addFolder("0", "Deleted Items", TYPE_DELETED);
            addFolder("0", "Sent Items", TYPE_SENT);
            addFolder("0", "Outbox", TYPE_OUTBOX);
            addFolder("0", "Calendar", TYPE_CALENDAR);
            addFolder("0", "Contacts", TYPE_CONTACTS);
            addFolder("0", "Tasks", TYPE_TASKS);
            addFolder("0", "Notes", TYPE_NOTES);
            // the recipient information cache (ActiveSync 14 and later); EWS names it "Recipient Cache"
            addFolder("0", "RecipientInfo", TYPE_RECIPIENT_INFO);
        }

        synchronized long nextSeq() {
            notifyAll(); // a held Ping looks again
            return ++seq;
        }

        public synchronized long currentSeq() {
            return seq;
        }

        public synchronized Folder addFolder(String parentId, String name, int type) {
            String id = String.valueOf(nextFolder++);
            Folder f = new Folder(id, parentId, name, type, nextSeq());
            folders.put(id, f);
            return f;
        }

        public synchronized Folder folder(String id) {
            Folder f = folders.get(id);
            return f == null || f.deleted ? null : f;
        }

        public synchronized Folder folderOfType(int type) {
            for (Folder f : folders.values()) {
                if (f.type == type && !f.deleted) {
                    return f;
                }
            }
            return null;
        }

        synchronized List<Folder> allFolders() {
            return new ArrayList<Folder>(folders.values());
        }

        synchronized void updateFolder(Folder f, String parentId, String name) {
            f.parentId = parentId;
            f.name = name;
            f.seq = nextSeq();
        }

        synchronized void deleteFolder(Folder f) {
            f.deleted = true;
            f.seq = nextSeq();
        }

        public synchronized Item addItem(Folder f, List<Wbxml.Node> data) {
            String id = f.id + ":" + (nextItem++);
            Item item = new Item(id, data, nextSeq());
            f.items.put(id, item);
            return item;
        }

        /** Puts new values into an item's fields, as another client of the mailbox would; the next Sync sends it as a Change. */
        public synchronized void changeItem(Folder f, Item item, List<Wbxml.Node> values) {
            for (Wbxml.Node n : values) {
                item.put(n);
            }
            item.seq = nextSeq();
        }

        synchronized void removeItem(Folder f, Item item) {
            f.items.remove(item.serverId);
            f.removed.put(item.serverId, new long[] {item.createdSeq, nextSeq()});
        }

        synchronized Item moveItem(Folder from, Item item, Folder to) {
            removeItem(from, item);
            Item moved = addItem(to, item.data);
            moved.mime = item.mime;
            return moved;
        }

        public synchronized String addAttachment(String name, String contentType, byte[] content) {
            String ref = "att-" + (attachments.size() + 1);
            attachments.put(ref, new Attachment(name, contentType, content));
            return ref;
        }

        /** Adds an attachment to a message: stored for ItemOperations, listed in its Attachments. */
        public synchronized String attach(Item item, String name, String contentType, byte[] content) {
            String ref = addAttachment(name, contentType, content);
            Wbxml.Node list = null;
            for (Wbxml.Node n : item.data) {
                if (n.tag == Tags.BASE_ATTACHMENTS) {
                    list = n;
                }
            }
            if (list == null) {
                list = new Wbxml.Node(Tags.BASE_ATTACHMENTS);
                item.data.add(list);
            }
            list.child(Tags.BASE_ATTACHMENT).add(Tags.BASE_DISPLAY_NAME, name).add(Tags.BASE_FILE_REFERENCE, ref)
                    .add(Tags.BASE_METHOD, "1").add(Tags.BASE_ESTIMATED_SIZE, String.valueOf(content.length));
            item.seq = nextSeq();
            return ref;
        }

        synchronized Attachment attachment(String fileReference) {
            return attachments.get(fileReference);
        }

        /** Puts a message in the inbox, as mail arriving from outside would. */
        public Item deliver(String from, String to, String subject, String body) {
            return addItem(folderOfType(TYPE_INBOX), mailData(from, to, subject, body, new Date()));
        }

        public Item addEvent(String subject, Date start, Date end, String location) {
            List<Wbxml.Node> d = new ArrayList<Wbxml.Node>();
            d.add(new Wbxml.Node(Tags.t(4, 0x05), "")); // TimeZone
            d.add(new Wbxml.Node(Tags.t(4, 0x11), compactDate(new Date()))); // DtStamp
            d.add(new Wbxml.Node(Tags.CAL_START_TIME, compactDate(start)));
            d.add(new Wbxml.Node(Tags.CAL_END_TIME, compactDate(end)));
            d.add(new Wbxml.Node(Tags.CAL_SUBJECT, subject));
            d.add(new Wbxml.Node(Tags.t(4, 0x17), location)); // Location
            d.add(new Wbxml.Node(Tags.t(4, 0x19), email)); // OrganizerEmail
            d.add(new Wbxml.Node(Tags.t(4, 0x1A), displayName)); // OrganizerName
            d.add(new Wbxml.Node(Tags.CAL_BUSY_STATUS, "2"));
            d.add(new Wbxml.Node(Tags.t(4, 0x06), "0")); // AllDayEvent
            d.add(new Wbxml.Node(Tags.t(4, 0x28), "uid-" + nextSeq())); // UID
            return addItem(folderOfType(TYPE_CALENDAR), d);
        }

        public Item addDistributionList(String name, List<String> memberAddresses) {
            List<Wbxml.Node> d = new ArrayList<Wbxml.Node>();
            d.add(new Wbxml.Node(Tags.t(1, 0x1E), name)); // FileAs
            Item item = addItem(folderOfType(TYPE_CONTACTS), d);
            item.members = new ArrayList<String>(memberAddresses);
            return item;
        }

        public Item addContact(String firstName, String lastName, String emailAddress) {
            List<Wbxml.Node> d = new ArrayList<Wbxml.Node>();
            d.add(new Wbxml.Node(Tags.t(1, 0x1F), firstName)); // FirstName
            d.add(new Wbxml.Node(Tags.t(1, 0x29), lastName)); // LastName
            d.add(new Wbxml.Node(Tags.t(1, 0x1E), lastName + ", " + firstName)); // FileAs
            d.add(new Wbxml.Node(Tags.t(1, 0x1B), emailAddress)); // Email1Address
            return addItem(folderOfType(TYPE_CONTACTS), d);
        }
    }

    static String isoDate(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    static String compactDate(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    /** ApplicationData of a plain-text message. */
    static List<Wbxml.Node> mailData(String from, String to, String subject, String body, Date received) {
        List<Wbxml.Node> d = new ArrayList<Wbxml.Node>();
        d.add(new Wbxml.Node(Tags.EMAIL_TO, to));
        d.add(new Wbxml.Node(Tags.EMAIL_FROM, from));
        d.add(new Wbxml.Node(Tags.EMAIL_SUBJECT, subject));
        d.add(new Wbxml.Node(Tags.EMAIL_DATE_RECEIVED, isoDate(received)));
        d.add(new Wbxml.Node(Tags.EMAIL_DISPLAY_TO, to));
        d.add(new Wbxml.Node(Tags.EMAIL_IMPORTANCE, "1"));
        d.add(new Wbxml.Node(Tags.EMAIL_READ, "0"));
        d.add(new Wbxml.Node(Tags.EMAIL_MESSAGE_CLASS, "IPM.Note"));
        Wbxml.Node b = new Wbxml.Node(Tags.BASE_BODY);
        b.add(Tags.BASE_TYPE, "1");
        b.add(Tags.BASE_ESTIMATED_SIZE, String.valueOf(body.getBytes(StandardCharsets.UTF_8).length));
        b.add(Tags.BASE_DATA, body);
        d.add(b);
        return d;
    }

    private final Map<String, Mailbox> users = new LinkedHashMap<String, Mailbox>();

    public synchronized Mailbox addUser(String email, String password, String displayName) {
        Mailbox m = new Mailbox(email, password, displayName);
        users.put(email.toLowerCase(Locale.US), m);
        return m;
    }

    /** The mailbox of a login given as an address, a name before '@', or DOMAIN\name. */
    public synchronized Mailbox user(String login) {
        if (login == null) {
            return null;
        }
        String l = login.toLowerCase(Locale.US);
        int slash = l.indexOf('\\');
        if (slash >= 0) {
            l = l.substring(slash + 1);
        }
        Mailbox m = users.get(l);
        if (m == null) {
            for (Mailbox u : users.values()) {
                if (u.email.toLowerCase(Locale.US).startsWith(l + "@")) {
                    return u;
                }
            }
        }
        return m;
    }

    public synchronized List<Mailbox> users() {
        return new ArrayList<Mailbox>(users.values());
    }
}
