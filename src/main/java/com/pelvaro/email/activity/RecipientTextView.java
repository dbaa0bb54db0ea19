/*
 * Builds a recipient summary once, from four address arrays passed to setRecipients, and fits it
 * to the width recorded in onMeasure. The text is built in the first onDraw after a positive width
 * is known. With no recipients the view is hidden, and a single recipient goes through
 * renderAllRecipients. With more recipients, groups are added in the order to, sent by, cc, bcc
 * while the measured widths plus a count suffix stay under that width. Addresses that do not fit
 * are counted into a colored suffix formatted from to_more_argument, and any sent-by text is
 * placed last, on its own line.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelvaro.common.util.DeviceUtils2;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.mail.droid.cigna.R;

/**
 * A TextView that lists the recipients of a message, shortened with a "& more" suffix to fit its width.
 */
public class RecipientTextView extends AppCompatTextView
{
    /**
     * Stored as given and may be null; getTotalReceipient and onDraw treat a null array as empty.
     */
    private EmailAddress[] toRecipients;

    private EmailAddress[] sentByRecipients;

    private EmailAddress[] ccRecipients;

    private EmailAddress[] bccRecipients;

    /**
     * Colors the count suffix built in onDraw.
     */
    private ForegroundColorSpan textColorSpan;

    /**
     * Text is appended to this builder, never cleared, so it depends on the text being built only
     * once.
     */
    private SpannableStringBuilder spannableText = new SpannableStringBuilder();

    /**
     * Width available for the text, in pixels. It is 0 until the first measure, and onDraw builds
     * nothing while it is 0.
     */
    private int maxWidth;

    /**
     * Set once the text has been built. Nothing in this class sets it back, so recipients set
     * after the first build do not change what is shown.
     */
    private boolean isRendered;

    public RecipientTextView( Context context )
    {
        super( context );
        init();
    }

    public RecipientTextView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init();
    }

    public RecipientTextView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        init();
    }

    private void init()
    {
        textColorSpan = new ForegroundColorSpan( getResources().getColor( R.color.list_text_h3_color ) );
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        // A spec of 0 (unspecified mode, size 0) would erase a known width, so it replaces
        // maxWidth only while no width has been stored yet.
        if ( ( widthMeasureSpec != 0 ) || ( maxWidth == 0 ) )
        {
            maxWidth = MeasureSpec.getSize( widthMeasureSpec );
        }
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        
        if ( !isRendered && (maxWidth > 0))
        {            
            // sentBy starts as a newline and is appended after the suffix, so without sent-by
            // recipients the text ends with that newline.
            String to = "";
            String sentBy = "\n";
            String cc = "";
            String bcc = "";
            // Set when a group is cut short; each later group checks it and is skipped, so the
            // text never continues after a cut.
            boolean isStrinOverflowing = false;

            int total = getTotalReceipient();

            if (total == 0)
            {
                setVisibility( GONE );
            }
            else if ( 1 == total )
            {
                renderAllRecipients();
            }
            else
            {                
                // The suffix is measured with the full total as its count, before the final number
                // of hidden addresses is known.
                String moreRecipients = " & " + String.format( getResources().getString( R.string.to_more_argument ), total );
                float moreWidth = getPaint().measureText( moreRecipients, 0, moreRecipients.length() );
                // Counts the addresses placed in the text; total minus this count is the number
                // the suffix reports.
                int drawCount = 0;
                float toWidth = 0f;
                float sentByWidth = 0f;
                float ccWidth = 0f;
                float bccWidth = 0f;

                if ( ( toRecipients != null ) && ( toRecipients.length > 0 ) )
                {
                    to = citrix.android.content.Context.getResources( getContext() ).getString( R.string.message_view_to_label ) + " ";
                    to += formatAddress( toRecipients[0].getAddress() );
                    toWidth = getPaint().measureText( to, 0, to.length() );
                    // The first "to" recipient is always shown, even if it does not fit
                    drawCount++;
                    // Example: maxWidth 300, suffix 40, first "To a" 120. Since 160 < 300, more
                    // addresses are tried. A next ", b" of 100 gives 260 and is kept. A following
                    // ", c" of 60 gives 320, so its width is taken back and the group ends with
                    // drawCount 2.
                    if ( toWidth + moreWidth < maxWidth )
                    {
                        for (int i = 1; i < toRecipients.length; i++)
                        {
                            String str = ", " + formatAddress( toRecipients[i].getAddress() );
                            float strWidth = getPaint().measureText( str, 0, str.length() );
                            toWidth += strWidth;
                            // The sum is truncated to an int before it is compared with maxWidth.
                            if ( (int) ( toWidth + moreWidth ) < maxWidth )
                            {
                                to += str;
                                drawCount++;
                            }
                            else
                            {
                                toWidth -= strWidth;
                                isStrinOverflowing = true;
                                break;
                            }
                        }
                    }
                }

                // Recomputed before each group; once every address is placed, or a group has been
                // cut, the remaining groups are not tried.
                int totalUndrawable = total - drawCount;
                if ( totalUndrawable > 0 && !isStrinOverflowing )
                {
                    if ( ( sentByRecipients != null ) && ( sentByRecipients.length > 0 ) )
                    {
                        // The leading newline puts the sent-by group on its own line, after the
                        // suffix.
                        sentBy = "\n" + citrix.android.content.Context.getResources( getContext() ).getString( R.string.message_view_sent_by_label ) + " ";
                        sentBy += formatAddress( sentByRecipients[0].getAddress() );
                        sentByWidth = getPaint().measureText( sentBy, 0, sentBy.length() );
                        drawCount++;
                        if ( toWidth + sentByWidth + moreWidth < maxWidth )
                        {
                            for ( int i = 1; i < sentByRecipients.length; i++ )
                            {
                                String str = ", " + formatAddress( sentByRecipients[i].getAddress() );
                                float strWidth = getPaint().measureText( str, 0, str.length() );
                                sentByWidth += strWidth;
                                if ( (int) ( toWidth + sentByWidth + moreWidth ) < maxWidth )
                                {
                                    sentBy += str;
                                    drawCount++;
                                }
                                else
                                {
                                    sentByWidth -= strWidth;
                                    isStrinOverflowing = true;
                                    break;
                                }
                            }
                        }
                        else
                        {
                            // When even the first sent-by address does not fit beside the to text,
                            // the whole group is dropped. Its text becomes empty (no newline), its
                            // count is taken back, and the later groups are skipped.
                            sentBy = "";
                            sentByWidth = 0f;
                            drawCount--;
                            isStrinOverflowing = true;
                        }
                    }
                }

                totalUndrawable = total - drawCount;
                if ( totalUndrawable > 0 && !isStrinOverflowing ) 
                {
                    if ( ( ccRecipients != null ) && ( ccRecipients.length > 0 ) )
                    {
                        // Two leading spaces separate cc from an earlier to or sent-by group; a cc
                        // list that opens the text gets none.
                        cc = ( ( ( toRecipients != null ) && (toRecipients.length > 0) ) ||
                                ( ( sentByRecipients != null ) && (sentByRecipients.length > 0) ) )?
                                "  " + citrix.android.content.Context.getResources( getContext() ).getString( R.string.message_view_cc_label ) + " ":
                                citrix.android.content.Context.getResources( getContext() ).getString( R.string.message_view_cc_label ) + " ";
                        cc += formatAddress( ccRecipients[0].getAddress() );
                        ccWidth = getPaint().measureText( cc, 0, cc.length() );
                        drawCount++;
                        if ( toWidth + sentByWidth + ccWidth + moreWidth < maxWidth )
                        {
                            for (int i = 1; i < ccRecipients.length; i++)
                            {
                                String str = ", " + formatAddress( ccRecipients[i].getAddress() );
                                float strWidth = getPaint().measureText( str, 0, str.length() );
                                ccWidth += strWidth;
                                if ( (int) ( toWidth + ccWidth + moreWidth ) < maxWidth )
                                {
                                    cc += str;
                                    drawCount++;
                                }
                                else
                                {
                                    ccWidth -= strWidth;
                                    isStrinOverflowing = true;
                                    break;
                                }
                            }
                        }
                        else
                        {
                            cc = "";
                            ccWidth = 0f;
                            drawCount--;
                            isStrinOverflowing = true;
                        }
                    }
                }

                totalUndrawable = total - drawCount;
                if ( totalUndrawable > 0 && !isStrinOverflowing )
                {
                    if ( ( bccRecipients != null ) && ( bccRecipients.length > 0 ) )
                    {
                        if ( ( ( toRecipients != null ) && (toRecipients.length > 0) ) ||
                                ( ( sentByRecipients != null ) && (sentByRecipients.length > 0) ) ||
                                ( ( ccRecipients != null ) && (ccRecipients.length > 0) ) )
                        {
                            bcc = "  " + citrix.android.content.Context.getResources( getContext() ).getString( R.string.message_view_bcc_label ) + " ";
                        }
                        else
                        {
                            bcc =  citrix.android.content.Context.getResources( getContext() ).getString( R.string.message_view_bcc_label ) + " ";
                        }
                        bcc += formatAddress( bccRecipients[0].getAddress() );
                        // The first bcc address is counted before its fit is checked, and the
                        // count is taken back below when it does not fit.
                        drawCount++;

                        bccWidth = getPaint().measureText( bcc, 0, bcc.length() );
                        if ( sentByWidth + toWidth + ccWidth + bccWidth + moreWidth < maxWidth )
                        {
                            for (int i = 1; i < bccRecipients.length; i++)
                            {
                                String str = ", " + formatAddress( bccRecipients[i].getAddress() );
                                bccWidth += getPaint().measureText( str, 0, str.length() );
                                if ( (int) ( toWidth + ccWidth + bccWidth + moreWidth ) < maxWidth )
                                {
                                    bcc += str;
                                    drawCount++;
                                }
                                else
                                {
                                    break;
                                }
                            }
                        }
                        else
                        {
                            bcc = "";
                            // No overflow flag is set here, since bcc is the last group tried.
                            drawCount--;
                        }
                    }
                }

                // The sent-by text is left out here and appended after the suffix, so the suffix
                // follows the to, cc and bcc text directly.
                String displayText = to + cc + bcc;
                int more = total - drawCount;
                int beginIndex = 0; 

                // Example: total 5 and drawCount 2 give more 3, so the suffix formatted with 3
                // follows " & " at the end of the recipient text.
                if ( more != 0 ) 
                {                    
                    displayText += " & " + String.format(getResources().getString( R.string.to_more_argument ), more);
                    // The colored span starts 3 characters after the recipients, skipping the " &
                    // " separator, so only the count text takes the color.
                    beginIndex = 3;
                }                
                displayText += sentBy; 

                spannableText.append( displayText );
                // The span ends where the sent-by text begins, so it covers the suffix alone; when
                // more is 0 its start and end are equal and nothing is colored.
                spannableText.setSpan( textColorSpan, to.length() + cc.length() + bcc.length() + beginIndex , displayText.length() - sentBy.length(), 0 );
                setText( spannableText );
                isRendered = true;
            }
        }
        super.onDraw(canvas);
    }

    private void renderAllRecipients()
    {
        // Only called when the four arrays hold one address in total; each group is labelled and
        // added only if its joined text is non-empty.
        String to = formatAddress(EmailAddress.join( toRecipients ));
        String sentBy = formatAddress(EmailAddress.join( sentByRecipients ));
        String cc = formatAddress(EmailAddress.join( ccRecipients ));
        String bcc = formatAddress( EmailAddress.join( bccRecipients ) );

        StringBuilder builder = new StringBuilder();
        
        if ( !TextUtils.isEmpty( to ) )
        {
            builder.append( citrix.android.content.Context.getResources( getContext() ).getString( R.string.message_view_to_label ) ).append( " " );
            builder.append( to );
        }
        if ( !TextUtils.isEmpty( sentBy ) )
        {
            builder.append( citrix.android.content.Context.getResources( getContext() ).getString( R.string.message_view_sent_by_label ) ).append( " " ); 
            builder.append( sentBy );
        }
        if ( !TextUtils.isEmpty( cc ) )
        {
            builder.append( "  " ).append(citrix.android.content.Context.getResources( getContext() ).getString( R.string.message_view_cc_label )).append( " " );
            builder.append( cc );
        }
        if ( !TextUtils.isEmpty( bcc ) )
        {
            builder.append( "  " ).append(citrix.android.content.Context.getResources( getContext() ).getString( R.string.message_view_bcc_label )).append( " " );
            builder.append( bcc );
        }
        String displayText = builder.toString();
        spannableText.append( displayText );
        spannableText.setSpan( textColorSpan, builder.toString().length(), displayText.length(), 0 );
        setText( spannableText );
        isRendered = true;
    }

    /**
     * Sum of the four array lengths, with a null array counting as 0.
     */
    private int getTotalReceipient()
    {
        int total = 0;
        if ( toRecipients != null )
        {
            total += toRecipients.length;
        }
        if ( sentByRecipients != null )
        {
            total += sentByRecipients.length;
        }
        if ( ccRecipients != null )
        {
            total += ccRecipients.length;
        }
        if ( bccRecipients != null )
        {
            total += bccRecipients.length;
        }
        return total;
    }

    /**
     * Stores the arrays without copying them. This must happen before the first draw with a
     * positive width, because the text is built only once.
     */
    public void setRecipients( EmailAddress[] toRecipients, EmailAddress[] sentByRecipients, EmailAddress[] ccRecipients, EmailAddress[] bccRecipients )
    {
        this.toRecipients = toRecipients;
        this.sentByRecipients = sentByRecipients;
        this.ccRecipients = ccRecipients;
        this.bccRecipients = bccRecipients;
    }

    public String formatAddress( String address )
    {
        // Addresses pass through DeviceUtils2.format only while DeviceUtils2 is enabled; otherwise
        // they are shown unchanged.
        return DeviceUtils2.isEnabled() ? DeviceUtils2.format( address ) : address;
    }
}
