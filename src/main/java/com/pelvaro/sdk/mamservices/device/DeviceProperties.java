package com.pelvaro.sdk.mamservices.device;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeviceProperties {

    private String deviceName;
    private String type;
    private String model;
    private String osVersion;
    private String mobileIdentity;
    private String shVersionName;
    private int shVersionCode;
    private int passcodePresent;
    private int rooted;

    /**
     * Package-private, so code outside this package must go through builder().
     */
    DeviceProperties(String deviceName, String type, String model, String osVersion, String mobileIdentity,
            String shVersionName, int shVersionCode, int passcodePresent, int rooted) {
        this.deviceName = deviceName;
        this.type = type;
        this.model = model;
        this.osVersion = osVersion;
        this.mobileIdentity = mobileIdentity;
        this.shVersionName = shVersionName;
        this.shVersionCode = shVersionCode;
        this.passcodePresent = passcodePresent;
        this.rooted = rooted;
    }

    public static DevicePropertiesBuilder builder() {
        return new DevicePropertiesBuilder();
    }

    /**
     * A null value produces no element at all rather than an empty one, which keeps absent
     * properties out of the output.
     */
    private static void appendTextElement(Document xml, Element parent, String name, String value) {
        if (value != null) {
            Element el = xml.createElement(name);
            el.appendChild(xml.createTextNode(value));
            parent.appendChild(el);
        }
    }

    public Document toDocument() throws IllegalStateException, ParserConfigurationException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document xml = db.newDocument();
        Element root = xml.createElement("Device");
        // The root is created without namespace awareness, so xmlns is set as an ordinary
        // attribute. Unprefixed children therefore fall in that namespace only once the serialized
        // text is parsed again.
        root.setAttribute("xmlns", "http://pelvaro.com/SAC/2012/09/21/Device");
        xml.appendChild(root);
        appendTextElement(xml, root, "name", deviceName);
        appendTextElement(xml, root, "type", type);
        appendTextElement(xml, root, "model", model);
        appendTextElement(xml, root, "os_version", osVersion);
        appendTextElement(xml, root, "mobile_identity", mobileIdentity);
        // Never null, so this element is always written. For example, name "5.2" and code 17 give
        // "5.2.17", and an unset name gives "null.17".
        appendTextElement(xml, root, "agent_version", shVersionName + "." + shVersionCode);
        // ints are always converted, so root_access and passcode_present are always present; an
        // unset value is written as "0".
        appendTextElement(xml, root, "root_access", String.valueOf(rooted));
        appendTextElement(xml, root, "passcode_present", String.valueOf(passcodePresent));
        return xml;
    }

    /**
     * Unset string fields stay null and unset ints stay 0. build reads whatever values are
     * current, so one builder can produce several instances.
     */
    public static class DevicePropertiesBuilder {
        private String deviceName;
        private String type;
        private String model;
        private String osVersion;
        private String mobileIdentity;
        private String shVersionName;
        private int shVersionCode;
        private int passcodePresent;
        private int rooted;

        DevicePropertiesBuilder() {}

        public DevicePropertiesBuilder setShVersionCode(int shVersionCode) {
            this.shVersionCode = shVersionCode;
            return this;
        }

        public DevicePropertiesBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public DeviceProperties build() {
            return new DeviceProperties(deviceName, type, model, osVersion, mobileIdentity,
                    shVersionName, shVersionCode, passcodePresent, rooted);
        }


        public DevicePropertiesBuilder setPasscodePresent(int passcodePresent) {
            this.passcodePresent = passcodePresent;
            return this;
        }

        public DevicePropertiesBuilder setModel(String model) {
            this.model = model;
            return this;
        }

        public DevicePropertiesBuilder setRooted(int rooted) {
            this.rooted = rooted;
            return this;
        }

        public DevicePropertiesBuilder setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public DevicePropertiesBuilder setMobileIdentity(String mobileIdentity) {
            this.mobileIdentity = mobileIdentity;
            return this;
        }

        public DevicePropertiesBuilder setShVersionName(String shVersionName) {
            this.shVersionName = shVersionName;
            return this;
        }

        @Override
        public String toString() {
            return "DevicePropertiesDto.DevicePropertiesDtoBuilder(mName=" + this.deviceName +
                    ", mType=" + this.type +
                    ", mModel=" + this.model +
                    ", mOsVersion=" + this.osVersion +
                    ", mMobileIdentity=" + this.mobileIdentity +
                    ", mSHVersionName=" + this.shVersionName +
                    ", mSHVersionCode=" + this.shVersionCode +
                    ", mIsPasscodePresent=" + this.passcodePresent +
                    ", mIsRooted=" + this.rooted + ")";
        }
    }
}
