/*
 * Reads a WBXML settings response into an OofSettings object, two address lists and reply-contact
 * fields, and stores any rights-management templates it contains. parse() requires the opening tag
 * 1157, then hands each nested block to a sub-parser. Each sub-parser loops on nextTag with its
 * own block tag until that call returns 3, so the nesting of calls follows the nesting of the
 * document. Several branches reach parseOofSettings, and all of them fill the one shared settings
 * field. Template blocks are collected as batch operations and written to the provider before
 * parsing continues.
 */
package com.pelvaro.exchange.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.OofSettingsManager.BodyType;
import com.pelvaro.exchange.OofSettingsManager.OofMessage;
import com.pelvaro.exchange.OofSettingsManager.OofSettings;
import com.pelvaro.exchange.OofSettingsManager.OofState;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class OofSettingsParser extends WbxmlParser {

	private final ExchangeService service;
	private final Account account;
	/**
	 * These reply-contact fields hold whatever the last reply block set and are overwritten by
	 * each later block.
	 */
	private String name;
    private String address;
    private String phone;
    private boolean active;
	/**
	 * Every settings block in the response writes into this one object, so a later block overrides
	 * values set by an earlier one.
	 */
	private OofSettings settings;
	/**
	 * Both lists accumulate across every address block in the response and are never cleared.
	 */
	private ArrayList<String> includedAddresses;
	private ArrayList<String> excludedAddresses;

	public OofSettingsParser(InputStream in, ExchangeService service) throws IOException {
		super(in);
		this.service = service;
		// The account is read once here and is used for both the template rows and the lookups of
		// existing templates.
		this.account = service.getAccount();
		settings = new OofSettings();
		includedAddresses = new ArrayList();
		excludedAddresses = new ArrayList();
	}

	@Override
	public boolean parse() throws IOException {
		// An unexpected first tag fails the whole response with an exception rather than making
		// parse return false.
		if (nextTag(0) != 1157)
			throw new IOException();
		boolean success = false;
		while (nextTag(0) != 3) {
			if ((tag == 1158)) {
				int isStatus = getValueInt();
				service.log("Settings status = ", isStatus);
				// Only top-level status tags decide the result, and the last one wins; a value of
				// 1 means success. Status tags inside nested blocks are only logged.
				success = (isStatus == 1);
			} else if (tag == 1174) {
				parseGet();
			} else if (tag == 1181) {
				parseSetCommand();
			} else if (tag == 1195) {
				parseOofState();
			} else if (tag == 1161) {
				parseGetSettings();
			} else {
				skipTag();
			}
		}
		return success;
	}
	
	public void parseSetCommand() throws IOException {
		while (nextTag(1181) != 3) {
			if (tag == 1158) {
				int isStatus = getValueInt();
				service.log("Set status = ", isStatus);
            } else if (tag == 1159) {
                parseOofSettings();				
            } else if (tag == 1160) {
                parseStatusOnly ();
			}
		}
	}

	public void parseGet() throws IOException {
		while (nextTag(1174) != 3) {
			if (tag == 1160) {
                parseStatusOnly ();
            } else {
				skipTag();
			}
		}
	}
	
	public void parseStatusOnly () throws IOException {
		while (nextTag(1160) != 3) {
			if (tag == 1158) {
				int isStatus = getValueInt();
				service.log("Set status = ", isStatus);
			} else {
				skipTag();
			}
		}
	}
	
	public void parseOofState () throws IOException {
		while (nextTag(1195) != 3) {
			if (tag == 1158) {
				int isStatus = getValueInt();
				service.log("Set status = ", isStatus);
			 } else if (tag == 1159) {
	                parseOofSettings();				
	         }
		}
	}

	public void parseGetSettings() throws IOException {
		while (nextTag(1161) != 3) {
			if (tag == 1158) {
				int isStatus = getValueInt();
				service.log("Set status = ", isStatus);
            } else if (tag == 1159) {
                parseOofSettings();				
            } else if (tag == 1160) {
                parseStatusOnly ();
			}
		}
	}

	public void parseReplyInfo() throws IOException {
		while (nextTag(1188) != 3) {
			if (tag == 1189) {
			    parseReplyFields();
            }
		}
	}
	
	public void parseReplyFields() throws IOException {
		while (nextTag(1189) != 3) {
			if (tag == 1190) {
                this.name = getValue();
            } else if (tag == 1191) {
                this.address = getValue();
            } else if (tag == 1192) {
                this.phone = getValue();
            } else if (tag == 1193) {
                // The tag's presence alone turns active on; its content is never read.
                this.active = true;
            } else if (tag == 1182) {
    			parseAddressLists();
            }
		}
	}
	
	public void parseAddressLists() throws IOException {
		while (nextTag(1182) != 3) {
			if (tag == 1187) {
				String s = getValue();
				addUnique(includedAddresses, s);
			} else if (tag == 1183) {
				String s = getValue();
				addUnique(excludedAddresses, s);
            }
		}
	}

	private void addUnique(ArrayList<String> co, String s) {
		// Empty and null values and repeats are dropped, so the values "a", "a" and "" leave the
		// list as just ["a"].
		if (!TextUtils.isEmpty(s) && !co.contains(s)) {
			co.add(s);
		}
	}
	
	public ArrayList<String> getIncludedAddresses() {
		// The live list is returned, so a caller that changes it also changes what later parsing
		// appends to.
		return includedAddresses;
	}
	
	public ArrayList<String> getExcludedAddresses() {
		return excludedAddresses;
	}
	
	public void parseAudienceSettings() throws IOException {
		// A new message is built for each audience block; if none of the three applies flags is
		// set, it is thrown away.
		OofMessage m = new OofMessage();
		while (nextTag(1165) != 3) {
			if (tag == 1166) {
				m.setAppliesToInternal(true);
			} else if (tag == 1167) {
				m.setAppliesToExternalKnown(true);
			} else if (tag == 1168) {
				m.setAppliesToExternalUnknown(true);
			} else if (tag == 1169) {
				m.setEnabled(getValueInt() == 1);
			} else if (tag == 1170) {
				m.setReplyMessage(getValue());
			} else if (tag == 1171) {
				// The body type is taken from the tag's string value through BodyType.fromValue.
				m.bodyType = BodyType.fromValue(getValue());
			}
		}
		// store the message in the slot of the first audience it applies to
		if (m.isAppliesToInternal()) {
			settings.internal = m;
		} else if (m.isAppliesToExternalKnown()) {
			settings.externalKnown = m;
		} else if (m.isAppliesToExternalUnknown()) {
			settings.externalUnknown = m;
		}
	}
	
	public void parseOofSettings() throws IOException {
		while (nextTag(1159) != 3) {
			if (tag == 1542) {
				// Templates are written to the provider at this point in the parse, before the
				// rest of the settings block is read.
				saveTemplates();
			} else if (tag == 1162) {
				int state = getValueInt();
				settings.offState = OofState.fromValue(state);
			} else if (tag == 1163) {
				// Both boundaries are stored as epoch milliseconds converted by CommonUtils.
				settings.startTimeMillis = CommonUtils.parseDateToMillis(getValue());
			} else if (tag == 1164) {
				settings.endTimeMillis = CommonUtils.parseDateToMillis(getValue());
			} else if (tag == 1165) {
				parseAudienceSettings();
			} else if (tag == 1188) {
				parseReplyInfo();
			} else if (tag == 1182) {
				parseAddressLists();
            }
		}
	}
	
	public void saveTemplates() throws IOException {
	    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
    	while (nextTag(1542) != 3) {
	    	if (tag == 1158) {
				int isStatus = getValueInt();
				service.log("Set status = ", isStatus);
            } else if (tag == 1543) {
                parseTemplate(ops);
            }
	    }
    	// Holding the class lock keeps this clear-then-insert pair from interleaving with other
    	// code that synchronizes on ExchangeService.class.
    	synchronized (ExchangeService.class) {
	        try {
	            ContentResolver resolver = citrix.android.content.Context.getContentResolver(service
	                    .getContext());
	            // mark all existing templates of the account as not owned
	            ContentValues cv = new ContentValues();
	            // Clearing the owner flag first leaves every stored template that is absent from
	            // this response marked as not owned. Templates that are present come back with
	            // ownerTemplate set to true through the batch.
	            cv.put("ownerTemplate", false);
	            String[] args = {Long.toString(account.getId())};
	            citrix.android.content.ContentResolver.update(resolver, 
	            		RightsManagementLicense.CONTENT_URI,
	                    cv, "accountKey=?", args);
	            // save these fresh templates
	            resolver.applyBatch("com.pelvaro.email.provider", ops);
	        } catch (RemoteException | OperationApplicationException e) {
	            // Provider failures are wrapped as IOException, so callers handle them in the same
	            // way as a parse failure.
	            throw new IOException(e);
	        }
        }        
	}
	
	public void parseTemplate(ArrayList<ContentProviderOperation> ops) throws IOException {
		RightsManagementLicense license = new RightsManagementLicense();
		license.setAccountKey(account.getId());
		// Each parsed template belongs to the current account and is marked as owned before its
		// fields are read.
		license.setOwnerTemplate(true);
    	while (nextTag(1543) != 3) {
    		switch (tag) {
    			case 1556:
    				license.mTemplateId = getValue();
    				// reuse the row of an already stored template with the same id
    				RightsManagementLicense keep = RightsManagementLicense
    				        .restoreRightsManagementOwnerLicense(service.getContext(),
    			                    account.getId(),
    			                    license.mTemplateId);
    				if (keep != null) {
    				    license.setId(keep.getId());
    				}
    				
    				break;
    			case 1557:
    				license.mTemplateName = getValue();
    				break;
    			case 1558:
    				license.mTemplateDescription = getValue();
    				break;
    		}
    	}
    	// The save operation is only appended to ops here; nothing reaches the provider until
    	// saveTemplates applies the whole batch.
    	license.addSaveOpsTemplate(ops);
	}

	public OofSettings getSettings() {
		// The object is filled only after parse() has run; before that it holds a fresh
		// OofSettings.
		return settings;
	}
}
