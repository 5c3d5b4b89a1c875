/*
 * Replaces the three native PdfDocument calls so documents run under Robolectric. Each page draws
 * on a new Robolectric Canvas, so its text history starts empty. writeTo emits only a PDF header
 * line, so saved files are non-empty but hold no page content.
 */
package app.pdf;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;

/**
 * Test shadow for the PDF renderer, which Robolectric lacks: gives the document and its pages
 * native handles so PdfDocument runs; pages are drawn on Robolectric's recording canvas.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

	@Implementation
	protected long nativeCreateDocument() {
		// A fixed handle that nothing in this shadow reads back.
		return 1L;
	}

	@Implementation
	protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
		// A new canvas per page: text drawn on an earlier page never shows in this page's history.
		return new Canvas().getNativeCanvasWrapper();
	}

	@Implementation
	protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws Exception {
		out.write("%PDF-1.4\n".getBytes());
	}
}
