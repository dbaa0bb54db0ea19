/*
 * Holds a parsed accounts document as a tree of Serializable value classes: the document lists
 * Accounts, each Account lists AccountDetails, and each AccountDetails pairs its ServiceInfo list
 * with ServiceMetadata. Constructors keep the lists they are given rather than copies, so the
 * fields are final but the list contents can still be changed by whoever holds them.
 */
package com.pelvaro.sdk.mamservices.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The accounts document as AccountsXmlParser reads it: accounts, their services and metadata. */
public class AccountsDoc implements Serializable {
    /**
     * Created empty and never replaced. With no setter, it is filled by adding to the list that
     * getAccounts returns.
     */
    private final List<Account> accounts = new ArrayList<>();

    public List<Account> getAccounts() {
        return accounts;
    }

    public static class Account implements Serializable {
        public final String id;
        public final String name;
        public final String description;
        public final boolean published;
        public final String contentHash;
        /**
         * An account may carry several AccountDetails entries, each with its own services and
         * metadata.
         */
        public final List<AccountDetails> details;

        public Account(String id, String name, String description, boolean published, String contentHash, List<AccountDetails> details) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.published = published;
            this.contentHash = contentHash;
            this.details = details;
        }
    }

    public static class AccountDetails implements Serializable {
        public final String name;
        public final List<ServiceInfo> services;
        public final ServiceMetadata metadata;

        public AccountDetails(String name, List<ServiceInfo> services, ServiceMetadata metadata) {
            this.name = name;
            this.services = services;
            this.metadata = metadata;
        }
    }

    public static class ServiceInfo implements Serializable {
        public enum ServiceType { STORE }

        public final ServiceType type;
        /**
         * Points at a DiscoveryDoc.StoreInfo, so serializing an AccountsDoc also writes that
         * store's gateways and beacons. For Java serialization to succeed, every list passed in
         * must itself be serializable.
         */
        public final DiscoveryDoc.StoreInfo store;
        /**
         * The same metadata type appears here for each service and on AccountDetails for each
         * account entry.
         */
        public final ServiceMetadata metadata;

        public ServiceInfo(ServiceType type, DiscoveryDoc.StoreInfo store, ServiceMetadata metadata) {
            this.type = type;
            this.store = store;
            this.metadata = metadata;
        }
    }

    public static class ServiceMetadata implements Serializable {
        public final List<String> plugins;
        public final List<TrustSetting> trustSettings;
        public final List<AccountRecordProperty> properties;

        public ServiceMetadata(List<String> plugins, List<TrustSetting> trustSettings, List<AccountRecordProperty> properties) {
            this.plugins = plugins;
            this.trustSettings = trustSettings;
            this.properties = properties;
        }
    }

    public static class TrustSetting implements Serializable {
        /** The trust levels a trustSetting's value attribute names. */
        public enum TrustSettingValueType { Allow, Deny, Prompt }

        public final String name;
        public final TrustSettingValueType value;

        public TrustSetting(String name, TrustSettingValueType value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * A free-form name/value pair, with both kept as text.
     */
    public static class AccountRecordProperty implements Serializable {
        public final String name;
        public final String value;

        public AccountRecordProperty(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
