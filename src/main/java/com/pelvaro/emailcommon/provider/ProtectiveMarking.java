package com.pelvaro.emailcommon.provider;

import android.text.TextUtils;

import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.mail.EmailAddress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The object used to process protective marking names and values.  
 */
public class ProtectiveMarking{	
	/**
	 * Requires a trailing "[...]" with only whitespace after it; group 3 is the text inside the
	 * last bracket pair.
	 */
	private static final Pattern BRACKET_PATTERN =
            Pattern.compile("(.)*(\\[(.*)\\])(\\s)*$", Pattern.CASE_INSENSITIVE);
    private static LinkedHashMap<String, String> markings;
    private static ArrayList<String> markingNames;
    
    /** Load the markings from the email policy and initialize the markings var. */
    static{initMarkings();}
    /**
     * Policy markings replace the built-in list entirely; the defaults are used only when the
     * policy yields none. Insertion order sets the order of the names and index 0 is the default
     * marking.
     */
    static void initMarkings(){
        markings = loadMarkingsPref();
        if(markings.size()>0){
            markingNames = new ArrayList<String>(markings.keySet());
            return;
        }
        
        // Add the default values if the policy doesn't have any markings.
        markings.put("Unofficial", "SEC = UNOFFICIAL");
        markings.put("Unclassified", "SEC = UNCLASSIFIED");
        markings.put("For-Official-use-Only", "DLM = For-Official-Use-Only");
        markings.put("Sensitive", "DLM = Sensitive");
        markings.put("Sensitive:Legal", "DLM = Sensitive:Legal");
        markings.put("Sensitive:Personal", "DLM = Sensitive:Personal");
        markings.put("PROTECTED", "SEC = PROTECTED");
        markings.put("PROTECTED+Sensitive", "SEC = PROTECTED, DLM = Sensitive");
        markings.put("PROTECTED+Sensitive:Legal", "SEC = PROTECTED, DLM = Sensitive:Legal");
        markings.put("PROTECTED+Sensitive:Personal", "SEC = PROTECTED, DLM = Sensitive:Personal");
        markings.put("PROTECTED+Sensitive:Cabinet", "SEC = PROTECTED, DLM = Sensitive:Cabinet");
        markings.put("CONFIDENTIAL", "SEC = CONFIDENTIAL");
        markings.put("CONFIDENTIAL+Sensitive", "SEC = CONFIDENTIAL, DLM = Sensitive");
        markings.put("CONFIDENTIAL+Sensitive:Legal", "SEC = CONFIDENTIAL, DLM = Sensitive:Legal");
        markings.put("CONFIDENTIAL+Sensitive:Personal", "SEC = CONFIDENTIAL, DLM = Sensitive:Personal");
        markings.put("CONFIDENTIAL+Sensitive:Cabinet", "SEC = CONFIDENTIAL, DLM = Sensitive:Cabinet");
        markings.put("SECRET", "SEC = SECRET");
        markings.put("SECRET+Sensitive", "SEC = SECRET, DLM = Sensitive");
        markings.put("SECRET+Sensitive:Legal", "SEC = SECRET, DLM = Sensitive:Legal");
        markings.put("SECRET+Sensitive:Personal", "SEC = SECRET, DLM = Sensitive:Personal");
        markings.put("SECRET+Sensitive:Cabinet", "SEC = SECRET, DLM = Sensitive:Cabinet");
        markings.put("TOP-SECRET", "SEC = TOP-SECRET");
        markings.put("TOP-SECRET+Sensitive", "SEC = TOP-SECRET, DLM = Sensitive");
        markings.put("TOP-SECRET+Sensitive:Legal", "SEC = TOP-SECRET, DLM = Sensitive:Legal");
        markings.put("TOP-SECRET+Sensitive:Personal", "SEC = TOP-SECRET, DLM = Sensitive:Personal");
        markings.put("TOP-SECRET+Sensitive:Cabinet", "SEC = TOP-SECRET, DLM = Sensitive:Cabinet");
        markingNames = new ArrayList<String>(markings.keySet());
    }

    /**
     * Retrieve the protective marking values from the email policy.
     * @return An ordered LinkedHashMap containing the protective marking values from the policy.
     */
    static LinkedHashMap<String, String> loadMarkingsPref(){
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        String defaultClassificationMarkingsPolicy = EmailPolicyManager.getEmailClassificationMarkings();
        if(defaultClassificationMarkingsPolicy == null)
            return map;

        // The policy is a ";" list of "name,value" entries; only the first comma splits, so values
        // may hold commas. For example "Secret,SEC = SECRET, DLM = Sensitive" gives the name
        // "Secret". Entries without a comma are dropped, and a repeated name keeps its first
        // position but takes the last value.
        String[] strs = defaultClassificationMarkingsPolicy.split(";");
        String[] vals;
        for(String str : strs){
            vals = str.split(",", 2);
            if(vals.length!=2) continue;
            map.put(vals[0].trim(), vals[1].trim());
        }
        return map;
    }

    /**
     * Get the default marking name from the policy, or the first known marking. 
     * @return The name of the default protective marking.
     */
    public static String getCurrentMarking(){
        String accountDefaultMarking = EmailPolicyManager.getDefaultEmailClassification();
        // A policy default that is not a known marking name is ignored in favour of the first
        // marking.
        if(accountDefaultMarking != null && markings.keySet().contains(accountDefaultMarking)){
            return accountDefaultMarking;
        }else{
            return getDefaultMarking();
        }
    }
    
    /**
     * Get the value of the current default marking. 
     * @return The default protective marking value. 
     */
    static String getCurrentMarkingValue(){
        return markings.get(getCurrentMarking());
    }
    
    /**
     * Retrieve the first known marking name, used as the default.
     * @return The first marking name.
     */
    private static String getDefaultMarking(){
        return markings!=null ? getMarkingNameAt(0) : null;
    }

    /**
     * Get the name of the protective marking given the value.
     * @param value The string value of the marking.
     * @return The name of the protective marking or null if it cannot be found.
     */
    public static String findMarkingLabel(String value){
        if(value==null)
            value = "";
        // Compares with all whitespace removed, so "[SEC=SECRET]" matches the value "SEC =
        // SECRET". Returns null for null, empty or unbracketed text.
        if(!TextUtils.isEmpty(value)){
            // This value should be in the format "[SEC=TOP-SECRET, DLM=Sensitive]".
            // Extract the string within the bracked and find the name of the marking.
            Matcher matcher = BRACKET_PATTERN.matcher(value.trim());
            if(matcher.matches()){
                String markingValue = matcher.group(3).trim();
                for(String acceptableValue : markings.keySet()){
                    // The empty '\s' is removed so 'SEC = SECRET' can be compared with 'SEC=SECRET'
                    String acceptableValueAlt = getMarkingValueByName(acceptableValue).replaceAll("\\s+", "");
                    if(acceptableValueAlt.equals(markingValue.replaceAll("\\s+", ""))){
                        return acceptableValue;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Get the value of a protective marking name.
     * @param name The protective marking name. 
     * @return The string value of the protective marking.
     */
    static String getMarkingValueByName(String name){
        return markings.get(name);
    }
    
    /**
     * Retrieve the protective marking at the given index. 
     * @param index The index of the protective marking name.
     * @return The protective marking name or null if the index is out of bounds.
     */
    public static String getMarkingNameAt(int index){
        // A negative index is not checked and throws from the list.
        if(index<markings.size()){
            return markingNames.get(index);
        }else{
            return null;
        }
    }
    
    /**
     * Build a valid protective marking hearder value for the given marking name and postmark address.
     * @param markingName The name of the marking.
     * @param postmarkFrom The envelope address that validates the protective marking. 
     * @return A valid protective marking header value.
     */
    public static String buildHeaderValue(String markingName, String postmarkFrom){
        // Produces "VER=<version>, NS=<namespace>, <marking value>, ORIGIN=<origin>"; an unknown
        // marking name falls back to the current default marking.
        StringBuilder sb = new StringBuilder();
        sb.append("VER=");
        sb.append(EmailPolicyManager.getEmailClassificationVersion());
        sb.append(", NS=");
        sb.append(EmailPolicyManager.getEmailClassificationNamespace());
        sb.append(", ");
        String markingValue = getMarkingValueByName(markingName);
        if(markingValue!=null){
            sb.append(markingValue);
        }else{
            sb.append(getCurrentMarkingValue());
        }
        sb.append(", ");
        
        sb.append("ORIGIN=");
        sb.append(EmailAddress.formatOrigin(postmarkFrom));
        return sb.toString();
    }

    /**
     * Return the actual value of a marking given a marking name.
     * 
     * @return Corresponding marking value
     */
    public static String getMarkingValue(String marking) {
    	
    	return markings.get(marking);
    }

    /**
     * Get an ordered list of markign names.
     * @return The ordered list of marking names.
     */
    public static ArrayList<String> getMarkingNames() {
        // Returns the shared list itself, so changes by a caller affect every later lookup by
        // index.
        return markingNames;
    }

    /**
     * Remove any protective marking stamp from the body of an email or subject.
     */
    public static String removeMarking (String marking, String text){
        String pmValue = getMarkingValue(marking);
        if(pmValue != null)
           return text.replace("[" + pmValue + "]", "");
        else 
            return text;
    }

}
