/*
 * MIME message that carries a path as its uid and a folder as its result set, with a size of -1.
 * It relies on MimeMessage for all parsing.
 */
package com.pelvaro.email.mail.store;

import com.pelvaro.emailcommon.mail.Folder;
import com.pelvaro.emailcommon.mail.MessagingException;
import com.pelvaro.emailcommon.mime.MimeMessage;

import java.io.IOException;
import java.io.InputStream;

public class ExchangeStreamResult extends MimeMessage {
	public ExchangeStreamResult(String path, Folder resultSet) {
		this.uid = path;
		this.folder = resultSet;
		// Set to -1 rather than to any byte count.
		this.size = -1;
	}

	@Override
	public void parse(InputStream in) throws IOException, MessagingException {
		// Adds nothing to the inherited parsing.
		super.parse(in);
	}
}
