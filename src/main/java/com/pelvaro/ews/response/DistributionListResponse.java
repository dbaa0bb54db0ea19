/*
 * Reads a GetItem response for distribution lists from the pull parser set up by ResponseParser
 * and collects each list, with its members, into a map keyed by item id. parseDistributionLists
 * walks the events once. Start tags create list and member objects and read the ItemId and Body
 * attributes, text events hold the latest text, and end tags copy that text into whichever list or
 * member is current. The flags isDistributionList and isMember send shared element names such as
 * ItemId and Body to the right object. Call parseDistributionLists after construction; until then
 * getDistributionLists returns an empty map.
 */
package com.pelvaro.ews.response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.pelvaro.ews.model.ResponseCode;

/**
 * Response of GetItemRequest on a Distribution List, with the details of the list and its members.
 *
 */
public class DistributionListResponse extends ResponseParser {

    /**
     * Distribution lists keyed by their item id.
     */
    private Map<String, DistributionList> distributionLists = new HashMap<>();

    /**
     * DistributionListResponse is a subclass of ResponseParser which handles all the generic class variables and methods
     *
     * @param in Object of InputStream.
     */
    public DistributionListResponse(InputStream in) {
        // The parser is built from the stream by ResponseParser; nothing is read until
        // parseDistributionLists runs.
        super(in);
    }

    /**
     * Get the list of distribution lists
     *
     * @return Map of DistributionList objects
     */
    public Map<String, DistributionList> getDistributionLists() {
        // Returns the live map, not a copy, so callers see and can change the parsed entries.
        return distributionLists;
    }

    /**
     * Details of a distribution list
     */
    public static class DistributionList {
        /**
         * Plain holder filled by the parser; members stays null unless a Members element appeared
         * inside the list, and bodyType and changeKey have setters only.
         */
        String id;
        String changeKey;
        String displayName;
        String bodyType;
        String body;
        List<Member> members;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setBodyType(String bodyType) {
            this.bodyType = bodyType;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public List<Member> getMembers() {
            return members;
        }

        public void setMembers(List<Member> members) {
            this.members = members;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setChangeKey(String changeKey) {
            this.changeKey = changeKey;
        }
    }

    /**
     * A member of a distribution list
     */
    public static class Member {
        /**
         * id and changeKey come from the ItemId nested in a Member element; name and emailAddress
         * come from its Name and EmailAddress elements.
         */
        String id;
        String changeKey;
        String name;
        String emailAddress;

        public void setId(String id) {
            this.id = id;
        }

        public void setChangeKey(String changeKey) {
            this.changeKey = changeKey;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }
    }

    /**
     * Parse the distribution lists from the response
     *
     * @throws XmlPullParserException
     * @throws IOException
     */
    public void parseDistributionLists() throws XmlPullParserException, IOException {
        // Starts from the parser's current event rather than restarting, so it picks up wherever
        // the parser stands after construction.
        int eventType = parser.getEventType();
        // Holds the text of the most recent TEXT event and is cleared after every end tag, so an
        // element with no text of its own, such as an empty DisplayName, yields null rather than
        // the previous element's text.
        String strValue = null;
        DistributionList list = null;
        Member member = null;
        List<Member> members = null;
        boolean isDistributionList = false;
        // isMember decides whether an ItemId belongs to the current list or to the current member;
        // it is true only between a Member start and end tag.
        boolean isMember = false;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.TEXT:
                    strValue = parser.getText();
                    break;
                case XmlPullParser.START_TAG:
                    if ("GetItemResponseMessage".equals(name)) {
                        // Takes the element's first attribute as the response class; if that is
                        // Error, setResponseClass reads on to the end of the document for error
                        // details, so no list is collected after that point.
                        setResponseClass(parser.getAttributeValue(0));
                    } else if ("DistributionList".equals(name)) {
                        list = new DistributionList();
                        isDistributionList = true;
                    } else if ("ItemId".equals(name)) {
                        // Attributes are matched by name, so their order in the tag does not
                        // matter; with isMember false they go to the current list, which must
                        // already exist from a DistributionList start tag.
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if (parser.getAttributeName(i).equals("Id")) {
                                if (!isMember) {
                                    list.setId(parser.getAttributeValue(i));
                                } else {
                                    member.setId(parser.getAttributeValue(i));
                                }
                            } else if (parser.getAttributeName(i).equals("ChangeKey")) {
                                if (!isMember) {
                                    list.setChangeKey(parser.getAttributeValue(i));
                                } else {
                                    member.setChangeKey(parser.getAttributeValue(i));
                                }
                            }
                        }
                    } else if ("Body".equals(name)) {
                        // A Body outside a distribution list is ignored both here and at its end
                        // tag.
                        if (isDistributionList) {
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                if (parser.getAttributeName(i).equals("BodyType")) {
                                    list.setBodyType(parser.getAttributeValue(i));
                                }
                            }
                        }
                    } else if ("Members".equals(name)) {
                        members = new ArrayList<>();
                        // The new list is attached at once, so members added later appear in the
                        // list object without another set call; Member elements rely on it, so
                        // Members must open before them.
                        list.setMembers(members);
                    } else if ("Member".equals(name)) {
                        member = new Member();
                        members.add(member);
                        isMember = true;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("ResponseCode".equals(name)) {
                        // Enum.valueOf throws if the text is null or names no ResponseCode
                        // constant.
                        setResponseCode(ResponseCode.valueOf(strValue));
                    } else if ("DisplayName".equals(name)) {
                        // DisplayName always goes to the list, even inside a member; member names
                        // come from the Name element instead.
                        list.setDisplayName(strValue);
                    } else if ("Body".equals(name) && isDistributionList) {
                        list.setBody(strValue);
                    } else if ("Member".equals(name)) {
                        // Clearing isMember here sends any later ItemId back to the list.
                        isMember = false;
                    } else if ("Name".equals(name)) {
                        member.setName(strValue);
                    } else if ("EmailAddress".equals(name)) {
                        member.setEmailAddress(strValue);
                    } else if ("DistributionList".equals(name)) {
                        // The list is stored only when its element closes, keyed by the id read
                        // from its ItemId; HashMap.put means a second list with the same id
                        // replaces the first.
                        distributionLists.put(list.getId(), list);
                        isDistributionList = false;
                    }
                    strValue = null;
                    break;
            }
            eventType = parser.next();
        }
    }
}
