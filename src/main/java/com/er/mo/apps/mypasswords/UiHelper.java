/*
 * Static UI helpers for the app's activities. The class holds no fields, so any state kept between
 * calls lives in AppPreferences. Some helpers defer work: the password reminder snackbar and the
 * auto backup run through a Handler, and clipboard clearing runs through AlarmManager. Password
 * fields switch input type by bit operations on the EditText input type, keeping caret and
 * typeface. The export helpers take entries already loaded by the caller and either share a CSV
 * through a FileProvider URI or render a PDF and start printing, while showLabelPicker returns the
 * user's label choice through a callback.
 */
package com.er.mo.apps.mypasswords;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.backup.AppPreferences;
import app.backup.BackupTask;
import app.backup.FileUtils;
import app.backup.PasswordStore;
import app.common.BaseActivity;
import app.common.DialogHelper;
import app.common.LabeledCount;
import app.common.NotificationChannels;
import app.common.NameComparator;
import app.icon.LetterIcon;
import app.model.Contact;
import app.model.SerializedItem;
import app.pdf.PdfExporter;
import app.print.PdfPrintAdapter;
import app.print.PdfPrintService;
import app.text.EncodedText;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import dev.samstevens.totp.code.CodeGenerator;
import dev.samstevens.totp.code.DefaultCodeGenerator;
import dev.samstevens.totp.time.SystemTimeProvider;
import dev.samstevens.totp.time.TimeProvider;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

public abstract class UiHelper {
    /**
     * True only for the number class with no variation or flag bits in the low 12 bits, so 0x02
     * matches but 0x12 does not.
     */
    private static boolean isNumberInput(int paramInt)
    {
        return (paramInt & 0xFFF) == 2;
    }

    /**
     * The low four bits of an Android input type hold the input class; class 1 is text.
     */
    private static boolean isTextClass(int paramInt)
    {
        return (paramInt & 0xF) == 1;
    }

    /**
     * 145 is 0x91, text class 1 plus variation 0x90; the 0xFFF mask ignores the higher flag bits.
     */
    private static boolean isVisiblePasswordType(int paramInt)
    {
        return (paramInt & 0xFFF) == 145;
    }

    /**
     * Each call while the prompt is enabled raises a stored counter; on the fifth call (counter 5)
     * the dialog appears and true is returned, so the caller should wait for the ConfirmCallback.
     * The first listener disables the prompt, opens the store page and calls onDismiss. The second
     * listener and the cancel listener reset the counter, the third disables the prompt, and all
     * three call onAccept. After a reset, five more calls are needed.
     */
    static boolean maybeShowRatingPrompt(Activity paramActivity, AppPreferences paramAppPreferences, ConfirmCallback paramConfirmCallback)
    {
        boolean shown = false;
        // Number of calls before the rating dialog is shown
        int threshold = 5;
        if (paramAppPreferences.isShowRatingDialog())
        {
            int counter = 1 + paramAppPreferences.getShowRatingDialogCounter();
            paramAppPreferences.setShowRatingDialogCounter(counter);
            if (counter >= threshold)
            {
                DialogHelper.showRatingDialog(paramActivity,
                        (paramDialogInterface, paramInt) -> {
                            paramAppPreferences.setShowRatingDialog(false);
                            try
                            {
                                // Without an app to handle the store link this throws; the toast
                                // reports it and onDismiss still runs.
                                paramActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.er.mo.apps.mypasswords")));
                            } catch (Exception e) {
                                showToast(paramActivity, R.string.toast_playstore_error);
                            }
                            paramConfirmCallback.onDismiss();
                        },
                        (paramDialogInterface, paramInt) -> {
                            paramAppPreferences.setShowRatingDialogCounter(0);
                            paramConfirmCallback.onAccept();
                        },
                        (paramDialogInterface, paramInt) -> {
                            paramAppPreferences.setShowRatingDialog(false);
                            paramConfirmCallback.onAccept();
                        },
                        paramDialogInterface -> {
                            paramAppPreferences.setShowRatingDialogCounter(0);
                            paramConfirmCallback.onAccept();
                        });
                shown = true;
            }
        }
        return shown;
    }

    /**
     * Shown half a second later with indefinite duration (-2). Tapping the action or any reported
     * dismissal clears the preference, so later calls do nothing.
     */
    public static void showMasterPasswordReminder(Activity paramActivity, AppPreferences paramAppPreferences, View paramView)
    {
        if (paramAppPreferences.isShowSnackForPassword())
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    Snackbar localSnackbar = Snackbar.make(paramView, R.string.toast_remember_your_master_password, -2);
                    localSnackbar.setAction(R.string.button_gotit, new View.OnClickListener()
                    {
                        public void onClick(View paramAnonymousView)
                        {
                            paramAppPreferences.setShowSnackForPassword(false);
                        }
                    });
                    localSnackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>()
                    {
                        @Override
                        public void onDismissed(Snackbar paramAnonymous2Snackbar, int paramAnonymous2Int)
                        {
                            paramAppPreferences.setShowSnackForPassword(false);
                        }
                    });
                    localSnackbar.show();
                }
            }, 500L);
    }

    /**
     * The conditions are checked when the delayed task runs two seconds later, not when it is
     * scheduled, so a preference change in between takes effect. The backup runs on the thread
     * pool with operation 5 and the stored auto-backup URI.
     */
    public static void scheduleBackup(BaseActivity paramBaseActivity)
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                if ((new AppPreferences(paramBaseActivity).isDatabaseAutoBackup()) && (PasswordStore.getInstance().hasData(paramBaseActivity)))
                {
                    BackupTask localBackupTask = new BackupTask(paramBaseActivity);
                    localBackupTask.setOperation(5);
                    localBackupTask.setUri(Uri.parse(new AppPreferences(paramBaseActivity).getDatabaseAutoBackupPath()));
                    localBackupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        }
                , 2000L);
    }

    public static boolean isNullOrEmpty(String paramString)
    {
        return (paramString == null) || (paramString.length() <= 0);
    }

    /**
     * Type 0 sets 0x81 and type 1 sets 0x12; any other value throws. The caret position is read
     * first and set again afterwards so it stays where it was.
     */
    public static void setKeyboardType(EditText paramEditText, int paramInt)
    {
        int cursor = paramEditText.getSelectionStart();
        int inputType = paramEditText.getInputType();

        switch (paramInt) {
            case 0:
                inputType = 0x81;
                break;
            case 1:
                inputType = 0x12;
                break;
            default:
                throw new RuntimeException("Unsupported keyboard type");
        }
        paramEditText.setInputType(inputType);
        paramEditText.setSelection(cursor);
    }

    /**
     * The typeface is read first and reapplied at the end because a new input type can change it.
     */
    public static void toggleVisiblePassword(EditText paramEditText)
    {
        Typeface typeface = paramEditText.getTypeface();
        int cursor = paramEditText.getSelectionStart();
        int inputType = paramEditText.getInputType();

        // Switch between the hidden and the visible variation of the input class
        if (isTextClass(inputType)) {
            if (isVisiblePasswordType(inputType)) {
                // Clearing bits 0x90 and then setting 0x80 turns 0x91 back into 0x81.
                inputType = 0x80 | (inputType & 0xFFFFFF6F);
            } else {
                // Clearing 0x80 and setting 0x90 turns 0x81 into 0x91.
                inputType = 0x90 | (inputType & 0xFFFFFF7F);
            }
        } else if (isNumberInput(inputType)) {
            // 0x02 becomes 0x12.
            inputType |= 16;
        } else {
            // Clears bit 0x10, so 0x12 becomes 0x02; 0x12 lands here because isNumberInput rejects
            // it, and the next call sends 0x02 to the branch above.
            inputType &= -17;
        }

        paramEditText.setInputType(inputType);
        paramEditText.setSelection(cursor);
        paramEditText.setTypeface(typeface);
    }

    /**
     * Colours every run of consecutive digits; "ab12c3" gets spans [2,4) and [5,6). A run is
     * closed when a non-digit follows it or when it reaches the end of the text.
     */
    public static void highlightDigits(Activity paramActivity, TextInputEditText paramTextInputEditText)
    {
        int color = resolveThemeColor(paramActivity, R.attr.colorPasswordHighlight);

        SpannableString text = new SpannableString(paramTextInputEditText.getText().toString());

        int runStart = -1;
        for (int index = 0; index < text.length(); index++) {
            if (Character.isDigit(text.charAt(index))) {
                if (runStart == -1) {
                    runStart = index;
                }
                // A digit at the last index closes its run here, because no following non-digit
                // will come.
                if (index + 1 != text.length()) continue;
                text.setSpan(new ForegroundColorSpan(color), runStart, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }

            if (runStart != -1) {
                text.setSpan(new ForegroundColorSpan(color), runStart, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            runStart = -1;
        }
        paramTextInputEditText.setText(text, TextView.BufferType.SPANNABLE);
    }

    /**
     * Below API 26 there are no channels, so nothing happens. Creating a channel whose id already
     * exists updates its name and description, so this can run repeatedly. The importance passed
     * is 2.
     */
    public static void createNotificationChannel(Context paramContext)
    {
        if (Build.VERSION.SDK_INT >= 26) {
            String localString1 = paramContext.getString(R.string.pref_appearance_title_show_notification);
            String localString2 = paramContext.getString(R.string.pref_appearance_summary_show_notification);
            NotificationChannel localNotificationChannel = NotificationChannels.createChannel("channel_id_notification",
                    localString1, 2);
            localNotificationChannel.setDescription(localString2);
            paramContext.getSystemService(NotificationManager.class).createNotificationChannel(localNotificationChannel);
        }
    }

    public static LetterIcon.LetterIconFactory buildOptions(Activity paramActivity)
    {
        // 24 dp converted to pixels and truncated, e.g. 48 at density 2.0 or 63 at 2.625.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, paramActivity.getResources().getDisplayMetrics());

        return LetterIcon.builder().
                beginConfig().
                size(iconSize).
                endConfig().
                build();
    }

    /**
     * Nothing happens if the store returns no file or no URI. Otherwise the file goes out as
     * text/csv through the app's FileProvider authority and a share chooser.
     */
    public static void exportCsv(Activity paramActivity, ArrayList paramArrayList)
    {
        File localFile = PasswordStore.getInstance().exportCsvOfEntries(paramActivity, paramArrayList);
        if (localFile != null) {
            Uri localUri = FileProvider.getUriForFile(paramActivity, "com.er.mo.apps.mypasswords.fileprovider", localFile);
            if (localUri != null) {
                Intent localIntent = new Intent(Intent.ACTION_SEND);
                localIntent.setType("text/csv");
                localIntent.putExtra(Intent.EXTRA_STREAM, localUri);
                paramActivity.startActivity(Intent.createChooser(localIntent, paramActivity.getString(R.string.menu_share)));
            }
        }
    }

    /**
     * Every call writes all given entries to the same cache file, replacing the previous one. The
     * print service is started before printing begins. A file that can't be written ends in a
     * message, and nothing is printed.
     */
    public static void exportPdf(Activity paramActivity, ArrayList paramArrayList)
    {
        PdfExporter localPdfExporter = new PdfExporter(paramActivity);
        Iterator localIterator = paramArrayList.iterator();
        while (localIterator.hasNext()) {
            localPdfExporter.drawModel((Contact) localIterator.next());
        }
        if (!localPdfExporter.save(new File(FileUtils.getShareableCacheDir(paramActivity), "MyPasswords.pdf"))) {
            showToast(paramActivity, R.string.dialog_msg_error_writing_file);
            return;
        }

        // A new PdfPrintAdapter is built on each call and is not handed the file; the job name is
        // fixed.
        PrintManager localPrintManager = (PrintManager) paramActivity.getSystemService("print");
        PdfPrintAdapter localPdfPrintAdapter = new PdfPrintAdapter(paramActivity);
        PrintAttributes localPrintAttributes = new PrintAttributes.Builder().build();
        paramActivity.startService(new Intent(paramActivity, PdfPrintService.class));
        localPrintManager.print("Export PDF", localPdfPrintAdapter, localPrintAttributes);
    }

    /**
     * Reads EncodedText.bytesB, while decodeTextB reads bytesA. Every JVM must support UTF-8, so
     * the catch only wraps the checked exception.
     */
    public static String decodeTextA()
    {
        try
        {
            return new String(EncodedText.bytesB, "UTF-8");
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            throw new RuntimeException(localUnsupportedEncodingException);
        }
    }

    public static String decodeTextB()
    {
        try
        {
            return new String(EncodedText.bytesA, "UTF-8");
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            throw new RuntimeException(localUnsupportedEncodingException);
        }
    }

    /**
     * Returns the current code and the share of the 30-unit step still left, in percent, or null
     * when generation throws; isValidSecret depends on that null.
     */
    public static LabeledCount generateTotp(String paramString)
    {
        try {
            TimeProvider localSystemTimeProvider = new SystemTimeProvider();
            CodeGenerator localTotpGeneratorImpl = new DefaultCodeGenerator();
            long time = localSystemTimeProvider.getTime();
            // floorDiv gives the counter of the current step, which the generator turns into the
            // code.
            String code = localTotpGeneratorImpl.generate(paramString, Math.floorDiv(time, 30));
            // Steps are 30 units of getTime(). With getTime() = 95 the counter is 3 and 5 units have
            // passed, giving 100*25/30 = 83. The percentage runs from 100 down to 3.
            long elapsed = time % 30L;

            // Code plus the percentage of the 30 second period that is left
            return new LabeledCount(code, (int)(100L * (30L - elapsed) / 30L));
        } catch (Exception e) {
            // An invalid secret yields no code
        }

        return null;
    }

    /**
     * API 24 and up takes the first of the configured locales; older versions have only the single
     * locale field.
     */
    public static Locale getLocale(Context paramContext)
    {
        if (Build.VERSION.SDK_INT >= 24) {
            return paramContext.getResources().getConfiguration().getLocales().get(0);
        }

        return paramContext.getResources().getConfiguration().locale;
    }

    /**
     * A first pass with inJustDecodeBounds reads only the size. The sample size doubles while both
     * halved sides divided by it stay at least paramInt. A 1000 wide, 800 high image with 100 goes
     * 2, 4, 8 and stops at 62x50, so it decodes at 125x100. Images within paramInt on both sides
     * decode at full size, and RGB_565 stores no alpha.
     */
    public static Bitmap decodeSampledBitmap(byte[] paramArrayOfByte, int paramInt)
    {
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        localOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(paramArrayOfByte, 0, paramArrayOfByte.length, localOptions);

        int height = localOptions.outHeight;
        int width = localOptions.outWidth;
        if ((height > paramInt) || (width > paramInt))
        {
            localOptions.inSampleSize = 1;
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / localOptions.inSampleSize >= paramInt) && (halfWidth / localOptions.inSampleSize >= paramInt))
                localOptions.inSampleSize = (2 * localOptions.inSampleSize);
        }
        localOptions.inJustDecodeBounds = false;

        return BitmapFactory.decodeByteArray(paramArrayOfByte, 0, paramArrayOfByte.length, localOptions);
    }

    /**
     * Returns 0 when the theme lacks the attribute; with resolveRefs true a reference to a colour
     * resource is followed, so data holds the colour itself.
     */
    public static int resolveThemeColor(Activity paramActivity, int paramInt)
    {
        TypedValue localTypedValue = new TypedValue();
        if (paramActivity.getTheme().resolveAttribute(paramInt, localTypedValue, true)) {
            return localTypedValue.data;
        }
        return 0;
    }

    /**
     * A missing resource (id 0) means no bar, while an exception keeps the default of true.
     */
    public static boolean hasNavigationBar(Context paramContext)
    {
        boolean hasBar = true;
        try {
            int resId = paramContext.getResources().getIdentifier("config_showNavigationBar",
                    "bool", "android");
            if (resId > 0) {
                hasBar = paramContext.getResources().getBoolean(resId);
            } else {
                hasBar = false;
            }
        } catch (Exception localException) {
            // Assume a navigation bar when the resource can't be read
        }

        return hasBar;
    }

    /**
     * Valid means a code can be generated at the current time without an exception.
     */
    public static boolean isValidSecret(String paramString)
    {
        return generateTotp(paramString) != null;
    }

    /**
     * The extra is added only when paramBoolean is true, so the receiver sees either true or no
     * extra at all.
     */
    public static void startLogout(Context paramContext, boolean paramBoolean)
    {
        Intent localIntent = new Intent(paramContext, LogoutActivity.class);
        localIntent.addFlags(0x10008000);
        if (paramBoolean) {
            localIntent.putExtra("com.er.mo.apps.mypasswords.EXTRA_UVTVEFSVFBUFA", true);
        }
        paramContext.startActivity(localIntent);
    }

    /**
     * Duration 0 is Snackbar's long length.
     */
    public static void showSnackbar(View paramView, int paramInt)
    {
        Snackbar.make(paramView, paramInt, 0).show();
    }

    /**
     * runOnUiThread lets background threads call this, and the toast uses the application context.
     */
    public static void showToast(Activity paramActivity, int paramInt)
    {
        paramActivity.runOnUiThread(() -> Toast.makeText(paramActivity.getApplicationContext(), paramInt, Toast.LENGTH_LONG).show());
    }

    public static void showToastText(Activity paramActivity, String paramString)
    {
        paramActivity.runOnUiThread(() -> Toast.makeText(paramActivity.getApplicationContext(), paramString, Toast.LENGTH_LONG).show());
    }

    /**
     * paramInt is in minutes: 2 fires 120000 ms of elapsed realtime later, counted through sleep
     * and allowed while idle. Zero or less schedules nothing. Intent and request code are the same
     * on each call, so the PendingIntent matches and a new call replaces the earlier alarm.
     * FLAG_IMMUTABLE is required from Android 12 (S).
     */
    public static void scheduleClipboardClear(Activity paramActivity, int paramInt)
    {
        if (paramInt > 0) {
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;

            AlarmManager localAlarmManager = (AlarmManager) paramActivity.getSystemService(Context.ALARM_SERVICE);
            long triggerAt = SystemClock.elapsedRealtime() + 60000L * paramInt;
            Intent localIntent = new Intent(paramActivity, ClipboardCleaner.class);
            PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramActivity, 0, localIntent, flags);
            localAlarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, localPendingIntent);
        }
    }

    /**
     * The extra key is the given string with value true, so receivers tell actions apart by which
     * key is present. LocalBroadcastManager keeps the broadcast inside this process.
     */
    public static void broadcastAction(Context paramContext, String paramString)
    {
        Intent localIntent = new Intent("com.er.mo.apps.mypasswords.ACTION_TEDQUJPURDVNU");
        localIntent.putExtra(paramString, true);
        LocalBroadcastManager.getInstance(paramContext).sendBroadcast(localIntent);
    }

    /**
     * When paramBoolean is true the stored type flips between 0 and 1 and is saved; otherwise the
     * stored type is just applied. Type 1 shows the keyboard icon and type 0 the dialpad icon. A
     * stored value other than 0 or 1 throws before any field is changed, and null fields are
     * skipped.
     */
    public static void toggleKeyboardType(AppPreferences paramAppPreferences, EditText paramEditText1, EditText paramEditText2, EditText paramEditText3, MenuItem paramMenuItem, boolean paramBoolean)
    {
        int keyboardType = paramAppPreferences.getKeyboardType();

        if (paramBoolean) {
            switch (keyboardType) {

                case 0:
                    keyboardType = 1;
                    break;
                case 1:
                    keyboardType = 0;
                    break;
                default:
                    throw new RuntimeException("Unsupported keyboard type");
            }

            paramAppPreferences.setKeyboardType(keyboardType);
        }

        switch (keyboardType) {

            case 1:
                paramMenuItem.setIcon(R.drawable.ic_mtrl_outline_keyboard_24px);
                break;
            case 0:
                paramMenuItem.setIcon(R.drawable.ic_mtrl_outline_dialpad_24px);
                break;
            default:
                throw new RuntimeException("Unsupported keyboard type");
        }

        if (paramEditText1 != null) {
            setKeyboardType(paramEditText1, keyboardType);
        }

        if (paramEditText2 != null) {
            setKeyboardType(paramEditText2, keyboardType);
        }

        if (paramEditText3 != null) {
            setKeyboardType(paramEditText3, keyboardType);
        }
    }

    /**
     * Labels are sorted first, so the names, the checked flags and the labels list share one
     * index, which the click listener relies on. With no labels, onNoLabels runs and no dialog is
     * shown. The result reaches the callback only through the positive button.
     */
    static void showLabelPicker(Activity paramActivity, ArrayList paramArrayList, LabelPickerCallback paramLabelPickerCallback)
    {
        ArrayList labels = PasswordStore.getInstance().loadGroups(paramActivity, true);

        int labelCount = labels.size();
        if (labelCount == 0) {
            paramLabelPickerCallback.onNoLabels();
            return;
        }

        Collections.sort(labels, new NameComparator());
        CharSequence[] names = new CharSequence[labelCount];
        for (int i = 0; i < labelCount; i++) {
            names[i] = ((SerializedItem) labels.get(i)).getText();
        }

        boolean[] checked = new boolean[labelCount];
        for (int i = 0; i < labelCount; i++) {
            // contains uses SerializedItem.equals, so a preselected label is checked only if it
            // equals a loaded one; with paramArrayList null every box starts unchecked.
            if ((paramArrayList != null) && (paramArrayList.contains(labels.get(i)))) {
                checked[i] = true;
            }
        }

        ArrayList selected;
        if (paramArrayList != null){
            // A new ArrayList copies the preselection, so the dialog never changes the caller's
            // list.
            selected = new ArrayList(paramArrayList);
        } else {
            selected = new ArrayList();
        }

        // Drop preselected labels that no longer exist
        if (paramArrayList != null) {
            Iterator iterator = paramArrayList.iterator();
            while (iterator.hasNext()) {
                SerializedItem localSerializedItem = (SerializedItem) iterator.next();
                if (!labels.contains(localSerializedItem)) {
                    selected.remove(localSerializedItem);
                }
            }
        }

        // The positive button hands over the list that the click listener has been editing; the
        // negative button only calls onDismiss.
        DialogHelper.showMultiChoiceDialog(paramActivity, R.string.dialog_title_set_labels, names, checked,
                (paramDialogInterface, paramInt) -> paramLabelPickerCallback.onCheckedItems(selected),
                (paramDialogInterface, paramInt) -> paramLabelPickerCallback.onDismiss(),
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt, boolean paramBoolean) {
                        synchronized (this) {
                            if (paramBoolean) {
                                selected.add((SerializedItem) labels.get(paramInt));
                            } else {
                                selected.remove(labels.get(paramInt));
                            }
                        }
                    }
                });
    }

    /**
     * Answers from the rating prompt: onDismiss after the store link was tried, onAccept after any
     * other choice.
     */
    interface ConfirmCallback
    {
        void onAccept();
        void onDismiss();
    }

    /**
     * Results of showLabelPicker: onCheckedItems with the chosen labels, onDismiss from the
     * negative button, onNoLabels when no label exists.
     */
    interface LabelPickerCallback
    {
        void onCheckedItems(ArrayList paramArrayList);
        void onDismiss();
        void onNoLabels();
    }
}
