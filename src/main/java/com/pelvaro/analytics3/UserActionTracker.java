package com.pelvaro.analytics3;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.Preference;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.agenda.AgendaListView;
import com.pelvaro.contacts.list.ContactListItemView;
import com.pelvaro.email.activity.AttachmentListItem;
import com.pelvaro.email.activity.ListItemView;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.vip.VipItemView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.EnumSet;
import java.util.Locale;

/**
 * Utility class to track user actions. This class is designed to keep the
 * analytics logging code separate from the main app code.
 *
 * Call initialize() with a context. Default locale will be English.
 *
 * Then call one of the track* methods, e.g. trackViewClick(view),
 * trackMenuItem(item), etc.
 *
 * Different types of views or controls may have dedicated track*() type
 * methods.
 */
public class UserActionTracker {

    /**
     * Holds an English-locale context built in initialize(). It is null until then.
     */
    private static Context context;

    // Default is all LogTargets are enabled if enabled is true.
    private static EnumSet<LogTarget> enabledTargets = EnumSet.allOf(LogTarget.class);
    /**
     * Every track method is a no-op until initialize() sets this to true.
     */
    private static boolean enabled = false;

    /**
     * Obtained when the class loads, before initialize(), so Firebase must already be set up by
     * then.
     */
    private static final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    public static void initialize( Context context ) {
        // The context is copied with its locale forced to English, so resource titles are logged
        // in English whatever the device language is.
        Configuration config = citrix.android.content.Context.getResources(context).getConfiguration();
        Configuration defaultConfig = new Configuration(config);
        defaultConfig.locale = Locale.ENGLISH;
        UserActionTracker.context = citrix.android.content.Context.createConfigurationContext(context, defaultConfig);

        // Enable tracking.
        enabled = true;
    }

    /**
     * Call to track a click on a specified view.
     */
    public static void trackViewClick( View view ) {
        // A mapped view id takes priority over the type-based checks below.
        if ( enabled ) {
            if ( ActionLabels.actionLabels.containsKey(view.getId())) {
                String description = ActionLabels.actionLabels.get(view.getId());
                // Map the view label to a String
                dispatch("UserActivity:User", description);
            } else {
                // Force view click tracking.
                if ( view instanceof FrameLayout ) {
                    FrameLayout frameLayout = (FrameLayout) view;
                    // service-mail: MailList Tapped to open mail item
                    View normalListItem = frameLayout
                            .findViewById(R.id.list_item_normal);
                    // The instanceof check already rejects null, so the explicit null test is
                    // redundant but harmless.
                    if ( normalListItem != null && normalListItem instanceof ListItemView ) {
                        // Filter for mail list.
                        dispatch("UserActivity:User",
                                "MailList Tapped to open mail item");
                    } else {
                        View attachmentListItem = frameLayout
                                .findViewById(R.id.attachment_list_item);
                        // Attachment items are logged only when the found view is an
                        // AttachmentListItem. Other views with that id are ignored.
                        if ( attachmentListItem != null ) {
                            if ( attachmentListItem instanceof AttachmentListItem ) {
                                dispatch("UserActivity:User",
                                        "AttachmentList Tapped to open or select item");
                            }
                        }
                    }
                } else if ( view instanceof VipItemView ) {
                    VipItemView vipItem = (VipItemView) view;
                    // service-mail: VIPContactList Pressed Add icon (contact id -2)
                    if ( vipItem.getContactId() == -2L ) {
                        dispatch("UserActivity:User",
                                "VIPContactList Pressed Add icon");
                    } else if ( vipItem.getContactId() == -1L ) {
                        // service-mail: VIPContactList Pressed All icon (contact id -1)
                        dispatch("UserActivity:User",
                                "VIPContactList Pressed All icon");
                    }

                }
            }
        }
    }

    /**
     * Call to track a click on a specified menu item.
     */
    public static void trackMenuItem( MenuItem menuItem ) {
        // Menu items share the same label map, so an unmapped item id is silently ignored.
        trackActionId(menuItem.getItemId());
    }

    /**
     * Call to track a click on a specified Option menu item.
     */
    public static void trackActionId( int actionId ) {
        if ( enabled ) {
            if ( ActionLabels.actionLabels.containsKey(actionId)) {
                String description = ActionLabels.actionLabels.get(actionId);
                // Map the view label to a String
                dispatch("UserActivity:User", description);
            }
        }
    }

    /**
     * Call to track a click on back button item.
     */
    public static void trackBack() {
        if ( enabled ) {
            // service-mail: MailList Pressed Back
            dispatch("UserActivity:User", "Pressed Back");
        }
    }

    /**
     * Call to track an event on a view.
     */
    public static void trackViewEvent( View view ) {
        if ( enabled ) {
            if ( ActionLabels.actionLabels.containsKey(view.getId())) {
                String description = ActionLabels.actionLabels.get(view.getId());
                // Map the view label to a String
                dispatch("UserActivity:User", description);
            }
        }
    }

    /**
     * Call to track the checked button of a radio group.
     */
    public static void trackRadioChange( RadioGroup rgTapped, int checkId ) {
        if ( enabled ) {
            // The label comes from the group's current checked button, not from the checkId
            // argument. When nothing is checked, the id is -1 and normally has no label.
            int checkID = rgTapped.getCheckedRadioButtonId();
            if ( ActionLabels.actionLabels.containsKey(checkID)) {
                String description = ActionLabels.actionLabels.get(checkID);
                // Map the view label to a String
                dispatch("UserActivity:User", description);
            }
        }
    }

    /**
     * Call to track a toggle change of a view.
     *
     * @param isOn True if on, false if off.
     */
    public static void trackToggle( CompoundButton toggleButton, boolean isOn ) {
        if ( enabled ) {
            String description;
            int id = toggleButton.getId();
            if ( ActionLabels.actionLabels.containsKey(id)) {
                // Appends the new state. For example, a mapped switch turned on gives "... New
                // value=true".
                description = ActionLabels.actionLabels.get(id) + ". New value=" + isOn;
                // Map the view label to a String
                dispatch("UserActivity:User", description);
            }
        }
    }

    /**
     * Call to track a button click related to an action resource.
     */
    public static void trackActionResId( int resId ) {
        if ( enabled ) {
            if ( ActionLabels.actionLabels.containsKey(resId)) {
                String description = ActionLabels.actionLabels.get(resId);
                // Map the view label to a String
                dispatch("UserActivity:User", description);
            }
        }
    }

    /**
     * Call to track a Item click on a listview like calendar, contactList, etc
     */
    public static void trackItemClick( AdapterView<?> listView, View view,
            int position, long id ) {
        if ( enabled ) {
            // The list type is checked before the row type, so an AgendaListView click is always
            // logged as a calendar item.
            if ( listView instanceof AgendaListView ) {
                // service-mail: Calendar Item opened
                dispatch("UserActivity:User", "Calendar Item opened");
            } else if ( view instanceof ContactListItemView ) {
                // service-mail: ContactList Item opened/selected
                dispatch("UserActivity:User",
                        "ContactList Item opened/selected");
            }

        }
    }

    /**
     * Call to track change in preference in settings page
     */
    public static void trackPreferenceChange( Preference preference,
            Object newValue ) {
        if ( enabled ) {
            String newValueStr = "";
            // A null new value is logged as an empty string instead of the text "null".
            if ( newValue != null ) {
                newValueStr = newValue.toString();
            }

            // A preference without a title resource (id 0) yields an empty name in the message.
            String prefName = getResourceText(preference.getTitleRes());

            String description = "Changed preference : '" + prefName
                    + "' to new value = " + newValueStr;

            dispatch("UserActivity:User", description);
        }
    }

    /**
     * Log an informational message for application.
     *
     * @param message Log message.
     */
    public static void trackAppEvent( final String message ) {
        if ( enabled ) {
            // service-mail : UserActivity:App
            dispatch("UserActivity:App", message);
        }
    }

    /**
     * Log an user initiated message e.g.,dialog pop ups...
     *
     * @param message Log message.
     */
    public static void trackUserEvent( final String message ) {
        if ( enabled ) {
            // service-mail : UserActivity:User
            dispatch("UserActivity:User", message);
        }
    }

    private static void dispatch( String token, String message ) {

        // Each message fans out to every enabled target. The set starts with all targets and
        // nothing shown here changes it.
        for ( LogTarget target : enabledTargets ) {
            switch ( target ) {
            case CONSOLE:
                logToConsole(token, message);
                break;
            case CRASHLYTICS:
                logToCrashlytics(token, message);
                break;
            // GOOGLEANALYTICS and FILE are accepted but write nothing.
            case GOOGLEANALYTICS:
                break;
            case FILE:
                break;
            }
        }
    }

    /**
     * Helper method to write logs to console.
     */
    private static void logToConsole( String token, String message ) {
        LogHelper.info(token, message);
    }

    private static void logToCrashlytics( String token, String message ) {
        // This is checked on each message, so turning Crashlytics off takes effect without
        // re-initializing.
        if ( CommonUtils.isCrashReportingEnabled() ) {
            // The Crashlytics breadcrumb is the token and message separated by a space, for
            // example "UserActivity:User Pressed Back".
            crashlytics.log(String.format("%s %s", token, message));
        }
    }

    /**
     * @return The text of the resource given that resource's id. If there is no
     *         text associated with the id or you pass in 0 as the resId, an
     *         empty string is returned.
     */
    private static String getResourceText( int resId ) {
        String val = "";
        // Resource id 0 means no resource, so the lookup is skipped.
        if ( resId != 0 ) {
            try {
                // Uses the English-configured context from initialize(). An unknown id falls
                // through to "".
                val = citrix.android.content.Context.getResources(context).getString(resId);
            } catch ( Resources.NotFoundException ee ) {
                // do nothing, default string will be returned
            }
        }
        return val;
    }
}
