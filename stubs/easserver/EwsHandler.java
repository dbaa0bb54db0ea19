/*
 * Part of the easserver stub (stand-in for an Exchange server in tests): the EWS (SOAP) calls the
 * com.pelvaro.ews code makes, at /EWS/Exchange.asmx: SyncFolderHierarchy, SyncFolderItems,
 * GetItem (distribution lists and contacts), ResolveNames and Subscribe, over the same in-memory
 * mailboxes as the ActiveSync side. Sync states follow the ActiveSync sync keys of EasServer.
 */
package easserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Answers the EWS calls over the in-memory mailboxes and builds each SOAP reply as a string; any
 * operation other than the five in handle gets a 500 fault, while Exchange serves many more.
 */
final class EwsHandler implements HttpHandler {
    static final String PATH = "/EWS/Exchange.asmx";
    private static final String FOLDER_CLASS_CALENDAR = "IPF.Appointment";

    private final EasServer server;

    EwsHandler(EasServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            MailStore.Mailbox user = server.authenticate(ex);
            if (user == null) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"easserver\"");
                EasServer.send(ex, 401, null, new byte[0]);
                return;
            }
            byte[] body = EasServer.readAll(ex.getRequestBody());
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            Element soapBody = first(doc.getDocumentElement(), "Body");
            Element op = null;
            for (org.w3c.dom.Node n = soapBody.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    op = (Element) n;
                    break;
                }
            }
            String reply;
            synchronized (user) {
                switch (op.getLocalName()) {
                    case "SyncFolderHierarchy": reply = syncFolderHierarchy(user, op); break;
                    case "SyncFolderItems": reply = syncFolderItems(user, op); break;
                    case "GetItem": reply = getItem(user, op); break;
                    case "ResolveNames": reply = resolveNames(op); break;
                    case "Subscribe": reply = subscribe(user, op); break;
                    default:
                        EasServer.send(ex, 500, "text/xml; charset=utf-8", envelope(fault(
                                "ErrorInvalidRequest", "Operation not served: " + op.getLocalName()))
                                .getBytes(StandardCharsets.UTF_8));
                        return;
                }
            }
            EasServer.send(ex, 200, "text/xml; charset=utf-8", envelope(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            EasServer.send(ex, 500, "text/xml; charset=utf-8",
                    envelope(fault("ErrorInternalServerError", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Element first(Element parent, String localName) {
        NodeList list = parent.getElementsByTagNameNS("*", localName);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static String text(Element parent, String localName) {
        Element e = first(parent, localName);
        return e == null ? null : e.getTextContent().trim();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The header always carries the same fixed version info, whatever RequestServerVersion the
     * request names, unlike Exchange, which reports its own build.
     */
    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<s:Header><h:ServerVersionInfo xmlns:h=\"http://schemas.microsoft.com/exchange/services/2006/types\""
                + " MajorVersion=\"14\" MinorVersion=\"2\" Version=\"Exchange2010_SP2\"/></s:Header>"
                + "<s:Body xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\""
                + " xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\">" + body
                + "</s:Body></s:Envelope>";
    }

    private static String fault(String code, String message) {
        return "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + esc(message) + "</faultstring>"
                + "<detail><e:ResponseCode xmlns:e=\"http://schemas.microsoft.com/exchange/services/2006/errors\">"
                + code + "</e:ResponseCode></detail></s:Fault>";
    }

    private static String message(String name, String responseClass, String code, String inner) {
        return "<m:" + name + " ResponseClass=\"" + responseClass + "\"><m:ResponseCode>" + code + "</m:ResponseCode>"
                + inner + "</m:" + name + ">";
    }

    private static String folderElement(MailStore.Folder f) {
        String name = f.type == MailStore.TYPE_CALENDAR ? "CalendarFolder"
                : f.type == MailStore.TYPE_CONTACTS || f.type == MailStore.TYPE_RECIPIENT_INFO ? "ContactsFolder"
                : f.type == MailStore.TYPE_TASKS ? "TasksFolder" : "Folder";
        String folderClass = f.type == MailStore.TYPE_CALENDAR ? FOLDER_CLASS_CALENDAR
                : f.type == MailStore.TYPE_CONTACTS ? "IPF.Contact"
                : f.type == MailStore.TYPE_RECIPIENT_INFO ? "IPF.Contact.RecipientCache"
                : f.type == MailStore.TYPE_TASKS ? "IPF.Task" : f.type == MailStore.TYPE_NOTES ? "IPF.StickyNote" : "IPF.Note";
        // ChildFolderCount and UnreadCount are always 0 here, while Exchange reports the real
        // counts.
        return "<t:" + name + "><t:FolderId Id=\"" + esc(f.id) + "\" ChangeKey=\"" + f.seq + "\"/>"
                + "<t:ParentFolderId Id=\"" + esc(f.parentId) + "\" ChangeKey=\"0\"/>"
                + "<t:FolderClass>" + folderClass + "</t:FolderClass>"
                + "<t:DisplayName>" + esc(f.type == MailStore.TYPE_RECIPIENT_INFO ? "Recipient Cache" : f.name) + "</t:DisplayName>"
                + "<t:TotalCount>" + f.items.size() + "</t:TotalCount><t:ChildFolderCount>0</t:ChildFolderCount>"
                + "<t:UnreadCount>0</t:UnreadCount></t:" + name + ">";
    }

    private String syncFolderHierarchy(MailStore.Mailbox user, Element op) {
        String state = text(op, "SyncState");
        long seen = state == null || state.isEmpty() ? 0 : EasServer.seen(state);
        if (seen < 0 || seen > user.currentSeq()) {
            return "<m:SyncFolderHierarchyResponse><m:ResponseMessages>"
                    + message("SyncFolderHierarchyResponseMessage", "Error", "ErrorInvalidSyncStateData",
                            "<m:MessageText>Invalid sync state</m:MessageText>")
                    + "</m:ResponseMessages></m:SyncFolderHierarchyResponse>";
        }
        StringBuilder changes = new StringBuilder();
        for (MailStore.Folder f : user.allFolders()) {
            if (f.seq <= seen) {
                continue;
            }
            if (f.deleted) {
                if (f.createdSeq <= seen) {
                    changes.append("<t:Delete><t:FolderId Id=\"").append(esc(f.id)).append("\"/></t:Delete>");
                }
            } else {
                String kind = f.createdSeq > seen ? "Create" : "Update";
                changes.append("<t:").append(kind).append('>').append(folderElement(f)).append("</t:").append(kind).append('>');
            }
        }
        return "<m:SyncFolderHierarchyResponse><m:ResponseMessages>"
                + message("SyncFolderHierarchyResponseMessage", "Success", "NoError",
                        "<m:SyncState>" + EasServer.key(user.currentSeq()) + "</m:SyncState>"
                                + "<m:IncludesLastFolderInRange>true</m:IncludesLastFolderInRange>"
                                + "<m:Changes>" + changes + "</m:Changes>")
                + "</m:ResponseMessages></m:SyncFolderHierarchyResponse>";
    }

    private String syncFolderItems(MailStore.Mailbox user, Element op) {
        Element folderId = first(first(op, "SyncFolderId"), "FolderId");
        String id = folderId.getAttribute("Id");
        MailStore.Folder f = user.folder(id);
        if (f == null) {
            f = "contacts".equals(id) ? user.folderOfType(MailStore.TYPE_CONTACTS) : null;
        }
        String state = text(op, "SyncState");
        long seen = state == null || state.isEmpty() ? 0 : EasServer.seen(state);
        if (f == null || seen < 0 || seen > user.currentSeq()) {
            return "<m:SyncFolderItemsResponse><m:ResponseMessages>"
                    + message("SyncFolderItemsResponseMessage", "Error",
                            f == null ? "ErrorFolderNotFound" : "ErrorInvalidSyncStateData", "")
                    + "</m:ResponseMessages></m:SyncFolderItemsResponse>";
        }
        String max = text(op, "MaxChangesReturned");
        int limit = max != null ? Integer.parseInt(max) : 512;
        List<long[]> order = new ArrayList<long[]>();
        List<String> entries = new ArrayList<String>();
        for (MailStore.Item item : f.items()) {
            if (item.seq > seen) {
                String kind = item.createdSeq > seen ? "Create" : "Update";
                // Every item is reported as a Contact or DistributionList with only its ItemId,
                // whatever the folder or the requested ItemShape; Exchange uses the item's own
                // type and the properties the shape asks for.
                String type = item.members != null ? "DistributionList" : "Contact";
                order.add(new long[] {item.seq, entries.size()});
                entries.add("<t:" + kind + "><t:" + type + "><t:ItemId Id=\"" + esc(item.serverId) + "\" ChangeKey=\""
                        + item.seq + "\"/></t:" + type + "></t:" + kind + ">");
            }
        }
        for (java.util.Map.Entry<String, long[]> r : f.removed.entrySet()) {
            if (r.getValue()[1] > seen && r.getValue()[0] <= seen) {
                order.add(new long[] {r.getValue()[1], entries.size()});
                entries.add("<t:Delete><t:ItemId Id=\"" + esc(r.getKey()) + "\" ChangeKey=\"0\"/></t:Delete>");
            }
        }
        order.sort((a, b) -> Long.compare(a[0], b[0]));
        long newSeen = user.currentSeq();
        boolean last = true;
        if (order.size() > limit) {
            order = order.subList(0, limit);
            newSeen = order.get(limit - 1)[0];
            last = false;
        }
        StringBuilder changes = new StringBuilder();
        for (long[] o : order) {
            changes.append(entries.get((int) o[1]));
        }
        return "<m:SyncFolderItemsResponse><m:ResponseMessages>"
                + message("SyncFolderItemsResponseMessage", "Success", "NoError",
                        "<m:SyncState>" + EasServer.key(newSeen) + "</m:SyncState>"
                                + "<m:IncludesLastItemInRange>" + last + "</m:IncludesLastItemInRange>"
                                + "<m:Changes>" + changes + "</m:Changes>")
                + "</m:ResponseMessages></m:SyncFolderItemsResponse>";
    }

    private String getItem(MailStore.Mailbox user, Element op) {
        StringBuilder out = new StringBuilder("<m:GetItemResponse><m:ResponseMessages>");
        NodeList ids = op.getElementsByTagNameNS("*", "ItemId");
        for (int i = 0; i < ids.getLength(); i++) {
            String id = ((Element) ids.item(i)).getAttribute("Id");
            MailStore.Item item = null;
            for (MailStore.Folder f : user.allFolders()) {
                if (!f.deleted && f.items.containsKey(id)) {
                    item = f.items.get(id);
                }
            }
            if (item == null) {
                out.append(message("GetItemResponseMessage", "Error", "ErrorItemNotFound",
                        "<m:MessageText>The specified object was not found in the store.</m:MessageText><m:Items/>"));
                continue;
            }
            String name = item.get(Tags.t(1, 0x1E)); // FileAs
            StringBuilder xml = new StringBuilder();
            if (item.members != null) {
                xml.append("<t:DistributionList><t:ItemId Id=\"").append(esc(id)).append("\" ChangeKey=\"")
                        .append(item.seq).append("\"/><t:Body BodyType=\"Text\"></t:Body><t:DisplayName>")
                        .append(esc(name)).append("</t:DisplayName><t:Members>");
                for (String address : item.members) {
                    MailStore.Mailbox m = server.store().user(address);
                    xml.append("<t:Member><t:Mailbox><t:Name>").append(esc(m != null ? m.displayName : address))
                            .append("</t:Name><t:EmailAddress>").append(esc(address))
                            .append("</t:EmailAddress><t:RoutingType>SMTP</t:RoutingType><t:MailboxType>")
                            .append(m != null ? "Mailbox" : "OneOff").append("</t:MailboxType></t:Mailbox></t:Member>");
                }
                xml.append("</t:Members></t:DistributionList>");
            } else {
                // A contact carries only DisplayName and EmailAddress1, whatever ItemShape is
                // requested, unlike Exchange, which returns the properties the shape names.
                xml.append("<t:Contact><t:ItemId Id=\"").append(esc(id)).append("\" ChangeKey=\"").append(item.seq)
                        .append("\"/><t:DisplayName>").append(esc(name)).append("</t:DisplayName>")
                        .append("<t:EmailAddresses><t:Entry Key=\"EmailAddress1\">")
                        .append(esc(item.get(Tags.t(1, 0x1B)))).append("</t:Entry></t:EmailAddresses></t:Contact>");
            }
            out.append(message("GetItemResponseMessage", "Success", "NoError", "<m:Items>" + xml + "</m:Items>"));
        }
        return out.append("</m:ResponseMessages></m:GetItemResponse>").toString();
    }

    private String resolveNames(Element op) {
        String wanted = text(op, "UnresolvedEntry").toLowerCase(Locale.US);
        List<MailStore.Mailbox> found = new ArrayList<MailStore.Mailbox>();
        for (MailStore.Mailbox m : server.store().users()) {
            // Matches only a prefix of a user's email or display name; Exchange's name resolution
            // also searches other attributes and contact folders.
            if (m.email.toLowerCase(Locale.US).startsWith(wanted) || m.displayName.toLowerCase(Locale.US).startsWith(wanted)) {
                found.add(m);
            }
        }
        String inner;
        if (found.isEmpty()) {
            return "<m:ResolveNamesResponse><m:ResponseMessages>"
                    + message("ResolveNamesResponseMessage", "Error", "ErrorNameResolutionNoResults",
                            "<m:MessageText>No results were found.</m:MessageText>")
                    + "</m:ResponseMessages></m:ResolveNamesResponse>";
        }
        StringBuilder set = new StringBuilder("<m:ResolutionSet TotalItemsInView=\"" + found.size()
                + "\" IncludesLastItemInRange=\"true\">");
        for (MailStore.Mailbox m : found) {
            set.append("<t:Resolution><t:Mailbox><t:Name>").append(esc(m.displayName)).append("</t:Name><t:EmailAddress>")
                    .append(esc(m.email)).append("</t:EmailAddress><t:RoutingType>SMTP</t:RoutingType>")
                    .append("<t:MailboxType>Mailbox</t:MailboxType></t:Mailbox><t:Contact><t:DisplayName>")
                    .append(esc(m.displayName)).append("</t:DisplayName></t:Contact></t:Resolution>");
        }
        set.append("</m:ResolutionSet>");
        inner = set.toString();
        boolean many = found.size() > 1;
        return "<m:ResolveNamesResponse><m:ResponseMessages>"
                + message("ResolveNamesResponseMessage", many ? "Warning" : "Success",
                        many ? "ErrorNameResolutionMultipleResults" : "NoError", inner)
                + "</m:ResponseMessages></m:ResolveNamesResponse>";
    }

    /** A push subscription, kept on the user's mailbox with the folders it names. */
    private String subscribe(MailStore.Mailbox user, Element op) {
        String id = UUID.randomUUID().toString();
        List<String> folderIds = new ArrayList<String>();
        NodeList ids = op.getElementsByTagNameNS("*", "FolderId");
        for (int i = 0; i < ids.getLength(); i++) {
            folderIds.add(((Element) ids.item(i)).getAttribute("Id"));
        }
        // Only the folder ids are kept; event types and the other subscription settings in the
        // request are ignored here, unlike Exchange, which honours them.
        user.subscriptions.put(id, folderIds);
        return "<m:SubscribeResponse><m:ResponseMessages>"
                + message("SubscribeResponseMessage", "Success", "NoError",
                        "<m:SubscriptionId>" + id + "</m:SubscriptionId><m:Watermark>"
                                + UUID.randomUUID() + "</m:Watermark>")
                + "</m:ResponseMessages></m:SubscribeResponse>";
    }
}
