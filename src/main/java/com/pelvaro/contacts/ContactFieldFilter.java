/*
 * Turns a comma-separated list of contact field names into three static lookup tables that decide
 * which contact data rows, and which parts of them, are selected. loadSettings clears the tables
 * and refills them through addMimeTypes, addTypeValues and addFieldValues, each of which looks
 * every trimmed name up in fieldDefinitions and skips unknown names. The public checks are
 * synchronized on the class and first compare the settings string with the cached copy through
 * needsReload, rebuilding only when it differs. getFieldMode tells a caller, per MIME type,
 * whether the type value, the data columns or both are checked, which matches how the tables are
 * keyed.
 */
package com.pelvaro.contacts;

import android.provider.ContactsContract.CommonDataKinds;

import com.pelvaro.email.EmailPolicyManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Holds only static state and static methods, so one set of tables serves every caller in the
 * process.
 */
public class ContactFieldFilter {

    /**
     * MIME types for phone numbers and structured names; extendedMimeTypes below is the same list
     * plus email addresses.
     */
    public static final String[] basicMimeTypes = { "vnd.android.cursor.item/phone_v2",
        "vnd.android.cursor.item/name" };

    public static final String[] extendedMimeTypes = { "vnd.android.cursor.item/phone_v2",
        "vnd.android.cursor.item/name", "vnd.android.cursor.item/email_v2" };

    /**
     * Settings string the tables were last built from, compared by needsReload. It holds null
     * after a load given null, and then needsReload reports true on every call, so the empty
     * tables are rebuilt each time.
     */
    private static String cachedSettings;
    /**
     * Set by the first loadSettings and never reset.
     */
    private static boolean initialized = false;

    /**
     * Keys into fieldValues for address parts, one per postal type: the postal MIME type, then
     * "/", then the decimal value of the StructuredPostal type constant. containsFieldValue
     * rebuilds the same form through combineMimeType, so both sides must keep that format.
     */
    private static final String businessAddressMime = combineMimeType("vnd.android.cursor.item/postal-address_v2", String.valueOf(CommonDataKinds.StructuredPostal.TYPE_WORK));
    private static final String homeAddressMime = combineMimeType("vnd.android.cursor.item/postal-address_v2", String.valueOf(CommonDataKinds.StructuredPostal.TYPE_HOME));
    private static final String otherAddressMime = combineMimeType("vnd.android.cursor.item/postal-address_v2", String.valueOf(CommonDataKinds.StructuredPostal.TYPE_OTHER));

    /**
     * MIME types of data rows enabled by the settings. getMimeTypes hands out this very set, and
     * loadSettings clears and refills it in place, so a caller holding it sees later reloads.
     */
    private static HashSet<String> mimeTypes = new HashSet<String>();
    /**
     * MIME type to allowed type values stored as decimal strings, e.g.
     * String.valueOf(Phone.TYPE_MOBILE), for row kinds filtered by type.
     */
    private static HashMap<String, HashSet<String>> typeValues = new HashMap<String, HashSet<String>>();
    /**
     * MIME type, or combined address key, to the names of data columns allowed within that row
     * kind, such as "data2".
     */
    private static HashMap<String, HashSet<String>> fieldValues = new HashMap<String, HashSet<String>>();

    /**
     * Result of getFieldMode, naming which table describes a MIME type: ALL means neither table
     * narrows it, TYPE_ONLY means typeValues, FIELD_ONLY means fieldValues under the plain MIME
     * type, and BOTH_TYPE_FIELD means fieldValues under the MIME type combined with a row type.
     */
    public enum FieldMode
    {
        ALL,
        TYPE_ONLY,
        FIELD_ONLY,
        BOTH_TYPE_FIELD
    }

    /**
     * Groups the known field names; addMimeTypes maps each of these categories to exactly one MIME
     * type.
     */
    private enum FieldCategory
    {
        PERSONAL,
        RELATION,
        PHONE,
        EVENT,
        ADDRESS,
        CHILDREN,
        ORGANIZATION,
        EMAIL,
        NAME,
        WEBSITE,
        PHOTO,
        BUSINESS,
        IM,
        NICKNAME,
        NOTE
    }

    /**
     * Describes one setting name: its category, the platform type constant that selects it (null
     * when the category is not split by type), and the generic data column holding it (null when
     * the name covers whole rows). An entry with both, such as an address part, is filtered by
     * type and by column.
     */
    static class FieldInfo
    {
        private FieldCategory category;
        private Integer index;
        private String dataColumn;

        public FieldInfo(FieldCategory cat, Integer idx, String colName)
        {
            category = cat;
            index = idx;
            dataColumn = colName;
        }

        public FieldCategory getCategory()
        {
            return category;
        }

        public Integer getIndex()
        {
            return index;
        }

        public String getDataColumn()
        {
            return dataColumn;
        }
    }

    /**
     * Read-only table from setting name to FieldInfo, built once when the class loads. Lookups are
     * exact and case-sensitive after trimming, so a configured name must match a key here
     * character for character.
     */
    private final static Map<String, FieldInfo> fieldDefinitions;
	static {
		Map<String, FieldInfo> fieldDefMap = new HashMap<String, FieldInfo>();

        // Personal entries carry only a column, so they feed fieldValues but never typeValues.
        fieldDefMap.put("Anniversary", new FieldInfo(FieldCategory.PERSONAL, null, "data2"));
        fieldDefMap.put("FileAs", new FieldInfo(FieldCategory.PERSONAL, null, "data4"));

        // Relation entries carry only a type, so they feed typeValues but never fieldValues.
        fieldDefMap.put("AssistantName", new FieldInfo(FieldCategory.RELATION, CommonDataKinds.Relation.TYPE_ASSISTANT, null));
        fieldDefMap.put("Spouse", new FieldInfo(FieldCategory.RELATION, CommonDataKinds.Relation.TYPE_SPOUSE, null));
        fieldDefMap.put("ManagerName", new FieldInfo(FieldCategory.RELATION, CommonDataKinds.Relation.TYPE_MANAGER, null));

        fieldDefMap.put("AssistantPhoneNumber", new FieldInfo(FieldCategory.PHONE, CommonDataKinds.Phone.TYPE_ASSISTANT, null));
        // Both business numbers share Phone.TYPE_WORK, so listing either one allows the same type
        // value and thereby both; the two home numbers below behave the same way with TYPE_HOME.
        fieldDefMap.put("Business2PhoneNumber", new FieldInfo(FieldCategory.PHONE, CommonDataKinds.Phone.TYPE_WORK, null));
        fieldDefMap.put("BusinessPhoneNumber", new FieldInfo(FieldCategory.PHONE, CommonDataKinds.Phone.TYPE_WORK, null));
        fieldDefMap.put("BusinessFaxNumber", new FieldInfo(FieldCategory.PHONE, CommonDataKinds.Phone.TYPE_FAX_WORK, null));
        fieldDefMap.put("CarPhoneNumber", new FieldInfo(FieldCategory.PHONE, CommonDataKinds.Phone.TYPE_CAR, null));
        fieldDefMap.put("HomePhoneNumber", new FieldInfo(FieldCategory.PHONE, CommonDataKinds.Phone.TYPE_HOME, null));
        fieldDefMap.put("Home2PhoneNumber", new FieldInfo(FieldCategory.PHONE, CommonDataKinds.Phone.TYPE_HOME, null));
        fieldDefMap.put("HomeFaxNumber", new FieldInfo(FieldCategory.PHONE, CommonDataKinds.Phone.TYPE_FAX_HOME, null));
        fieldDefMap.put("MobilePhoneNumber", new FieldInfo(FieldCategory.PHONE, CommonDataKinds.Phone.TYPE_MOBILE, null));
        fieldDefMap.put("PagerNumber", new FieldInfo(FieldCategory.PHONE, CommonDataKinds.Phone.TYPE_PAGER, null));
        fieldDefMap.put("RadioPhoneNumber", new FieldInfo(FieldCategory.PHONE, CommonDataKinds.Phone.TYPE_RADIO, null));
        fieldDefMap.put("CompanyMainPhone", new FieldInfo(FieldCategory.PHONE, CommonDataKinds.Phone.TYPE_COMPANY_MAIN, null));
        fieldDefMap.put("MMS", new FieldInfo(FieldCategory.PHONE, CommonDataKinds.Phone.TYPE_MMS, null));

        fieldDefMap.put("Birthday", new FieldInfo(FieldCategory.EVENT, CommonDataKinds.Event.TYPE_BIRTHDAY, null));

        // Address parts carry a postal type and a column: the type goes into the shared postal
        // entry of typeValues, the column into the fieldValues entry for that type only, so
        // enabling BusinessAddressCity allows data7 for work addresses but not for home ones.
        fieldDefMap.put("BusinessAddressCity", new FieldInfo(FieldCategory.ADDRESS, CommonDataKinds.StructuredPostal.TYPE_WORK, "data7"));
        fieldDefMap.put("BusinessAddressCountry", new FieldInfo(FieldCategory.ADDRESS, CommonDataKinds.StructuredPostal.TYPE_WORK, "data10"));
        fieldDefMap.put("BusinessAddressPostalCode", new FieldInfo(FieldCategory.ADDRESS, CommonDataKinds.StructuredPostal.TYPE_WORK, "data9"));
        fieldDefMap.put("BusinessAddressState", new FieldInfo(FieldCategory.ADDRESS, CommonDataKinds.StructuredPostal.TYPE_WORK, "data8"));
        fieldDefMap.put("BusinessAddressStreet", new FieldInfo(FieldCategory.ADDRESS, CommonDataKinds.StructuredPostal.TYPE_WORK, "data4"));

        fieldDefMap.put("HomeAddressCity", new FieldInfo(FieldCategory.ADDRESS, CommonDataKinds.StructuredPostal.TYPE_HOME, "data7"));
        fieldDefMap.put("HomeAddressCountry", new FieldInfo(FieldCategory.ADDRESS, CommonDataKinds.StructuredPostal.TYPE_HOME, "data10"));
        fieldDefMap.put("HomeAddressPostalCode", new FieldInfo(FieldCategory.ADDRESS, CommonDataKinds.StructuredPostal.TYPE_HOME, "data9"));
        fieldDefMap.put("HomeAddressState", new FieldInfo(FieldCategory.ADDRESS, CommonDataKinds.StructuredPostal.TYPE_HOME, "data8"));
        fieldDefMap.put("HomeAddressStreet", new FieldInfo(FieldCategory.ADDRESS, CommonDataKinds.StructuredPostal.TYPE_HOME, "data4"));

        fieldDefMap.put("OtherAddressCity", new FieldInfo(FieldCategory.ADDRESS, CommonDataKinds.StructuredPostal.TYPE_OTHER, "data7"));
        fieldDefMap.put("OtherAddressCountry", new FieldInfo(FieldCategory.ADDRESS, CommonDataKinds.StructuredPostal.TYPE_OTHER, "data10"));
        fieldDefMap.put("OtherAddressPostalCode", new FieldInfo(FieldCategory.ADDRESS, CommonDataKinds.StructuredPostal.TYPE_OTHER, "data9"));
        fieldDefMap.put("OtherAddressState", new FieldInfo(FieldCategory.ADDRESS, CommonDataKinds.StructuredPostal.TYPE_OTHER, "data8"));
        fieldDefMap.put("OtherAddressStreet", new FieldInfo(FieldCategory.ADDRESS, CommonDataKinds.StructuredPostal.TYPE_OTHER, "data4"));

        // Entries with neither type nor column only add their MIME type, enabling that row kind as
        // a whole.
        fieldDefMap.put("Child", new FieldInfo(FieldCategory.CHILDREN, null, null));
        fieldDefMap.put("Children", new FieldInfo(FieldCategory.CHILDREN, null, null));

        fieldDefMap.put("CompanyName", new FieldInfo(FieldCategory.ORGANIZATION, null, "data1"));
        fieldDefMap.put("Department", new FieldInfo(FieldCategory.ORGANIZATION, null, "data5"));
        fieldDefMap.put("YomiCompanyName", new FieldInfo(FieldCategory.ORGANIZATION, null, "data8"));
        fieldDefMap.put("OfficeLocation", new FieldInfo(FieldCategory.ORGANIZATION, null, "data9"));
        fieldDefMap.put("JobTitle", new FieldInfo(FieldCategory.ORGANIZATION, null, "data4"));

        // All three email names add just the email MIME type, so listing any one of them has the
        // same effect as listing all three.
        fieldDefMap.put("Email1Address", new FieldInfo(FieldCategory.EMAIL, null, null));
        fieldDefMap.put("Email2Address", new FieldInfo(FieldCategory.EMAIL, null, null));
        fieldDefMap.put("Email3Address", new FieldInfo(FieldCategory.EMAIL, null, null));

        fieldDefMap.put("FirstName", new FieldInfo(FieldCategory.NAME, null, "data2"));
        fieldDefMap.put("LastName", new FieldInfo(FieldCategory.NAME, null, "data3"));
        fieldDefMap.put("MiddleName", new FieldInfo(FieldCategory.NAME, null, "data5"));
        fieldDefMap.put("YomiFirstName", new FieldInfo(FieldCategory.NAME, null, "data7"));
        fieldDefMap.put("YomiLastName", new FieldInfo(FieldCategory.NAME, null, "data9"));
        fieldDefMap.put("Suffix", new FieldInfo(FieldCategory.NAME, null, "data6"));
        fieldDefMap.put("Title", new FieldInfo(FieldCategory.NAME, null, "data4"));

        fieldDefMap.put("WebPage", new FieldInfo(FieldCategory.WEBSITE, null, null));
        fieldDefMap.put("Picture", new FieldInfo(FieldCategory.PHOTO, null, null));

        // Business entries select columns of the eas_business row kind, by column only.
        fieldDefMap.put("CustomerId", new FieldInfo(FieldCategory.BUSINESS, null, "data6"));
        fieldDefMap.put("GovernmentId", new FieldInfo(FieldCategory.BUSINESS, null, "data7"));
        fieldDefMap.put("AccountName", new FieldInfo(FieldCategory.BUSINESS, null, "data8"));

        fieldDefMap.put("IMAddress", new FieldInfo(FieldCategory.IM, null, null));
        fieldDefMap.put("IMAddress2", new FieldInfo(FieldCategory.IM, null, null));
        fieldDefMap.put("IMAddress3", new FieldInfo(FieldCategory.IM, null, null));

        fieldDefMap.put("NickName", new FieldInfo(FieldCategory.NICKNAME, null, null));
        fieldDefMap.put("Note", new FieldInfo(FieldCategory.NOTE, null, null));

		// Wrapped read-only so the shared table cannot be changed after static setup.
		fieldDefinitions = Collections.unmodifiableMap(fieldDefMap);
	}

	/**
	 * The three groups of MIME types below do not overlap, so at most one branch replaces the
	 * default. A MIME type not listed stays ALL, including null, since equals on a literal is
	 * false for null; e.g. "vnd.android.cursor.item/email_v2" yields ALL even though addMimeTypes
	 * can put it in mimeTypes.
	 */
	public static FieldMode getFieldMode(String mimeType) {
		FieldMode mode = FieldMode.ALL;

		if ("vnd.android.cursor.item/relation".equals(mimeType)
				|| "vnd.android.cursor.item/phone_v2".equals(mimeType)
				|| "vnd.android.cursor.item/contact_event".equals(mimeType)) {
			mode = FieldMode.TYPE_ONLY;
		}

		if ("vnd.android.cursor.item/eas_personal".equals(mimeType)
				|| "vnd.android.cursor.item/organization".equals(mimeType)
				|| "vnd.android.cursor.item/name".equals(mimeType)
				|| "vnd.android.cursor.item/eas_business".equals(mimeType)) {
			mode = FieldMode.FIELD_ONLY;
		}

		if ("vnd.android.cursor.item/postal-address_v2".equals(mimeType)) {
			mode = FieldMode.BOTH_TYPE_FIELD;
		}

		return mode;
	}

    /**
     * Adds the MIME type for the category of each known name; repeats collapse in the set, and
     * null or unknown names add nothing. E.g. " FirstName" and "LastName" trim to NAME entries and
     * together add only "vnd.android.cursor.item/name".
     */
    private static void addMimeTypes(String[] fields) {
        for(String field: fields) {
            if (field != null) {
                field = field.trim();
                FieldInfo fieldInfo = fieldDefinitions.get(field);
                if (fieldInfo != null) {
                    FieldCategory category = fieldInfo.getCategory();
                    switch(category) {
                        case PERSONAL:
                            mimeTypes.add("vnd.android.cursor.item/eas_personal");
                            break;
                        case RELATION:
                            mimeTypes.add("vnd.android.cursor.item/relation");
                            break;
                        case PHONE:
                            mimeTypes.add("vnd.android.cursor.item/phone_v2");
                            break;
                        case EVENT:
                            mimeTypes.add("vnd.android.cursor.item/contact_event");
                            break;
                        case ADDRESS:
                            mimeTypes.add("vnd.android.cursor.item/postal-address_v2");
                            break;
                        case CHILDREN:
                            mimeTypes.add("vnd.android.cursor.item/eas_children");
                            break;
                        case ORGANIZATION:
                            mimeTypes.add("vnd.android.cursor.item/organization");
                            break;
                        case EMAIL:
                            mimeTypes.add("vnd.android.cursor.item/email_v2");
                            break;
                        case NAME:
                            mimeTypes.add("vnd.android.cursor.item/name");
                            break;
                        case WEBSITE:
                            mimeTypes.add("vnd.android.cursor.item/website");
                            break;
                        case PHOTO:
                            mimeTypes.add("vnd.android.cursor.item/photo");
                            break;
                        case BUSINESS:
                            mimeTypes.add("vnd.android.cursor.item/eas_business");
                            break;
                        case IM:
                            mimeTypes.add("vnd.android.cursor.item/im");
                            break;
                        case NICKNAME:
                            mimeTypes.add("vnd.android.cursor.item/nickname");
                            break;
                        case NOTE:
                            mimeTypes.add("vnd.android.cursor.item/note");
                            break;
                    }
                }
            }
        }
    }

    /**
     * Fetches, creating if absent, all four type sets before the loop, so after a load each of the
     * four type MIME types has an entry, possibly empty. Only names with a type constant count;
     * e.g. MobilePhoneNumber adds String.valueOf(Phone.TYPE_MOBILE) under phone_v2, and
     * BusinessAddressCity adds the work postal type under the plain postal MIME type.
     */
    private static void addTypeValues(String[] fields) {
        HashSet<String> relationValues = getRelationValues();
        HashSet<String> phoneValues = getPhoneValues();
        HashSet<String> eventValues = getEventValues();
        HashSet<String> addressValues = getAddressValues();

        for(String field: fields) {
            if (field != null) {
                field = field.trim();
                FieldInfo fieldInfo = fieldDefinitions.get(field);
                if (fieldInfo != null) {
                    FieldCategory category = fieldInfo.getCategory();
                    Integer idx = fieldInfo.getIndex();
                    if (idx != null) {
                        // Stored as a string because containsTypeValue compares against the string
                        // a caller passes in.
                        String index = String.valueOf(idx);

                        // Every entry in fieldDefinitions that has a type belongs to one of these
                        // four categories.
                        switch(category) {
                            case RELATION:
                                relationValues.add(index);
                                break;
                            case PHONE:
                                phoneValues.add(index);
                                break;
                            case EVENT:
                                eventValues.add(index);
                                break;
                            case ADDRESS:
                                addressValues.add(index);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Like addTypeValues, creates all seven column sets up front, then records the column of each
     * named field. Address columns are split into separate keys by postal type, while other
     * categories use the plain MIME type; e.g. "HomeAddressStreet,JobTitle" puts data4 under the
     * home address key and data4 under the organization MIME type.
     */
    private static void addFieldValues(String[] fields) {
        HashSet<String> personalValues = getPersonalValues();
        HashSet<String> businessAddressValues = getBusinessAddressValues();
        HashSet<String> homeAddressValues = getHomeAddressValues();
        HashSet<String> otherAddressValues = getOtherAddressValues();
        HashSet<String> organizationValues = getOrganizationValues();
        HashSet<String> nameValues = getNameValues();
        HashSet<String> businessValues = getBusinessValues();

        for(String field: fields) {
            if (field != null) {
                field = field.trim();
                FieldInfo fieldInfo = fieldDefinitions.get(field);
                if (fieldInfo != null) {
                    String dataColumn = fieldInfo.getDataColumn();
                    FieldCategory category = fieldInfo.getCategory();

                    if (dataColumn != null) {
                        switch(category) {
                            case PERSONAL:
                                personalValues.add(dataColumn);
                                break;
                            case ADDRESS:
                                // Every address entry in fieldDefinitions has one of these three
                                // postal types, so the inner switch always finds a set for it.
                                Integer idx = fieldInfo.getIndex();
                                if(idx != null) {
                                    switch(idx) {
                                    case CommonDataKinds.StructuredPostal.TYPE_HOME:
                                        homeAddressValues.add(dataColumn);
                                        break;
                                    case CommonDataKinds.StructuredPostal.TYPE_WORK:
                                        businessAddressValues.add(dataColumn);
                                        break;
                                    case CommonDataKinds.StructuredPostal.TYPE_OTHER:
                                        otherAddressValues.add(dataColumn);
                                        break;
                                    }
                                }
                                break;
                            case ORGANIZATION:
                                organizationValues.add(dataColumn);
                                break;
                            case NAME:
                                nameValues.add(dataColumn);
                                break;
                            case BUSINESS:
                                businessValues.add(dataColumn);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Get-or-create helpers: each returns the live set stored under one fixed key, inserting an
     * empty set first when missing, so callers can add to it directly.
     */
    private static HashSet<String> getRelationValues() {
        HashSet<String> relationValues = typeValues.get("vnd.android.cursor.item/relation");
        if (relationValues == null) {
            relationValues = new HashSet<String>();
            typeValues.put("vnd.android.cursor.item/relation", relationValues);
        }
        return relationValues;
    }

    private static HashSet<String> getPhoneValues() {
        HashSet<String> phoneValues = typeValues.get("vnd.android.cursor.item/phone_v2");
        if (phoneValues == null) {
            phoneValues = new HashSet<String>();
            typeValues.put("vnd.android.cursor.item/phone_v2", phoneValues);
        }
        return phoneValues;
    }

    private static HashSet<String> getEventValues() {
        HashSet<String> eventValues = typeValues.get("vnd.android.cursor.item/contact_event");
        if (eventValues == null) {
            eventValues = new HashSet<String>();
            typeValues.put("vnd.android.cursor.item/contact_event", eventValues);
        }
        return eventValues;
    }

    private static HashSet<String> getAddressValues() {
        HashSet<String> addressValues = typeValues.get("vnd.android.cursor.item/postal-address_v2");
        if (addressValues == null) {
            addressValues = new HashSet<String>();
            typeValues.put("vnd.android.cursor.item/postal-address_v2", addressValues);
        }
        return addressValues;
    }

    /**
     * Same pattern for fieldValues; the three address helpers below use the combined keys built at
     * class load rather than a plain MIME type.
     */
    private static HashSet<String> getPersonalValues() {
        HashSet<String> personalValues = fieldValues.get("vnd.android.cursor.item/eas_personal");
        if (personalValues == null) {
            personalValues = new HashSet<String>();
            fieldValues.put("vnd.android.cursor.item/eas_personal", personalValues);
        }
        return personalValues;
    }

    private static HashSet<String> getBusinessAddressValues() {
        HashSet<String> businessAddressValues = fieldValues.get(businessAddressMime);
        if (businessAddressValues == null) {
            businessAddressValues = new HashSet<String>();
            fieldValues.put(businessAddressMime, businessAddressValues);
        }
        return businessAddressValues;
    }

    private static HashSet<String> getHomeAddressValues() {
        HashSet<String> homeAddressValues = fieldValues.get(homeAddressMime);
        if (homeAddressValues == null) {
            homeAddressValues = new HashSet<String>();
            fieldValues.put(homeAddressMime, homeAddressValues);
        }
        return homeAddressValues;
    }

    private static HashSet<String> getOtherAddressValues() {
        HashSet<String> otherAddressValues = fieldValues.get(otherAddressMime);
        if (otherAddressValues == null) {
            otherAddressValues = new HashSet<String>();
            fieldValues.put(otherAddressMime, otherAddressValues);
        }
        return otherAddressValues;
    }

    private static HashSet<String> getOrganizationValues() {
        HashSet<String> orgValues = fieldValues.get("vnd.android.cursor.item/organization");
        if (orgValues == null) {
            orgValues = new HashSet<String>();
            fieldValues.put("vnd.android.cursor.item/organization", orgValues);
        }
        return orgValues;
    }

    private static HashSet<String> getNameValues() {
        HashSet<String> nameValues = fieldValues.get("vnd.android.cursor.item/name");
        if (nameValues == null) {
            nameValues = new HashSet<String>();
            fieldValues.put("vnd.android.cursor.item/name", nameValues);
        }
        return nameValues;
    }

    private static HashSet<String> getBusinessValues() {
        HashSet<String> businessValues = fieldValues.get("vnd.android.cursor.item/eas_business");
        if (businessValues == null) {
            businessValues = new HashSet<String>();
            fieldValues.put("vnd.android.cursor.item/eas_business", businessValues);
        }
        return businessValues;
    }

    /**
     * Rebuilds the tables from the given string when it differs from the cached one, then returns
     * the shared set itself; the next reload, including one triggered by containsTypeValue or
     * containsFieldValue when the policy string changes, clears and refills that same set.
     */
    public static synchronized HashSet<String> getMimeTypes(String settings) {
        if (needsReload(settings)) {
            loadSettings(settings);
        }
        return mimeTypes;
    }

    /**
     * Reads the settings from EmailPolicyManager rather than taking them as a parameter, reloading
     * when they differ, then tests membership. A MIME type with no entry gives false; e.g. after
     * loading "MobilePhoneNumber", phone_v2 with String.valueOf(Phone.TYPE_MOBILE) is true, while
     * the same value under relation, whose set exists but is empty, is false.
     */
    public static synchronized boolean containsTypeValue(String mimeType, String typeValue)
    {
        String settings = EmailPolicyManager.getCustomContactFields(null);
        if (needsReload(settings)) {
            loadSettings(settings);
        }

        HashSet<String> values = typeValues.get(mimeType);
        return (values != null && values.contains(typeValue));
    }

    /**
     * For postal addresses the row's type is appended to form the key, so type must be the decimal
     * string used at load, e.g. String.valueOf(StructuredPostal.TYPE_HOME); a null type gives a
     * key ending in "null", which matches no entry and yields false. For every other MIME type the
     * type argument is ignored.
     */
    public static synchronized boolean containsFieldValue(String mimeType, String field, String type)
    {
        String settings = EmailPolicyManager.getCustomContactFields(null);
        if (needsReload(settings)) {
            loadSettings(settings);
        }

        String mode = mimeType;
        if (getFieldMode(mimeType) == FieldMode.BOTH_TYPE_FIELD) {
            mode = combineMimeType(mimeType,type);
        }

        HashSet<String> values = fieldValues.get(mode);
        return (values != null && values.contains(field));
    }

    // Builds the lookup key "<mimetype>/<subtype>" used for per-type address fields
    private static String combineMimeType(String mimetype, String subtype) {
        return mimetype + "/" + subtype;
    }

    /**
     * Clears all three tables and refills them from the comma-separated string; with null settings
     * they stay empty. Its callers already hold the class lock, so this synchronized method
     * re-enters it rather than blocking.
     */
    private synchronized static void loadSettings(String settings) {
        String[] fields = null;
        // Splits on commas only; the add methods trim surrounding spaces from each name, but a
        // name with inner spaces will not match any key.
        if (settings != null) fields = settings.split(",");

        // Clear current values
        if (mimeTypes != null) mimeTypes.clear();
        if (typeValues != null) typeValues.clear();
        if (fieldValues != null) fieldValues.clear();

        // The three passes read the same names independently, so their order does not matter, but
        // all must run after the clears above so that entries from the previous settings do not
        // survive.
        if ((fields != null) && (fields.length > 0)) {
            // Add values
            addMimeTypes(fields);
            addTypeValues(fields);
            addFieldValues(fields);
        }

        // Recording the string last lets needsReload skip the rebuild when the same settings
        // arrive again.
        initialized = true;
        cachedSettings = settings;
    }

    /**
     * Not synchronized itself; every caller holds the class lock. Because equals is called on the
     * cached string, a null argument against a non-null cache counts as changed, and a null cache
     * always forces a reload.
     */
    private static boolean needsReload(String settings) {
        return (!initialized || (cachedSettings == null) || !cachedSettings.equals(settings));
    }
}
