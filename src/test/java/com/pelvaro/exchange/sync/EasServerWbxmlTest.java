package com.pelvaro.exchange.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import easserver.EasServer;
import easserver.MailStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The sync code's WBXML writer and parser against the server replacement (stubs/easserver),
 * over HTTP on a free port, with the tag numbers the sync code uses.
 */
public class EasServerWbxmlTest {
    private EasServer server;
    private MailStore.Mailbox user;

    @Before
    public void startServer() throws IOException {
        MailStore store = new MailStore();
        user = store.addUser("user@example.test", "secret", "User");
        store.addUser("other@example.test", "secret2", "Other");
        server = new EasServer(store, false).start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private HttpURLConnection post(String cmd, String login, String password, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "?Cmd=" + cmd
                + "&User=" + login + "&DeviceId=test&DeviceType=Android").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                .encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8)));
        c.setRequestProperty("Content-Type", EasServer.WBXML);
        c.setRequestProperty("MS-ASProtocolVersion", "14.1");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        return c;
    }

    private InputStream command(String cmd, WbxmlWriter request) throws IOException {
        HttpURLConnection c = post(cmd, "user@example.test", "secret", request.toByteArray());
        assertEquals(200, c.getResponseCode());
        return c.getInputStream();
    }

    /** Collects the folders (server id -> "type:name") and the sync key of a FolderSync reply. */
    static class FolderReply extends WbxmlParser {
        String syncKey;
        final Map<String, String> folders = new LinkedHashMap<String, String>();

        FolderReply(InputStream in) throws IOException {
            super(in);
        }

        @Override
        public boolean parse() throws IOException {
            if (nextTag(0) != 470) {
                throw new IOException();
            }
            while (nextTag(0) != END) {
                if (tag == 466) {
                    syncKey = getValue();
                } else if (tag == 463) {
                    String id = null, name = null, type = null;
                    while (nextTag(463) != END) {
                        if (tag == 456) id = getValue();
                        else if (tag == 455) name = getValue();
                        else if (tag == 458) type = getValue();
                        else skipTag();
                    }
                    folders.put(id, type + ":" + name);
                }
            }
            return true;
        }
    }

    /** Collects the sync key and the subjects of added mail of a Sync reply. */
    static class SyncReply extends WbxmlParser {
        String syncKey;
        final List<String> subjects = new ArrayList<String>();

        SyncReply(InputStream in) throws IOException {
            super(in);
        }

        @Override
        public boolean parse() throws IOException {
            while (nextTag(0) != END) {
                if (tag == 11) {
                    syncKey = getValue();
                } else if (tag == 29) {
                    while (nextTag(29) != END) {
                        if (tag == 148) subjects.add(getValue());
                        else skipTag();
                    }
                }
            }
            return true;
        }
    }

    private SyncReply syncInbox(String inboxId, String key) throws IOException {
        WbxmlWriter w = new WbxmlWriter();
        w.start(5).start(28).start(15);
        w.data(11, key).data(18, inboxId).tag(30).tag(19).data(21, "25");
        w.start(23).start(1093).data(1094, "1").end().end();
        w.end().end().end().done();
        SyncReply r = new SyncReply(command("Sync", w));
        r.parse();
        return r;
    }

    @Test
    public void accountSyncsFoldersAndInboxFromServer() throws IOException {
        WbxmlWriter w = new WbxmlWriter();
        w.start(470).data(466, "0").end().done();
        FolderReply folders = new FolderReply(command("FolderSync", w));
        folders.parse();
        assertNotNull(folders.syncKey);
        String inbox = null;
        for (Map.Entry<String, String> f : folders.folders.entrySet()) {
            if (f.getValue().equals("2:Inbox")) inbox = f.getKey();
        }
        assertNotNull(inbox);
        assertTrue(folders.folders.containsValue("5:Sent Items"));

        user.deliver("boss@example.test", "user@example.test", "Quarterly report", "Numbers attached.");
        SyncReply first = syncInbox(inbox, "0");
        assertTrue(first.subjects.isEmpty());
        SyncReply second = syncInbox(inbox, first.syncKey);
        assertEquals(List.of("Quarterly report"), second.subjects);

        user.deliver("boss@example.test", "user@example.test", "Follow-up", "One more.");
        assertEquals(List.of("Follow-up"), syncInbox(inbox, second.syncKey).subjects);
    }

    @Test
    public void sentMessageArrivesAtRecipientAndInSentItems() throws IOException {
        byte[] mime = ("From: user@example.test\r\nTo: other@example.test\r\nSubject: Lunch\r\n"
                + "Content-Type: text/plain\r\n\r\nAt noon?").getBytes(StandardCharsets.UTF_8);
        WbxmlWriter w = new WbxmlWriter();
        w.start(1349).data(1361, "SendMail-1").tag(1352);
        w.start(1360).opaque(new ByteArrayInputStream(mime), mime.length).end();
        w.end().done();
        HttpURLConnection c = post("SendMail", "user@example.test", "secret", w.toByteArray());
        assertEquals(200, c.getResponseCode());

        MailStore.Item sent = user.folderOfType(MailStore.TYPE_SENT).items().get(0);
        assertEquals("Lunch", sent.get(148));
        MailStore.Mailbox other = server.store().user("other@example.test");
        assertEquals("Lunch", other.folderOfType(MailStore.TYPE_INBOX).items().get(0).get(148));
        assertArrayEquals(mime, user.sentMime.get(0));
    }

    @Test
    public void wrongPasswordIsRefused() throws IOException {
        WbxmlWriter w = new WbxmlWriter();
        w.start(470).data(466, "0").end().done();
        HttpURLConnection c = post("FolderSync", "user@example.test", "wrong", w.toByteArray());
        assertEquals(401, c.getResponseCode());
        assertTrue(c.getHeaderField("WWW-Authenticate").startsWith("Basic"));
    }

    /** Parser over a document built by the writer. */
    static class Reader extends WbxmlParser {
        Reader(WbxmlWriter w) throws IOException {
            super(new ByteArrayInputStream(w.toByteArray()));
        }

        @Override
        public boolean parse() {
            return false;
        }
    }

    @Test
    public void emptyElementGivesEmptyValueAndEndsItsOwnTagAtOnce() throws IOException {
        WbxmlWriter w = new WbxmlWriter();
        w.start(645).tag(646).data(647, "1").end().done();
        Reader r = new Reader(w);
        assertEquals(645, r.nextTag(0));
        assertEquals(646, r.nextTag(645));
        // nothing inside the empty element: its end comes at once, and the walk goes on after it
        assertEquals(WbxmlParser.END, r.nextTag(646));
        assertEquals(647, r.nextTag(645));
        assertEquals("1", r.getValue());
        assertEquals(WbxmlParser.END, r.nextTag(645));
        assertEquals(WbxmlParser.END, r.nextTag(0));
    }

    @Test
    public void opaqueDataAndPageSwitchesRoundTrip() throws IOException {
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        WbxmlWriter w = new WbxmlWriter();
        w.start(1349).start(29).data(148, "subject").end();
        w.start(1360).opaque(new ByteArrayInputStream(data), data.length).end().data(1361, "id").end().done();
        Reader r = new Reader(w);
        assertEquals(1349, r.nextTag(0));
        assertEquals(29, r.nextTag(1349));
        r.skipTag();
        assertEquals(1360, r.nextTag(1349));
        assertArrayEquals(data, r.getValueBytes());
        assertEquals(1361, r.nextTag(1349));
        assertEquals("id", r.getValue());
        assertEquals(WbxmlParser.END, r.nextTag(1349));
    }
}
