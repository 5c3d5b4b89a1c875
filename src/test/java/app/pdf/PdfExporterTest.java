/*
 * Draws entries with PdfExporter on the ShadowPdfDocument shadow, then uses reflection to read the
 * private canvas and mPageNumber fields and the text recorded on the canvas. It checks that
 * multi-line notes split per line, field names over 25 characters are cut with "...", long values
 * are broken into pieces, enough entries start a new page, and save reports success and failure.
 */
package app.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;

import app.model.Contact;
import app.model.TaskRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class PdfExporterTest {

	/**
	 * Reads a private field by name, so renaming that field in PdfExporter breaks these tests.
	 */
	private static Object field(PdfExporter exporter, String name) throws Exception {
		Field f = PdfExporter.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(exporter);
	}

	private static List<String> drawnTexts(Canvas canvas) {
		ShadowCanvas shadow = Shadows.shadowOf(canvas);
		List<String> texts = new ArrayList<>();
		// The recording canvas keeps drawn text in draw order.
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) texts.add(shadow.getDrawnTextEvent(i).text);
		return texts;
	}

	@Test
	public void splitsLinesCutsLongRowsAndNamesAndBreaksPages() throws Exception {
		PdfExporter exporter = new PdfExporter(RuntimeEnvironment.getApplication());
		ArrayList<TaskRecord> fields = new ArrayList<>();
		String longName = "A field name of thirty chars!!";
		// 68 characters, 58 x's then 10 y's; the assertions expect exactly that split into two
		// drawn pieces.
		String longValue = "x".repeat(58) + "y".repeat(10);
		fields.add(new TaskRecord(0, longName, longValue));
		Contact entry = new Contact.Builder().displayName("Mail").name("ada").subtitle("first\nsecond")
				.tags(fields).build();

		exporter.drawModel(entry);
		List<String> texts = drawnTexts((Canvas) field(exporter, "canvas"));
		assertTrue(texts.contains("Mail"));
		assertTrue(texts.contains("first"));
		assertTrue(texts.contains("second"));
		// The name is 30 characters long; its first 25 plus "..." is what gets drawn.
		assertTrue(texts.contains(longName.substring(0, 25) + "..."));
		assertTrue(texts.contains("x".repeat(58)));
		assertTrue(texts.contains("y".repeat(10)));
		assertEquals(1, field(exporter, "mPageNumber"));

		// After 9 entries in all the exporter is on page 2, and the canvas is the new page's,
		// whose first text is the entry title.
		for (int i = 0; i < 8; i++) exporter.drawModel(entry);
		assertEquals(2, field(exporter, "mPageNumber"));
		assertEquals("Mail", drawnTexts((Canvas) field(exporter, "canvas")).get(0));

		File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.pdf");
		assertTrue(exporter.save(out));
		assertTrue(out.length() > 0);
		// Nothing can be made under a plain file: the save says so.
		PdfExporter unwritable = new PdfExporter(RuntimeEnvironment.getApplication());
		unwritable.drawModel(entry);
		// out is a plain file, so no path under it can be created; save returns false rather than
		// throwing.
		assertFalse(unwritable.save(new File(out, "out.pdf")));
	}
}
