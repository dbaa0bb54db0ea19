package com.valroro.wordprocessor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valroro.o2.api.R;

/**
 * Builds and displays a dialog that allows the user to jump to a page by its number.
 */
abstract class PageJumpDialog {
    private final TextLayout pageSource;
    private final Context context;
    private final String loadingText;
    private final String helperTextFormat;
    private final String errorTextFormat;

    abstract void goToPageIndex(int index);
    abstract void goToPageItem(PageSection item);
    abstract void onCancelled();
    abstract void onDismissed();

    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    private EditText pageEdit;
    private TextView helperView;
    private ProgressBar progressBar;
    private Button okButton;
    private Button cancelButton;

    PageJumpDialog(Context context, TextLayout pageSource) {
        this.context = context;
        this.pageSource = pageSource;

        loadingText      = citrix.android.content.Context.getString(context, R.string.o2__enter_page_number_helper_text_loading);
        helperTextFormat = citrix.android.content.Context.getString(context, R.string.o2__enter_page_number_helper_text);
        errorTextFormat  = citrix.android.content.Context.getString(context, R.string.o2__enter_page_number_error);

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.o2__title_go_to_page);
        dialogBuilder.setPositiveButton(citrix.android.content.Context.getString(context, R.string.o2__okButton), null);
        dialogBuilder.setNegativeButton(citrix.android.content.Context.getString(context, R.string.o2__cancelButton), null);
    }

    /**
     * Polls the page source until pagination is complete. Each poll is posted to the dialog's view.
     * <p/>
     * {@link LoadPoller#waiting} is set once pagination is complete and the dialog is waiting for user input.
     * <p/>
     * {@link LoadPoller#finished} is set when the user clicks a button before pagination is complete;
     * the dialog is then dismissed on the next poll.
     */
    private abstract class LoadPoller implements Runnable {
        boolean waiting;
        boolean finished;

        abstract void onPollComplete();

        void markFinished() {
            finished = true;
        }
    }

    /**
     * Initializes the dialog, builds its contents and shows it.
     */
    void show() {
        // Inflate the layout to display in the dialog.
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.o2__go_to_page_dialog, null);

        pageEdit = (EditText) citrix.android.view.View.findViewById(view, R.id.o2__page_number_edit_text);
        helperView = (TextView) citrix.android.view.View.findViewById(view, R.id.o2__enter_page_helper);
        progressBar = (ProgressBar) citrix.android.view.View.findViewById(view, R.id.o2__progressBar);

        // The buttons aren't available until we call dialog.show().
        dialog = dialogBuilder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(view);

        /**
         * This is our polling loop. Periodically update the "waiting" message that shows the user the number of
         * pages we've loaded so far while the user thinks about what page they want to go to.
         */
        final LoadPoller poller = new LoadPoller() {
            // Runs on the UI thread via the view's message queue, so the finished flag set by a
            // button click is seen on the next poll without synchronization.
            @Override
            void onPollComplete() {
                // Reached while pagination is still running, or once a button click has set
                // finished, so the deferred OK or Cancel is carried out here.
                if (finished) {
                    dialog.dismiss();
                    if (okClicked) {
                        navigateToPage();
                    } else {
                        onCancelled();
                    }
                } else {
                    // Reposts itself every 50 ms while the user is still deciding, so the page
                    // count shown keeps rising as pages load.
                    view.postDelayed(this, 50);
                    helperView.setText(String.format(loadingText, pageSource.pageCount()));
                }
            }

            @Override
            public void run() {
                // A non-null last page means pagination is complete; until then waiting stays
                // false and the buttons only defer.
                if (pageSource.getLastPage() != null && !finished) {
                    // From here on the buttons act at once, and the poller stops reposting itself.
                    waiting = true;
                    helperView.setText(String.format(helperTextFormat, pageSource.pageCount()));
                } else {
                    onPollComplete();
                }
            }
        };

        // Posting defers the first poll until the view is attached and the message queue runs,
        // after the dialog is shown.
        view.post(poller);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissed();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Either button dismisses the dialog right away once pagination is complete; before that,
                // the buttons only mark the poller as finished and the dialog is dismissed on the next poll.
                okButton = PageJumpDialog.this.dialog.getButton(AlertDialog.BUTTON1);
                cancelButton = PageJumpDialog.this.dialog.getButton(AlertDialog.BUTTON2);

                // Replacing the click listener keeps AlertDialog from dismissing on its own, so
                // dismissal follows the poller state.
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read by the poller to choose between navigating and cancelling when the
                        // deferred dismiss happens.
                        okClicked = true;

                        if (poller.waiting) {
                            PageJumpDialog.this.dialog.dismiss();
                            navigateToPage();
                        } else {
                            poller.markFinished();
                            // Disabling input stops a second click and stops the page number
                            // changing before the poller navigates with it.
                            progressBar.setVisibility(View.VISIBLE);
                            pageEdit.setEnabled(false);
                            okButton.setEnabled(false);
                            cancelButton.setEnabled(false);
                        }
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If pagination is still running, let the poller finish and dismiss the dialog.
                        if (poller.waiting) {
                            PageJumpDialog.this.dialog.dismiss();
                            onCancelled();
                        } else {
                            poller.markFinished();
                            progressBar.setVisibility(View.VISIBLE);
                            pageEdit.setEnabled(false);
                            okButton.setEnabled(false);
                            cancelButton.setEnabled(false);
                        }
                    }
                });

                // OK starts disabled because the field is empty; afterTextChanged enables it only
                // for a valid number.
                okButton.setEnabled(false);

                pageEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    /**
                     * This is fired every time the user changes the text in the "page jump" value. We display validation
                     * errors and enable or disable the OK button.
                     */
                    @Override
                    public void afterTextChanged(Editable s) {
                        boolean empty = s.length() == 0;
                        // The maximum is read on each edit because the page count grows while
                        // pagination runs.
                        int maxPage = pageSource.pageCount();

                        boolean isValid;
                        try {
                            // Valid means 1 to maxPage inclusive; with 12 pages, "0" and "13" are
                            // rejected and input too long for an int is caught below.
                            isValid = !empty && Integer.valueOf(s.toString()) > 0 && Integer.valueOf(s.toString()) <= maxPage;
                        } catch (NumberFormatException ex) {
                            isValid = false;
                        }
                        // An empty field shows no error, but OK still stays disabled.
                        pageEdit.setError(isValid || empty ? null : String.format(errorTextFormat, maxPage));
                        okButton.setEnabled(isValid);
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Look up a page by its display number, which is one-based, and navigate to that page.
     */
    final void navigateToPage() {
        // Parse the page number in the "page number" box
        int pageIndex = Integer.valueOf(pageEdit.getText().toString()).intValue() - 1;
        // The display number is one-based, so entering 3 looks up index 2.
        PageSection pageContext = pageSource.pageAt(pageIndex);

        /**
         * If the page source already has the page, pass it to the handler; otherwise pass the index.
         */
        if (pageContext != null) {
            // The page may not be built yet, in which case the handler receives the index instead.
            goToPageItem(pageContext);
        } else {
            goToPageIndex(pageIndex);
        }
    }

    /**
     * True iff the user clicked the "ok" button on this dialog.
     */
    private boolean okClicked;
}
