package com.pelvaro.calendar.event.availability;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.calendar.Attendees.Attendee;
import com.pelvaro.calendar.event.availability.Invitee.InviteeStatus;
import com.pelvaro.emailcommon.swipelistview.SwipeListView;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

public class InviteeAdapter extends ArrayAdapter<Invitee> {
	static class ViewHolder {
		ProgressBar progressBar;
		ImageView statusIcon;
		TextView label;
		Button deleteButton;
	}
	
	public static interface DeleteListener {
		void onItemDeleted(Attendee entry);
	}
	
	private boolean showStatus = false;
	private DeleteListener listener;
	
	public InviteeAdapter(Context context, int aResource, int textViewResourceId, DeleteListener aListener, boolean withMeetingInfo) {
		// The adapter owns a fresh list, so clear and addAll on it never touch the caller's lists.
		super(context,aResource, textViewResourceId, new ArrayList<Invitee>());
		listener = aListener;
		showStatus = withMeetingInfo;
	}

	public void setShowStatus(boolean flag){
		showStatus = flag;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		Invitee invitee = getItem(position);
		Attendee entry = invitee.getEntry();
		ViewHolder holder = null;
		// The parent is assumed to be a SwipeListView; any other parent throws ClassCastException.
		final SwipeListView swipeListView = (SwipeListView) parent;
		
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.invitee_availability_list_item, null);
			
			holder = new ViewHolder();
			holder.progressBar = (ProgressBar) citrix.android.view.View.findViewById(row, R.id.progress);
			holder.statusIcon = (ImageView) citrix.android.view.View.findViewById(row, R.id.availability_status_icon);
			holder.label = (TextView) citrix.android.view.View.findViewById(row, R.id.invitee_label);
			holder.deleteButton = (Button) citrix.android.view.View.findViewById(row, R.id.delete_button);

			row.setTag(holder);
		} else {
			// Only recycled rows are bound to the new position, which resets their swipe state;
			// new rows skip this.
			swipeListView.bindRow(row, position);
			holder = (ViewHolder) row.getTag();
		}
		
		// The listener is set again on every bind, so a recycled button always uses the current
		// position.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserActionTracker.trackViewClick(v);
					swipeListView.closeRow(position);
					
					// The item is looked up again at click time, so it is whatever now sits at
					// this position, which may have changed since the row was bound.
					Invitee invitee = getItem(position);
					InviteeAdapter.this.remove(invitee);
					InviteeAdapter.this.listener.onItemDeleted(invitee.getEntry());
			}
		});

		holder.label.setText(entry.getDisplayName());
		if(showStatus){
			if(invitee.getStatus() == InviteeStatus.RESPONDED_TO_MEETING){
				applyStatus(holder.progressBar, holder.statusIcon, entry.getStatus());
			}else{
				applyAvailability(holder.progressBar, holder.statusIcon, invitee.getStatus());
			}
		}else{
			holder.progressBar.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);	
		}

		return row;
	}
	
	private void applyAvailability(ProgressBar progressBar,
			ImageView statusIcon, InviteeStatus status) {
		// -1 means no icon, and the spinner is shown instead; this happens only for FETCHING.
		int drawable=-1;
		int descriptionId = R.string.accessibility_msg_available;
		switch(status){
		case FETCHING:
			drawable = -1;
			break;
		case AVAILABLE:
		case TENTATIVE:
			drawable = R.drawable.ico_invitee_accept_grey_svg;
			descriptionId = R.string.accessibility_msg_available;
			break;
		case BUSY:
		case OUT_OF_OFFICE:
			drawable =  R.drawable.ico_invitee_decline_grey_svg;
			descriptionId = R.string.accessibility_msg_busy;
			break;
		case NO_DATA:
		default:
			drawable = R.drawable.ico_invitee_tentative_grey_svg;
			descriptionId = R.string.accessibility_msg_no_information;
			break;
		}
		
		if(-1 == drawable){
			progressBar.setVisibility(View.VISIBLE);
			statusIcon.setVisibility(View.GONE);
		}else{
			progressBar.setVisibility(View.GONE);
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setBackgroundResource(drawable);	
			statusIcon.setContentDescription(citrix.android.content.Context.getString(getContext(), descriptionId));
		}
	}
	private void applyStatus(ProgressBar progressBar, ImageView statusIcon, int status) {
		
		int drawable;
		int descriptionId = R.string.accessibility_msg_invitation_maybe;
		// 1 = accepted, 2 = declined, anything else is shown as tentative
		switch(status){
			case 1:
				drawable = R.drawable.ico_invitee_accept_svg;
				descriptionId = R.string.accessibility_msg_invitation_accepted;
				break;
			case 2:
				drawable = R.drawable.ico_invitee_decline_svg;
				descriptionId = R.string.accessibility_msg_invitation_declined;
				break;
			default:
				drawable = R.drawable.ico_invitee_tentative_svg;
				descriptionId = R.string.accessibility_msg_invitation_maybe;
				break;
		}
		
		progressBar.setVisibility(View.GONE);
		statusIcon.setVisibility(View.VISIBLE);
		statusIcon.setBackgroundResource(drawable);	
		statusIcon.setContentDescription(citrix.android.content.Context.getString(getContext(), descriptionId));
	}
}
