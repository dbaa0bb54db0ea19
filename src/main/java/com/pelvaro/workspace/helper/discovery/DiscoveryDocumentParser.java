/*
 * Reads a discovery XML response into a CtxStoreDiscoveryDocument using the pull-parser cursor
 * shared with XmlResponseParser. parse walks every event to the end of the document. Each Service
 * start tag is handed to parseService, which gathers the type attribute and the SRID, Name and
 * Address text up to the Service end tag, and the result is appended to the service list.
 * AuthEnd-point and End-point end tags set their fields from the latest text seen. A read error
 * ends parsing and returns the partial document.
 */
package com.pelvaro.workspace.helper.discovery;

import com.pelvaro.workspace.helper.model.CtxStoreDiscoveryDocument;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.xmlpull.v1.XmlPullParserException;

public final class DiscoveryDocumentParser extends XmlResponseParser {
   private final String authEndpointTag;
   private final String endPointTag;
   private final String serviceTag;
   private final String sridTag;
   private final String nameTag;
   private final String addressTag;
   private final String parserName;

   public CtxStoreDiscoveryDocument parse() throws XmlPullParserException {
      CtxStoreDiscoveryDocument ctxStoreDiscoveryDocument = new CtxStoreDiscoveryDocument();
      // Services are collected here and set on the document on both exits, end of document and
      // read error.
      List list_of_service = (List)(new ArrayList());
      String end_point = "";
      String auth_endpoint = "";
      int eventType = this.getParser().getEventType();

      while(true) {
         if (eventType == 1) {
            ctxStoreDiscoveryDocument.setListOfServices(list_of_service);
            return ctxStoreDiscoveryDocument;
         }

         String tagNameTmp = this.getParser().getName();
         switch(eventType) {
         case 2:
            // Only Service start tags begin a service; their children are consumed by
            // parseService.
            if (Intrinsics.areEqual(this.serviceTag, tagNameTmp)) {
               DiscoveryDocumentService serviceTmp = this.parseService();
               list_of_service.add(serviceTmp);
            }
            break;
         // A repeated endpoint tag overwrites the earlier value, so the last occurrence wins.
         case 3:
            if (Intrinsics.areEqual(this.authEndpointTag, tagNameTmp)) {
               this.getLogger().debug(this.parserName, "AuthEnd-point tag found in DiscoveryDocumentParser");
               ctxStoreDiscoveryDocument.setAuthEndpoint(auth_endpoint);
            } else if (Intrinsics.areEqual(this.endPointTag, tagNameTmp)) {
               this.getLogger().debug(this.parserName, "End-point tag found in DiscoveryDocumentParser");
               ctxStoreDiscoveryDocument.setEndPoint(end_point);
            }
            break;
         // Both locals hold the same latest text, and the end tag that follows decides which field
         // receives it; e.g. <End-point>x</End-point> sets only the end point.
         case 4:
            String text = this.getParser().getText();
            Intrinsics.checkExpressionValueIsNotNull(text, "xmlResponseParser.text");
            auth_endpoint = text;
            end_point = text;
         }

         // Assigning the result refreshes eventType; after parseService the cursor sits on the
         // Service end tag, so this moves past it.
         try {
            eventType = this.getParser().next();
         } catch (XmlPullParserException e) {
            this.getLogger().error(this.parserName, "Error occured while parsing CtxStoreDiscoveryDocument: " + e + ".message");
            break;
         } catch (IOException e) {
            this.getLogger().error(this.parserName, "Error occured while parsing CtxStoreDiscoveryDocument: " + e + ".message");
            break;
         }
      }

      ctxStoreDiscoveryDocument.setListOfServices(list_of_service);
      return ctxStoreDiscoveryDocument;
   }

   /**
    * Must be called on a Service start tag, because the first pass reads its type attribute before
    * any child is seen.
    */
   public final DiscoveryDocumentService parseService() throws XmlPullParserException {
      String tagName = this.getParser().getName();
      String srid = "";
      String name = "";
      String address = "";
      String type = "";
      String text = "";
      int eventType = this.getParser().getEventType();

      while(true) {
         // Returns at the Service end tag, or at the end of the document with whatever fields were
         // read.
         if (Intrinsics.areEqual(this.serviceTag, tagName) && eventType == 3) {
            return new DiscoveryDocumentService(srid, name, address, type);
         }

         if (eventType == 1) {
            return new DiscoveryDocumentService(srid, name, address, type);
         }

         switch(eventType) {
         case 2:
            if (Intrinsics.areEqual(this.serviceTag, tagName)) {
               String serviceType = this.getParser().getAttributeValue((String)null, "type");
               Intrinsics.checkExpressionValueIsNotNull(serviceType, "xmlResponseParser.getAttributeValue(null, \"type\")");
               type = serviceType;
            }
            break;
         // SRID, Name and Address take the most recent text at their end tag, and missing children
         // stay empty strings.
         case 3:
            if (Intrinsics.areEqual(this.sridTag, tagName)) {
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

         // A read error stops the loop and returns the fields gathered so far.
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

      return new DiscoveryDocumentService(srid, name, address, type);
   }

   /**
    * The service child tag names match the capitalised ones used by AccountRecordsParser.
    */
   public DiscoveryDocumentParser(String input) throws XmlPullParserException {
      super(input);
      Intrinsics.checkParameterIsNotNull(input, "input");
      this.authEndpointTag = "AuthEnd-point";
      this.endPointTag = "End-point";
      this.serviceTag = "Service";
      this.sridTag = "SRID";
      this.nameTag = "Name";
      this.addressTag = "Address";
      this.parserName = "DiscoveryDocumentParser";
   }
}
