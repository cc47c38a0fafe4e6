package com.dorletix.libraries.rss;

import com.dorletix.OD_CH.activities.IndexActivity;
import com.dorletix.OD_CH.activities.RssFetcherDelegate;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an RSS feed into a DOM document and hands it to the screen that asked for it.
 */
public class RssHandler {

	/**
	 * Fetches and parses the feed, then passes the document to registerDetails when indexDetail is
	 * set, which needs an IndexActivity delegate. Otherwise it goes to updateData.
	 */
	public void getRSSFile(URL url, RssFetcherDelegate delegate, boolean indexDetail, boolean forNews) {
		// Nothing is handed on when the feed can't be had, so the screen keeps its stored rows.
		if (url == null)
			return;
		Document doc;
		try {
			InputStream in = url.openStream();
			try {
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				// The stream is closed even when parsing throws.
				in.close();
			}
		} catch (Exception e) {
			// A 404 answer or malformed XML also ends here, so the delegate is not called.
			e.printStackTrace();
			return;
		}

		if (forNews) {
			// News keeps the descriptions' line breaks as a marker that NewsActivity turns into <br>
			NodeList descriptions = doc.getElementsByTagName("description");
			for (int i = 0; i < descriptions.getLength(); i++) {
				for (Node child = descriptions.item(i).getFirstChild(); child != null; child = child.getNextSibling()) {
					// Only direct text and CDATA children carry a value. Element children give
					// null and are skipped. "\r?\n" takes both CRLF and LF.
					if (child.getNodeValue() != null)
						child.setNodeValue(child.getNodeValue().replaceAll("\r?\n", "zzzyyyzzz"));
				}
			}
		}

		if (indexDetail)
			((IndexActivity) delegate).registerDetails(doc);
		else
			delegate.updateData(doc);
	}
}
