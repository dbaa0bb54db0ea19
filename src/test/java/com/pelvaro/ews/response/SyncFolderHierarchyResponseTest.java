/*
 * Checks SyncFolderHierarchyResponse against live replies from a local EasServer. That server
 * answers both ActiveSync and EWS requests from one MailStore. Each test gets a fresh server,
 * which holds one user and is started before the test and stopped after it. The
 * syncFolderHierarchy helper posts a SOAP SyncFolderHierarchy request with a given sync state,
 * then parses the reply. The tests cover a first sync, a sync state the server rejects, and a
 * folder deleted over ActiveSync after the client's sync state.
 */
package com.pelvaro.ews.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.pelvaro.ews.model.ResponseCode;
import com.pelvaro.ews.request.ExtendedResponseData;
import com.pelvaro.exchange.sync.WbxmlWriter;

import easserver.EasServer;
import easserver.MailStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The EWS folder hierarchy parser reading the replies of the server replacement (stubs/easserver). */
@RunWith(RobolectricTestRunner.class)
public class SyncFolderHierarchyResponseTest {
    /**
     * Replaced for each test, so no folders or sequence numbers carry over between tests.
     */
    private EasServer server;

    @Before
    public void startServer() throws Exception {
        // The address and password given here must match the Basic credentials the requests send.
        MailStore store = new MailStore();
        store.addUser("user@example.test", "secret", "User");
        server = new EasServer(store, false).start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Posts the request with the user's Basic credentials and asserts HTTP 200 before parsing the
     * reply stream. The parsed response is returned to the caller.
     */
    private SyncFolderHierarchyResponse syncFolderHierarchy(String syncState) throws Exception {
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\""
                + " xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\"><soap:Body>"
                + "<m:SyncFolderHierarchy><m:FolderShape><t:BaseShape>AllProperties</t:BaseShape></m:FolderShape>"
                + "<m:SyncState>" + syncState + "</m:SyncState></m:SyncFolderHierarchy></soap:Body></soap:Envelope>";
        // Swaps the server's ActiveSync path for the EWS endpoint, so the same server and store
        // answer both protocols.
        URL url = new URL(server.url().replace(EasServer.PATH, "/EWS/Exchange.asmx"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                .encodeToString("user@example.test:secret".getBytes(StandardCharsets.UTF_8)));
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // A rejected sync state also comes back as 200, so EWS errors must be read from the parsed
        // response code.
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        SyncFolderHierarchyResponse response = new SyncFolderHierarchyResponse(in);
        response.parse();
        return response;
    }

    @Test
    public void firstSyncListsTheMailboxFoldersUnderTheirParent() throws Exception {
        // An empty sync state asks for the full hierarchy.
        SyncFolderHierarchyResponse response = syncFolderHierarchy("");

        assertEquals(ResponseCode.NoError, response.getResponseCode());
        // Keyed by display name. A duplicated name would keep only the last folder seen.
        Map<String, ExtendedResponseData> byName = new HashMap<String, ExtendedResponseData>();
        for (ExtendedResponseData folder : response.getCreatedFolders()) {
            byName.put(folder.getDisplayName(), folder);
        }
        // containsAll lets the server return more folders than these five.
        assertTrue(byName.keySet().toString(), byName.keySet().containsAll(java.util.Arrays.asList(
                "Inbox", "Sent Items", "Calendar", "Contacts", "Tasks")));
        // Calendar, contacts and tasks folders come as their own element kinds and are parsed too.
        ExtendedResponseData contacts = byName.get("Contacts");
        // "0" is also the parent passed to addFolder for a top-level folder in the deletion test.
        assertEquals("0", contacts.getParentFolderId());
        assertTrue(contacts.getFolderId() != null && !contacts.getFolderId().isEmpty());
        // Distinct ids show that each created folder is parsed into its own entry.
        assertTrue(!contacts.getFolderId().equals(byName.get("Inbox").getFolderId()));
    }

    @Test
    public void aStaleSyncStateGivesTheServersErrorCode() throws Exception {
        // A sync state the server never issued.
        SyncFolderHierarchyResponse response = syncFolderHierarchy("99999");

        assertEquals(ResponseCode.ErrorInvalidSyncStateData, response.getResponseCode());
        // On an error code the created-folder list is empty rather than null.
        assertTrue(response.getCreatedFolders().isEmpty());
    }

    @Test
    public void aFolderDeletedOnTheServerComesAsADeleteInTheNextSync() throws Exception {
        MailStore.Mailbox user = server.store().user("user@example.test");
        MailStore.Folder projects = user.addFolder("0", "Projects 2027", MailStore.TYPE_USER_MAIL);
        // Taken once Projects 2027 exists. The same string goes into the FolderDelete body and,
        // later, the EWS sync state.
        String seenState = String.valueOf(user.currentSeq() + 1);
        // The folder is then deleted from another device, over ActiveSync.
        WbxmlWriter w = new WbxmlWriter();
        // The body carries seenState and the folder's id.
        w.start(468).data(466, seenState).data(456, projects.id).end().done();
        HttpURLConnection c = (HttpURLConnection) new URL(server.url()
                + "?Cmd=FolderDelete&User=user@example.test&DeviceId=other&DeviceType=Android").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                .encodeToString("user@example.test:secret".getBytes(StandardCharsets.UTF_8)));
        c.setRequestProperty("Content-Type", EasServer.WBXML);
        c.setRequestProperty("MS-ASProtocolVersion", "14.1");
        try (OutputStream out = c.getOutputStream()) {
            out.write(w.toByteArray());
        }
        assertEquals(200, c.getResponseCode());
        // The store has already dropped the folder before the EWS sync runs.
        assertTrue(user.folder(projects.id) == null);

        // The reply holds only the Delete block, a bare FolderId with no folder element around it.
        SyncFolderHierarchyResponse response = syncFolderHierarchy(seenState);

        // The Delete change parses with NoError, and its bare FolderId adds no entry to the
        // created folders.
        assertEquals(ResponseCode.NoError, response.getResponseCode());
        assertTrue(response.getCreatedFolders().isEmpty());
    }
}
