/*
 * Renders entries into a multi-page A4 PDF. The constructor opens page 1 and draws a centred title
 * and link. Each drawModel call first estimates the entry's height with measureModel and opens a
 * fresh page if the entry would not fit, then draws a bold heading followed by label and value
 * rows. All drawing shares one Paint, one Canvas and a y cursor that only grows within a page.
 * save finishes the last page, writes the file and closes the document, so it must be the final
 * call.
 */
package app.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import com.er.mo.apps.mypasswords.R;

import app.model.Contact;
import app.model.TaskRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

public final class PdfExporter {

    private final Context context;

    private PdfDocument doc;
    private PdfDocument.Page mPage;
    private Canvas canvas;
    private int mPageNumber;

    private String canvasFieldAccount;
    private String canvasFieldLogin;
    private String canvasFieldPassword;
    private String canvasFieldUrl;
    private String canvasFieldNotes;
    private Rect pageBounds;
    private Paint paint;

    /**
     * Current drawing position in points. cursor_y is the text baseline and returns to PAGE_TOP on
     * each new page.
     */
    private float cursor_x;
    private float cursor_y;

    private static final float INTER_LINE = 2f;
    private static final float PAGE_BORDER = 2 * 28f;
    private static final float PAGE_TOP = 62f;
    private static final float PAGE_WIDTH = 595f;
    private static final float PAGE_HEIGHT = 842f;
    /**
     * Values are drawn at cursor_x plus COLUMN_W plus COLUMN_PAD, which is 180 points right of
     * their label.
     */
    private static final float COLUMN_W = 120f;
    private static final float COLUMN_PAD = 60f;
    private static final float SECTION_SPACING = 18f;
    private static final float TITLE_INDENT = 8f;

    private static final int FONT_SIZE_N = 10;
    private static final int FONT_SIZE_H2 = 12;
    private static final int FONT_SIZE_H1 = 16;

    private PdfDocument.PageInfo mPageInfo;

    public PdfExporter(Context context) {
        this.context = context;
        this.doc = new PdfDocument();

        this.canvasFieldAccount = context.getString(R.string.account);
        this.canvasFieldLogin = context.getString(R.string.username);
        this.canvasFieldPassword = context.getString(R.string.password);
        this.canvasFieldUrl = context.getString(R.string.website);
        this.canvasFieldNotes = context.getString(R.string.notes);

        this.mPageNumber = 1;
        this.cursor_x = PAGE_BORDER;
        this.cursor_y = PAGE_TOP;

        this.mPageInfo = new PdfDocument.PageInfo.Builder((int) PAGE_WIDTH, (int) PAGE_HEIGHT, mPageNumber).create();
        // Page 1 is opened here, so drawModel and save can assume a page is always open.
        this.mPage = doc.startPage(mPageInfo);
        this.canvas = mPage.getCanvas();
        this.pageBounds = new Rect();
        canvas.getClipBounds(pageBounds);
        this.paint = new Paint();
        drawHeader();
    }

    private static final float EXTRA_SPACING = 5f;
    private static final float ROW_HEIGHT = FONT_SIZE_N;
    private static final float ROW_HEIGHT_H = FONT_SIZE_H1;
    private static final float MAX_COLUMN_DISPLAY_NAME = 25f;
    private static final float MAX_COLUMN_VALUE_LENGTH = 58f;
    /**
     * Counts the newline-separated lines of value at 12 points each (ROW_HEIGHT plus INTER_LINE),
     * then adds 3 for the gap after the field. For example, "a\nb" gives 2*12+3 = 27, "" counts as
     * one line (15), and null gives 0. Unlike drawField, it does not split lines longer than 58
     * characters.
     */
    private float measureLines(String value) {
        float space = 0;
        if (value != null) {
            int lines = StringsKt.split(value, new char[]{'\n'}, false, 0).size();
            for (int i = 0; i < lines; i++) {
                space += ROW_HEIGHT + INTER_LINE;
            }
            space += EXTRA_SPACING - INTER_LINE;
        }
        return space;
    }

    // Estimates the height an entry takes, to decide whether a new page is needed.
    private float measureModel(Contact model) {
        // Starts from 20, adds each value in the order drawModel draws them, and ends with a
        // further 62. An entry with only a one-line name measures 20 + 15 + 62 = 97.
        float space = 4 * EXTRA_SPACING;
        space += measureLines(model.getName());
        space += measureLines(model.getAvatarUri());
        space += measureLines(model.getDepartment());
        space += measureLines(model.getLocation());
        if (model.getTags() != null) {
            for (TaskRecord tag : model.getTags()) {
                space += measureLines(tag.getBody());
            }
        }
        space += measureLines(model.getSubtitle());
        return space + 62f;
    }

    private void drawHeader() {
        Rect bounds = new Rect();

        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(FONT_SIZE_H1);
        paint.getTextBounds("My Passwords", 0, 12, bounds);
        // Centres the visible glyphs rather than the advance width. For example, a 595-point page
        // with a 100-point-wide text whose bounds start at 1 gives x = 297.5 - 50 - 1 = 246.5.
        cursor_x = (pageBounds.width() / 2.0f) - (bounds.width() / 2.0f) - bounds.left;
        canvas.drawText("My Passwords", cursor_x, cursor_y, paint);
        cursor_y += ROW_HEIGHT_H;

        paint.setColor(Color.BLUE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(ROW_HEIGHT);
        Rect urlBounds = new Rect();
        paint.getTextBounds("https://www.vault-export.example/", 0, 33, urlBounds);
        cursor_x = (pageBounds.width() / 2.0f) - (urlBounds.width() / 2.0f) - urlBounds.left;
        canvas.drawText("https://www.vault-export.example/", cursor_x, cursor_y, paint);
        // After the header, the baseline sits at 62 + 16 + 10 + 18 = 106.
        cursor_y += ROW_HEIGHT + SECTION_SPACING;
    }

    /**
     * A null value draws nothing and leaves the cursor unchanged. Otherwise the label goes on the
     * first row, and every value row moves the baseline down by 12.
     */
    private void drawField(String fieldDisplayOnCanvas, String value) {
        if (value != null) {
            String displayName = fieldDisplayOnCanvas;
            if (fieldDisplayOnCanvas.length() > MAX_COLUMN_DISPLAY_NAME) {
                // A 30-character label, for example, becomes its first 25 characters followed by
                // "...".
                displayName = StringsKt.take(fieldDisplayOnCanvas, (int)MAX_COLUMN_DISPLAY_NAME) + "...";
            }
            canvas.drawText(displayName, cursor_x, cursor_y, paint);

            for (String line:StringsKt.split(value, new char[]{'\n'}, false, 0)) {
                // A 130-character line becomes three rows of 58, 58 and 14 characters.
                List<String> rows = (line.length()) > MAX_COLUMN_VALUE_LENGTH ? StringsKt.chunked(line, (int)MAX_COLUMN_VALUE_LENGTH) : CollectionsKt.listOf(line);
                for (String row:rows) {
                    canvas.drawText(row, cursor_x + COLUMN_W + COLUMN_PAD, cursor_y, paint);
                    cursor_y += ROW_HEIGHT + INTER_LINE;
                }
            }
            cursor_y += EXTRA_SPACING - INTER_LINE;
        }
    }

    /**
     * Returns false when the file could not be opened or written; the document is closed
     * regardless.
     */
    public boolean save(File file) {
        // The current page is finished first because PdfDocument.writeTo expects no page to be
        // open.
        doc.finishPage(mPage);
        boolean saved = false;

        // Any Throwable from opening, writing or closing the stream is caught, which leaves saved
        // false.
        try (FileOutputStream out = new FileOutputStream(file)) {
            this.doc.writeTo(out);
            saved = true;
        } catch (Throwable e) {
            // saved stays false
        }

        // The document is closed on both paths, so the exporter cannot draw or save again
        // afterwards.
        doc.close();
        return saved;
    }

    public void drawModel(Contact model) {
        this.cursor_x = PAGE_BORDER;
        // The 18-point gap is added before the fit check. After a page break, the entry starts
        // directly at PAGE_TOP instead.
        cursor_y += SECTION_SPACING;
        // For example, with cursor_y at 700 and an estimate of 150, 850 >= 842 forces a new page.
        if (( cursor_y + measureModel(model)) >= (PAGE_HEIGHT)) {
            doc.finishPage(mPage);
            mPageNumber++;
            mPageInfo = new PdfDocument.PageInfo.Builder((int) PAGE_WIDTH, (int) PAGE_HEIGHT, mPageNumber).create();
            // Only one page is open at a time, because the previous one is finished before the
            // next starts. The header is not redrawn on later pages.
            this.mPage = doc.startPage(mPageInfo);
            this.canvas = mPage.getCanvas();
            this.cursor_x = PAGE_BORDER;
            this.cursor_y = PAGE_TOP;
        }
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(FONT_SIZE_H2);
        canvas.drawText(model.getDisplayName(), cursor_x, cursor_y, paint);
        cursor_y += FONT_SIZE_H2;
        // Fields sit 8 points right of the heading, and their first baseline is 12 + 8 = 20 below
        // it.
        cursor_x += TITLE_INDENT;
        cursor_y += TITLE_INDENT;
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(FONT_SIZE_N);
        drawField(this.canvasFieldAccount, model.getName());
        drawField(this.canvasFieldLogin, model.getAvatarUri());
        drawField(this.canvasFieldPassword, model.getDepartment());
        drawField(this.canvasFieldUrl, model.getLocation());
        if (model.getTags() != null) {
            for (TaskRecord field : model.getTags()) {
                // Each tag's title becomes its label and is truncated like the fixed labels. A tag
                // with a null body draws nothing.
                String fieldName = field.getTitle();
                drawField(fieldName, field.getBody());
            }
        }
        drawField(this.canvasFieldNotes, model.getSubtitle());
    }
}
