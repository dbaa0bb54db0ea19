/*
 * Reads an account-records XML response with a pull parser and looks for the service whose type is
 * Store. parse scans for account start tags and hands each one to parseAccount. parseAccount reads
 * the account's lowercase name text and, when that text is Store, calls parseService to collect
 * SRID, Name, Address and the storeGuid and customerId properties. All three methods advance the
 * same parser cursor from XmlResponseParser, so each outer loop resumes where the inner method
 * stopped. Read errors from next() are logged and end the loop with what was gathered so far.
 */
package com.pelvaro.workspace.helper.discovery;

import com.pelvaro.workspace.helper.model.DiscoveryService;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.xmlpull.v1.XmlPullParserException;

public final class AccountRecordsParser extends XmlResponseParser {
   private final String parserName;
   private final String accountTag;
   private final String serviceTag;
   private final String metadataTag;
   private final String storeTag;
   private final String sridTag;
   private final String nameTag;
   private final String nameAttrTag;
   private final String addressTag;
   private final String propertyTag;
   private final String storeGuidKey;
   private final String customerIdKey;

   /**
    * Runs from the parser's current event to the end of the document; eventType values 1, 2, 3 and
    * 4 are the XmlPullParser END_DOCUMENT, START_TAG, END_TAG and TEXT constants.
    */
   public DiscoveryService parse() throws XmlPullParserException {
      DiscoveryService discoveryServiceTmp = new DiscoveryService();
      int eventType = this.getParser().getEventType();

      while(true) {
         if (eventType == 1) {
            return discoveryServiceTmp;
         }

         String tagName = this.getParser().getName();
         // Each account start tag is handed to parseAccount, which moves the shared cursor; the
         // following next() resumes just after where it stopped.
         if (eventType == 2 && Intrinsics.areEqual(this.accountTag, tagName)) {
            this.getLogger().debug(this.parserName, "Account found in Account Records. Checking for relevance");

            try {
               discoveryServiceTmp = this.parseAccount();
               // A non-Store result keeps the scan going, so the first Store account wins; if none
               // is found, the last account parsed is returned.
               if (Intrinsics.areEqual(discoveryServiceTmp.getType(), this.storeTag)) {
                  return discoveryServiceTmp;
               }
            } catch (XmlPullParserException e) {
               this.getLogger().error(this.parserName, "Error occured while parsing account in Account records: " + e + ".message");
               break;
            }
         }

         // A read error ends the scan and returns whatever was parsed so far rather than throwing.
         try {
            eventType = this.getParser().next();
         } catch (XmlPullParserException e) {
            this.getLogger().error(this.parserName, "Error occured while parsing Account records: " + e + ".message");
            break;
         } catch (IOException e) {
            this.getLogger().error(this.parserName, "Error occured while parsing Account records: " + e + ".message");
            break;
         }
      }

      return discoveryServiceTmp;
   }

   /**
    * Starts at an account start tag and tracks the latest text node as the account type.
    */
   public final DiscoveryService parseAccount() throws XmlPullParserException {
      String tagNameTmp = this.getParser().getName();
      String account_type = "";
      DiscoveryService serviceTmp = new DiscoveryService();
      int eventType = this.getParser().getEventType();

      while(true) {
         // Reaching the account end tag without finding a Store service returns an empty
         // DiscoveryService.
         if (Intrinsics.areEqual(this.accountTag, tagNameTmp) && eventType == 3) {
            return serviceTmp;
         }

         if (eventType == 1) {
            return serviceTmp;
         }

         switch(eventType) {
         case 3:
            // Only the end of a lowercase name element is acted on; the capitalised Name element
            // used inside services does not match.
            if (!Intrinsics.areEqual(this.nameAttrTag, tagNameTmp)) {
               break;
            }

            // For example, <name>Store</name> continues into the service scan, while any other
            // name text ends this account with an empty result.
            if (!Intrinsics.areEqual(account_type, this.storeTag)) {
               return serviceTmp;
            }

            this.getLogger().debug(this.parserName, "account is mobile client specific. checking for service");
            // parseService starts at the name end tag and reads forward through the account's
            // services on the same cursor.
            DiscoveryService storeService = this.parseService();
            if (Intrinsics.areEqual(storeService.getType(), this.storeTag)) {
               this.getLogger().info(this.parserName, "Mobile client specific service found");
               return storeService;
            }
            break;
         case 4:
            String text = this.getParser().getText();
            Intrinsics.checkExpressionValueIsNotNull(text, "xmlResponseParser.text");
            account_type = text;
         }

         try {
            this.getParser().next();
         } catch (XmlPullParserException e) {
            this.getLogger().error(this.parserName, "Error occured while parsing account in Account records: " + e + ".message");
            break;
         } catch (IOException e) {
            this.getLogger().error(this.parserName, "Error occured while parsing account in Account records: " + e + ".message");
            break;
         }

         // The tag and event are re-read after next() because the loop tests both on each pass.
         tagNameTmp = this.getParser().getName();
         eventType = this.getParser().getEventType();
      }

      return serviceTmp;
   }

   /**
    * Collects service fields until a Store service closes or the account or metadata end tag.
    * Child values come from the most recent text node when each element closes.
    */
   public final DiscoveryService parseService() throws XmlPullParserException {
      String tagName = this.getParser().getName();
      String srid = "";
      String name = "";
      String address = "";
      String type = "";
      String store_guid = "";
      String customer_id = "";
      String text = "";
      int eventType = this.getParser().getEventType();

      while(true) {
         // Stops at the account or metadata end tag with the current fields, which are empty if
         // the last service was not Store and nothing followed it.
         if (Intrinsics.areEqual(this.accountTag, tagName) && eventType == 3 || Intrinsics.areEqual(this.metadataTag, tagName) && eventType == 3) {
            return new DiscoveryService(srid, name, address, type, store_guid, customer_id);
         }

         if (eventType == 1) {
            return new DiscoveryService(srid, name, address, type, store_guid, customer_id);
         }

         switch(eventType) {
         case 2:
            // The type comes from the Service tag's type attribute, e.g. <Service type="Store">.
            if (Intrinsics.areEqual(this.serviceTag, tagName)) {
               String serviceType = this.getParser().getAttributeValue((String)null, "type");
               Intrinsics.checkExpressionValueIsNotNull(serviceType, "xmlResponseParser.getAttributeValue(null, \"type\")");
               type = serviceType;
            } else if (Intrinsics.areEqual(this.propertyTag, tagName)) {
               String attributeValue = this.getParser().getAttributeValue((String)null, "name");
               Intrinsics.checkExpressionValueIsNotNull(attributeValue, "xmlResponseParser.getAttributeValue(null, \"name\")");
               String key = attributeValue;
               if (Intrinsics.areEqual(key, this.storeGuidKey)) {
                  attributeValue = this.getParser().getAttributeValue((String)null, "value");
                  Intrinsics.checkExpressionValueIsNotNull(attributeValue, "xmlResponseParser.getAttributeValue(null, \"value\")");
                  store_guid = attributeValue;
               } else if (Intrinsics.areEqual(key, this.customerIdKey)) {
                  attributeValue = this.getParser().getAttributeValue((String)null, "value");
                  Intrinsics.checkExpressionValueIsNotNull(attributeValue, "xmlResponseParser.getAttributeValue(null, \"value\")");
                  customer_id = attributeValue;
               }
            }
            break;
         case 3:
            // A closing Store service returns at once; any other type clears every field so its
            // values cannot mix into the next service.
            if (Intrinsics.areEqual(this.serviceTag, tagName)) {
               if (Intrinsics.areEqual(type, this.storeTag)) {
                  return new DiscoveryService(srid, name, address, type, store_guid, customer_id);
               }

               srid = "";
               name = "";
               address = "";
               type = "";
               store_guid = "";
               customer_id = "";
            } else if (Intrinsics.areEqual(this.sridTag, tagName)) {
               srid = text;
            } else if (Intrinsics.areEqual(this.nameTag, tagName)) {
               name = text;
            } else if (Intrinsics.areEqual(this.addressTag, tagName)) {
               address = text;
            }
            break;
         case 4:
            String currentText = this.getParser().getText();
            Intrinsics.checkExpressionValueIsNotNull(currentText, "xmlResponseParser.text");
            text = currentText;
         }

         // A read error stops the loop, and the fields gathered so far are returned.
         try {
            this.getParser().next();
         } catch (XmlPullParserException e) {
            this.getLogger().error(this.parserName, "Error occured while parsing service in Account records: " + e + ".message");
            break;
         } catch (IOException e) {
            this.getLogger().error(this.parserName, "Error occured while parsing service in  Account records: " + e + ".message");
            break;
         }

         tagName = this.getParser().getName();
         eventType = this.getParser().getEventType();
      }

      return new DiscoveryService(srid, name, address, type, store_guid, customer_id);
   }

   /**
    * Tag names are matched case-sensitively: "name" marks an account type and "Name" a service
    * name.
    */
   public AccountRecordsParser(String input) throws XmlPullParserException {
      super(input);
      Intrinsics.checkParameterIsNotNull(input, "input");
      this.accountTag = "account";
      this.serviceTag = "Service";
      this.metadataTag = "metadata";
      this.storeTag = "Store";
      this.sridTag = "SRID";
      this.nameTag = "Name";
      this.nameAttrTag = "name";
      this.addressTag = "Address";
      this.parserName = "AccountsRecordParser";
      this.propertyTag = "property";
      this.storeGuidKey = "storeGuid";
      this.customerIdKey = "customerId";
   }
}
