/*
 * Turns a message file, read through the content resolver, into a stored provider message.
 * openMessageFile walks the header block line by line. It folds continuation lines into the header
 * before them and hands each finished header to readHeader. Everything after the first empty line
 * becomes the text body. It then saves the message, followed by a MessageBody keyed by the
 * message's new id. Ids saved this way collect in openedIds, which the single instance shares, and
 * cleanUp deletes them all and empties the list; the instance keeps the application context rather
 * than the caller's.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.net.Uri;

import com.pelvaro.emailcommon.provider.EmailContent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens a message file (RFC 822 text, such as an .eml attachment) for MessageFileViewFragment:
 * its headers and text become a provider message the message screen can show, and cleanUp
 * removes the messages opened this way.
 */
public class MessageFileService {
    /**
     * Created lazily by the synchronized getInstance, so every caller gets the same object and
     * shares one openedIds list.
     */
    private static MessageFileService instance;

    private final Context context;
    /**
     * Ids of messages saved by openMessageFile and not yet deleted; each access synchronizes on
     * the list itself.
     */
    private final List<Long> openedIds = new ArrayList<>();

    private MessageFileService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MessageFileService getInstance(Context context) {
        if (instance == null) {
            instance = new MessageFileService(context);
        }
        return instance;
    }

    /** The message of the file, saved with its body; null when the file can't be read. */
    public EmailContent.Message2 openMessageFile(Uri uri) {
        EmailContent.Message2 message = new EmailContent.Message2();
        StringBuilder body = new StringBuilder();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            // The text is decoded as UTF-8 whatever charset the headers declare; readLine drops
            // line ends, so body lines are rejoined with '\n'.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            // Holds the header line being assembled; it reaches readHeader only when the next
            // header line, the blank separator or the end of file shows it is complete.
            String header = null;
            boolean inBody = false;
            while ((line = reader.readLine()) != null) {
                if (inBody) {
                    body.append(line).append('\n');
                } else if (line.isEmpty()) {
                    readHeader(message, header);
                    inBody = true;
                } else if (header != null && (line.startsWith(" ") || line.startsWith("\t"))) {
                    header = header + " " + line.trim();
                } else {
                    readHeader(message, header);
                    header = line;
                }
            }
            // A file with no blank line has no body, and without this its last header would never
            // be read.
            if (!inBody) {
                readHeader(message, header);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        message.setFlagLoaded(true);
        // The message is saved first because the body needs its new id as key; when the save
        // fails, no body is written and no id is recorded.
        if (message.save(context) == null) {
            return null;
        }
        EmailContent.MessageBody messageBody = new EmailContent.MessageBody();
        messageBody.mMessageKey = message.getId();
        messageBody.mTextContent = body.toString();
        messageBody.save(context);
        synchronized (openedIds) {
            openedIds.add(message.getId());
        }
        return message;
    }

    /**
     * A line with no colon, or one starting with a colon, is ignored. Names match
     * case-insensitively, so 'SUBJECT:' fills subject. Other headers are dropped, and a repeated
     * header keeps its last value.
     */
    private static void readHeader(EmailContent.Message2 message, String header) {
        if (header == null) {
            return;
        }
        int colon = header.indexOf(':');
        if (colon <= 0) {
            return;
        }
        String name = header.substring(0, colon).trim().toLowerCase(java.util.Locale.ROOT);
        String value = header.substring(colon + 1).trim();
        switch (name) {
            case "subject": message.subject = value; break;
            case "from": message.fromList = value; break;
            case "to": message.toList = value; break;
            case "cc": message.ccList = value; break;
            default: break;
        }
    }

    /** Deletes the messages opened from files. */
    public void cleanUp() {
        synchronized (openedIds) {
            for (long id : openedIds) {
                EmailContent.delete(context, EmailContent.Message2.CONTENT_URI, id);
            }
            openedIds.clear();
        }
    }
}
